/*
 * Builds the device configuration menu and opens the settings screen for the tapped entry. On each
 * resume it reads the "devicename" extra and looks up the device. From the device's login response
 * it derives mDevType, mUiType and mIsAdmin, then rebuilds listText, the string resource ids the
 * adapter shows. Each row's view id is set to its string id, so the click listener switches on
 * view.getId() to pick the target activity and its extras. Before opening a screen it checks the
 * login and, for type 1 devices, the DevAbility flags. Between onResume and onStop, ProcessHandler
 * is registered with DevicesManager and turns 1110 messages into channel status requests.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.DevAbility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationActivity extends AppBaseActivity {
	
	private final static String TAG = "ConfigurationActivity";
	private DevicesManager mDevManager;
	private String mCurrDeviceName;
	private ProcessHandler mHandler;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private SCDevice mSCDevice;
	private TextView versionText;
	private ConfMenuAdapter mConfMenuAdapter;
	/**
	 * Stays -1 until a login response has been read. Menu contents and routing branch on the
	 * values 0, 1, 2 to 4, and 6.
	 */
	private int mDevType = -1;
	/**
	 * A value of 2 routes the schedule entry to the half-hour schedule screen.
	 */
	private int mUiType = 0;
	/**
	 * Taken from the login response and left at 0 (browse) when none has been read.
	 */
	private int mIsAdmin;//is_admin   0:browse    other:edit
	/**
	 * String resource ids of the menu entries in display order. They double as row view ids for
	 * click routing.
	 */
	private List<Integer> listText = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);
		setHeadListener();
		initView();
		// Created in onCreate so the handler exists by the time onResume registers it with
		// DevicesManager.
		mHandler = new ProcessHandler(this);
		if(mDevManager == null)
			mDevManager = DevicesManager.getInstance(this);
		if(mSCDevice == null){
			mSCDevice = SCDevice.getInstance();
		}
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		// DevicesManager posts channel status messages to this handler while the screen is
		// visible, and onStop unregisters it.
		mDevManager.setAddDevHandler(mHandler);
	
		super.onResume();
		
		// The extras are read on every resume rather than once, so a device that has logged in
		// since the last visit gets its type and rights picked up.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mCurrDeviceName = bundle.getString("devicename");
				mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
				// Without a login response, the type, ui type and admin flag keep their previous
				// values. On the first resume that is -1, which still adds the mobile stream entry
				// (-1 != 0) but no schedule.
				if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null ){
					mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
					if (mDevType == 1) {
						// For type 1 devices, channel status tracking is set up in SCDevice with
						// the channel count from the login response.
						mSCDevice.initChanneslStatus(mCurrEyeHomeDevice.getDvrId(),
								mCurrEyeHomeDevice.getLoginRsp().getChannelNum());
					}
					mUiType = mCurrEyeHomeDevice.getLoginRsp().getUiType();
					mIsAdmin = mCurrEyeHomeDevice.getLoginRsp().getIsAdmin();
				}
				
				// Cleared first so that repeated resumes do not duplicate entries. For example,
				// type 0 yields seven entries (no mobile stream), type 1 yields eight, and type 2
				// yields seven (no schedule).
				listText.clear();
				listText.add(R.string.conf_menu_info);
				listText.add(R.string.conf_menu_live);
				listText.add(R.string.conf_menu_mainstream);
				listText.add(R.string.conf_menu_substream);
				if(mDevType != 0){
					listText.add(R.string.conf_menu_mobilestream);
				}
				if(mDevType == 0 
						|| mDevType == 1
						|| mDevType == 6){//schedule
					listText.add(R.string.conf_menu_schedule);
				}
				listText.add(R.string.conf_menu_network);
				listText.add(R.string.conf_menu_user);
				// When the intent or bundle is missing, the list is not rebuilt, so the menu stays
				// as before (empty on the first resume).
				mConfMenuAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	@Override
	protected void onStop() {
		// Unregisters so that DevicesManager stops posting to this handler while the screen is
		// hidden.
		mDevManager.setAddDevHandler(null);
		super.onStop();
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

	private void initView() {
		versionText = (TextView) findViewById(R.id.version_textview);
		versionText.setVisibility(View.GONE);
		ListView menuListView = (ListView)findViewById(R.id.mainmenulistview);
		mConfMenuAdapter = new ConfMenuAdapter(this);
		menuListView.setAdapter(mConfMenuAdapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Every entry requires a logged-in device; otherwise a connect-fail toast is shown
				// and nothing opens.
				if(mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()){
					Toast.makeText(ConfigurationActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				// A device that logged in after onResume has its type read now.
				if(mDevType == -1 && mCurrEyeHomeDevice.getLoginRsp() != null){
					mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
				}
				// May be null. The type 1 checks below treat a null ability as an unsupported
				// feature.
				DevAbility conf_ability = mCurrEyeHomeDevice.getDevAbility();
				int temp = view.getId();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("devicename", mCurrDeviceName);
				// The view id is the string resource id that ConfMenuAdapter.getView assigned to
				// the row.
				switch (temp) {
				case R.string.conf_menu_info:
					intent.putExtras(bundle);
					intent.setClass(ConfigurationActivity.this, ConfInfoActivity.class);
					startActivity(intent);
					break;
				case R.string.conf_menu_live:
					// For type 1, the live screen opens only if the ability reports OSD support
					// and a true status. The break skips startActivity.
					if(mDevType == 1)
					{
						if(conf_ability == null || !conf_ability.isOSDAbility() || !conf_ability.isStatus()){
							Toast.makeText(ConfigurationActivity.this, R.string.not_support_feature, Toast.LENGTH_SHORT).show();
							break;
						}
					}
					if(mDevType == 0){
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfMDVRLiveActivity.class);
					}else if(mDevType == 1){
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfMDVRLiveActivity.class);
					}
					if(mDevType == 2
							|| mDevType == 3
							|| mDevType == 4){
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfMDVRLiveActivity.class);
					}
					if(mDevType == 6){
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfMDVRLiveActivity.class);
					}
					startActivity(intent);
					break;
				case R.string.conf_menu_mainstream:
					if(mDevType == 1){
						if(conf_ability == null || !conf_ability.isMainStreamAbility() || !conf_ability.isStatus()){
							Toast.makeText(ConfigurationActivity.this, R.string.not_support_feature, Toast.LENGTH_SHORT).show();
							break;
						}
					}
					// For type 0, the main stream entry passes the whole login response as the
					// Serializable "LoginRsp" to ConfMainStreamActivity. Other types pass
					// stream_type 0 instead.
					if(mDevType == 0){
						bundle.putSerializable("LoginRsp", mCurrEyeHomeDevice.getLoginRsp());
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfMainStreamActivity.class);
					}else if(mDevType == 1){
						// Type 1 devices use the NVR stream screen; stream_type is 0 for main, 1
						// for sub and 2 for mobile, matching the menu case.
						bundle.putInt("stream_type",0);
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfNVRStreamActivity.class);
					}
					if(mDevType == 2
							|| mDevType == 3
							|| mDevType == 4){
						bundle.putInt("stream_type",0);
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfMDVRStreamActivity.class);
					}
					if(mDevType == 6){
						bundle.putInt("stream_type",0);
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfMDVRStreamActivity.class);
					}
					startActivity(intent);
					break;
				case R.string.conf_menu_substream:
					if(mDevType == 1){
						if(conf_ability == null || !conf_ability.isSubStreamAbility() || !conf_ability.isStatus()){
							Toast.makeText(ConfigurationActivity.this, R.string.not_support_feature, Toast.LENGTH_SHORT).show();
							break;
						}
					}
					if(mDevType == 0){
						bundle.putInt("stream_type",1);
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfMDVRStreamActivity.class);
					}else if(mDevType == 1){
						bundle.putInt("stream_type",1);
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfNVRStreamActivity.class);
					}
					if(mDevType == 2
							|| mDevType == 3
							|| mDevType == 4){
						bundle.putInt("stream_type",1);
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfMDVRStreamActivity.class);
					}
					if(mDevType == 6){
						
						bundle.putInt("stream_type",1);
						intent.putExtras(bundle);
						// The same bundle is added twice; the second putExtras writes the same
						// keys again.
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfMDVRStreamActivity.class);
					}
					startActivity(intent);
					break;
				case R.string.conf_menu_mobilestream:
					if(mDevType == 1){
						if(conf_ability == null || !conf_ability.isSnapStreamAbility() || !conf_ability.isStatus()){
							Toast.makeText(ConfigurationActivity.this, R.string.not_support_feature, Toast.LENGTH_SHORT).show();
							break;
						}
					}
					if(mDevType == 0){
						bundle.putInt("stream_type",2);
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfMDVRStreamActivity.class);
					}else if(mDevType == 1){
						bundle.putInt("stream_type",2);
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfNVRStreamActivity.class);
					}
					if(mDevType == 2
							|| mDevType == 3
							|| mDevType == 4){
						bundle.putInt("stream_type",2);
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfMDVRStreamActivity.class);
					}
					if(mDevType == 6){
						// For type 6, the mobile stream screen opens only if at least one channel
						// from the analog count up to the channel count is online. For example,
						// analog 4 and channels 8 check indices 4 to 7, and none online gives a
						// toast with no screen.
						int onlineCount = 0;
						int bodyCamAnalogCount = -1;
						int nchannel = mCurrEyeHomeDevice.getChannelNum();
						int dvrid = mCurrEyeHomeDevice.getDvrId();
						if(mCurrEyeHomeDevice.getLoginRsp() != null){
							bodyCamAnalogCount = mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
						}
						for (int i = bodyCamAnalogCount; i < nchannel; i++) {
							if(mDevManager.checkChannleIsOnline(dvrid, i)){
								onlineCount++;
							}
						}
						if(onlineCount == 0){
							Toast.makeText(ConfigurationActivity.this, R.string.not_support_feature, Toast.LENGTH_SHORT).show();
							break;
						}
						bundle.putInt("stream_type",2);
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfMDVRStreamActivity.class);
					}
					startActivity(intent);
					break;
				case R.string.conf_menu_schedule:
					
					// A ui type of 2 opens the half-hour schedule screen, and any other value
					// opens the standard schedule screen.
					if(mUiType == 2){
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfScheduleHalfHourActivity.class);
					}else{
						intent.putExtras(bundle);
						intent.setClass(ConfigurationActivity.this, ConfScheduleActivity.class);
					}
					startActivity(intent);
					break;
				case R.string.conf_menu_network:
					intent.putExtras(bundle);
					intent.setClass(ConfigurationActivity.this, ConfNetworkActivity.class);
					startActivity(intent);
					break;
				case R.string.conf_menu_user:
					intent.putExtras(bundle);
					// A positive admin flag opens the editable user screen. Zero, including the
					// default when no login response was read, or a negative value opens the
					// read-only ConfUserBrowseActivity.
					if(mIsAdmin>0){//admin/super admin
						intent.setClass(ConfigurationActivity.this, ConfUserActivity.class);
					}
					else{//general user->browse
						intent.setClass(ConfigurationActivity.this, ConfUserBrowseActivity.class);
					}
					startActivity(intent);
					break;
				default:
					break;
				}
				
			}
		});
	}
	
	static class ProcessHandler extends Handler {
		WeakReference<ConfigurationActivity> mWeakReference;

		public ProcessHandler(ConfigurationActivity aty) {
			mWeakReference = new WeakReference<ConfigurationActivity>(aty);
		}

		@Override
		public void handleMessage(Message msg) {
			ConfigurationActivity aty = mWeakReference.get();
			if (aty == null) {
				return;
			}
			// arg1 selects between a single-channel and an all-channels status request, and arg2
			// is passed on to DevicesManager unchanged.
			if (msg.what == 1110) {
				if (msg.arg1 == PlayInfo.MsgDevStatReport.getValue()) {
					aty.mDevManager.getOneChannelStatus(msg.arg2);
				} else {
					aty.mDevManager.getChanneslStatus(msg.arg2);
				}
			}
		}
	}
	
	private void setHeadListener(){
		//head bar
		mHead = (HeadLayout) findViewById(R.id.title_head);
		mHead.setTitle(R.string.undo,
				R.string.menu_config_title, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	/**
	 * Draws one text row per entry in listText, with the icons hidden.
	 */
	class ConfMenuAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		class ViewHolder {
			ImageView menuIcon;
			TextView menuText;
		}
		
		
		public ConfMenuAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
        public int getCount() {
            return listText.size();
        }
		
		@Override
        public Object getItem(int position) {
            return position;
        }
		
		@Override
        public long getItemId(int position) {
            return position;
        }
		
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.menulist, null);
                holder = new ViewHolder();
                holder.menuIcon = (ImageView) convertView.findViewById(R.id.icon);
                holder.menuText = (TextView) convertView.findViewById(R.id.text);
                // The icon is hidden once at inflation, and recycled rows keep it hidden.
                holder.menuIcon.setVisibility(View.GONE);
                convertView.setTag(holder);
            } 
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // the string resource id doubles as the view id used by the click listener
            convertView.setId(listText.get(position));
            holder.menuText.setText(listText.get(position));
            return convertView;
        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
