/*
 * Shows the user accounts of a logged-in device, read-only. On each resume, refreshView starts a
 * worker thread. The thread asks SCDevice to prepare and then fetch the user list for the device's
 * dvr id into mLoadedUserDatas, and posts message 1108 with arg1 set to 1 on success or 0 on
 * failure. ProcessHandler handles that message on the main thread: it dismisses the wait dialog,
 * swaps the loaded list into mConfUserDatas and refreshes UserAdapter, which draws a header row
 * followed by one row per user. onCreate runs initDevice first, so mHandler and mCurrEyeHomeDevice
 * are set before the worker reads them.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfUserData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ConfUserBrowseActivity extends AppBaseActivity {

	private final static String TAG = "ConfUserBrowseActivity";
	private ListView mUserListView;
	private UserAdapter mUserAdapter;
	private DevicesManager mDevManager;
	private ArrayList<ConfUserData> mConfUserDatas;
	/** The list the worker thread loaded; the main thread shows it when 1108 arrives. */
	private volatile ArrayList<ConfUserData> mLoadedUserDatas;
	private Handler mHandler;
	private EyeHomeDevice mCurrEyeHomeDevice;
	public SCDevice mScDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conf_user);
		initView();
		initDevice();
		setHeadListener();
	}

	private void initView(){
		mUserListView = (ListView)findViewById(R.id.conf_user_list);
		mUserListView.setDivider(new ColorDrawable(getResources().getColor(R.color.black)));
		mUserListView.setDividerHeight(1);
	}
	
	/**
	 * Resolves the device from the "devicename" extra. A missing intent, missing extras or missing
	 * name leaves mCurrEyeHomeDevice null, and refreshView then shows the connect-fail toast
	 * instead of loading.
	 */
	private void initDevice() {
		mHandler = new ProcessHandler(this);
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(this);
		}
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}
		
		Intent intent = getIntent();
		if (intent == null)
			return;
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;
		String devicename = bundle.getString("devicename");
		if (devicename == null) {
			return;
		}
		mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devicename);
	}
	
	/**
	 * Holds the activity only weakly, so a queued message does not keep a finished activity alive.
	 * A message that arrives after the activity has been collected is dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<ConfUserBrowseActivity> mWeakReference;

		public ProcessHandler(ConfUserBrowseActivity aty) {
			mWeakReference = new WeakReference<ConfUserBrowseActivity>(aty);
		}

		@Override
		public void handleMessage(Message msg) {
			ConfUserBrowseActivity aty = mWeakReference.get();
			if (aty == null) {
				return;
			}
			//user data loaded
			if (msg.what == 1108) {
				aty.waitDialog.dismiss();
				// The adapter already exists here. refreshView sets it on the main thread right
				// after starting the worker, before this message can be handled. The loaded list
				// replaces the shown one here, on the main thread.
				aty.mConfUserDatas = aty.mLoadedUserDatas;
				if (aty.mConfUserDatas != null) {
					aty.mUserAdapter.notifyDataSetChanged();
				}
				// arg1 carries the return value of initConfUserDatas, where 0 means the parameters
				// could not be prepared or no list came back.
				if (msg.arg1 == 0) {//result false
					Toast.makeText(aty,R.string.get_user_data_fail, Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}
	
	private void setHeadListener(){
		//head bar
		mHead = (HeadLayout) findViewById(R.id.conf_user_head);
		mHead.setTitle(R.string.undo,
				R.string.conf_menu_user, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	/**
	 * Only a logged-in device starts the background load. The adapter is created either way, and
	 * only on the first resume; later resumes reuse it and only reload the data.
	 */
	private void refreshView() {

		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			
			waitDialog.show();
			//Get user data in another thread, otherwise the UI will be stuck
			new Thread(){
				@Override
				public void run() {
					int ret = initConfUserDatas();
						// ret goes out as arg1 (1 success, 0 failure) and is read by
						// ProcessHandler on the main thread.
						mHandler.sendMessage(mHandler.obtainMessage(1108,ret, 0));

				}
			}.start();
			
		} else {//device is not logged in
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
		if (mUserAdapter == null) {
			mUserAdapter = new UserAdapter(this);
			mUserListView.setAdapter(mUserAdapter);
		}
	}

	/**
	 * Runs on the worker thread. Returns 0 when initUserParameter reports a negative value or the
	 * fetched list is null, and 1 otherwise. If mScDevice is null it returns 1 without loading,
	 * which leaves mLoadedUserDatas at its previous value.
	 */
	private int initConfUserDatas() {
		boolean ret = false;
		if (mScDevice != null) {
			if (mScDevice
					.initUserParameter(mCurrEyeHomeDevice.getDvrId()) < 0) {
				return 0;
			}
			int dvrid = mCurrEyeHomeDevice.getDvrId();
			// Stored in the volatile field so that the main thread sees the new list when it
			// handles 1108.
			mLoadedUserDatas = mScDevice.getUserParameter(dvrid);
			if(null!=mLoadedUserDatas)
			{
				ret = true;
			}
			if (!ret)
				return 0;
		}
		return 1;
	}

	/**
	 * Row 0 is a column header, and row n (n ≥ 1) shows user n-1 of mConfUserDatas.
	 */
	class UserAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		class ViewHolder {
			TextView userNameText;
			TextView userPositionText;
			TextView userActiveText;
			TextView userPosswordText;
		}

		public UserAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.mContext = context;
		}

		/**
		 * One extra row for the header. For example, 3 users give 4 rows, while a null list gives
		 * 0 rows and no header.
		 */
		public int getCount() {
			if(mConfUserDatas == null)
				return 0;
			else
				return mConfUserDatas.size() + 1;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.userbrowse_listview_item,null);
				holder = new ViewHolder();
				holder.userNameText = (TextView)convertView.findViewById(R.id.user_listview_username_text);
				holder.userPositionText = (TextView)convertView.findViewById(R.id.user_listview_position_text);
				holder.userPosswordText = (TextView)convertView.findViewById(R.id.user_listview_possword_text);
				holder.userActiveText = (TextView)convertView.findViewById(R.id.user_listview_active_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled, so both branches set all four texts to keep no text from another
			// row.
			if(position == 0){
				holder.userPositionText.setText("");
				holder.userNameText.setText(getResources().getString(R.string.user_browse_name));
				holder.userActiveText.setText(getResources().getString(R.string.user_browse_active));
				holder.userPosswordText.setText(getResources().getString(R.string.user_browse_password));
			}else{
				ConfUserData data = mConfUserDatas.get(position-1);
				// Shows the 1-based user number, which equals the position because of the header
				// row: position 1 shows "1" for list index 0.
				holder.userPositionText.setText(""+(position+1-1));
				// The user name is held as bytes and decoded to text for display.
				holder.userNameText.setText(AppUtil.byteToUTF8Str(data.getUserName()));
				// Any positive flag counts as enabled, and zero or negative as disabled; the
				// password column follows the same rule.
				if(data.getHaveUser() > 0){
					holder.userActiveText.setText("Enable");
				}else{
					holder.userActiveText.setText("Disable");
				}
				if(data.getHaveSwitch() > 0){
					holder.userPosswordText.setText("Enable");
				}else{
					holder.userPosswordText.setText("Disable");
				}
			}
			return convertView;

		}

	}

	@Override
	protected void onResume() {
		// Calls refreshView on every resume, so the list is fetched again each time the screen
		// comes back into view.
		application.addActivity(this);
		initBroadcastReceiver();
		refreshView();
		super.onResume();
	}
	
	/**
	 * Returns the currently shown list, which is null until a load has finished with a list.
	 */
	ArrayList<ConfUserData> getUserList() {
		return mConfUserDatas;
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
}
