/*
 * Lists the devices held by DevicesManager as expandable groups, with one child per channel unless
 * requestCode is 4, and returns the user's choice to the caller through setResult before
 * finishing. The launching intent supplies fetchDevice, requestCode and a dataList string of
 * "channel:name:stop" records joined by semicolons, which marks channels that are already playing.
 * A ProcessHandler on the main thread takes a timer tick every two seconds (608) to redraw the
 * list, 601 or 602 to rebuild one device's channels, and 600 from a background re-login thread to
 * send the result. Before a channel is returned, a logged-in admin device whose password is 000000
 * is sent to UpdatePasswdActivity. That activity's result updates the database and the device,
 * logs the device in again, and then returns the channel.
 */
package com.dallatia.rxcam.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.ExpandableAdapter;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChannelSetActivity extends AppBaseActivity {
	private static final String TAG = "ChannelSetActivity";
	/**
	 * One GroupInfo per device, rebuilt on each resume; the same list object is handed to
	 * ExpandableAdapter, so edits show once notifyDataSetChanged is called.
	 */
	private List<GroupInfo> groupList = new ArrayList<GroupInfo>();
	private ExpandableListView exListView = null;
	private ExpandableAdapter exAdapter = null;

	/**
	 * Read from the intent extras and also reused as the result code in setResult; 4 builds groups
	 * without channel children, and only 2 or 5 make child clicks act. It stays -1 when there are
	 * no extras.
	 */
	private int requestCode = -1;
	/**
	 * Read from the "fetchDevice" extra; child clicks do nothing unless it is 1.
	 */
	private int isFetch = -1;

	private DevicesManager devManager = null;

	private EyeHomeDevice[] devices = null;
	private SQLiteDatabase db = null;
	private DBhelper dbhelper = null;
	public SCDevice scDevice;
	/**
	 * Created in onCreate and set to null in onDestroy; the timer task and the re-login thread
	 * copy it to a local first, so a concurrent clear cannot give them a null handler halfway
	 * through.
	 */
	private Handler handler;
	private Timer refreshConnStatusTimer;

	private Button mSelectBtn;
	private LinearLayout mSelectChnlayout;
	private DataUpdater mDataUpdater;

	/**
	 * Used both as the request code for UpdatePasswdActivity and as the result code that
	 * onActivityResult reacts to.
	 */
	private final int UPDATE_PASSWORD = 200;

	/**
	 * Filled from the dataList extra; checkChannleIsPlay searches it to mark channels that are
	 * already playing.
	 */
	private List<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();

	/**
	 * Only the view with id select_btn triggers progressSelDevs; other ids are ignored.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.select_btn) {
				progressSelDevs();
			}
		}
	};

	public ChannelSetActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so this must
		// stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 要求应用运行于全屏模式下。
		if (isOrientationLand()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		this.setContentView(R.layout.remoteplayback);

		// Each record is split on ':' and must have at least three parts with an integer first;
		// for example "3:Cam1:true;0:Cam2:false" yields channel 3 of Cam1 marked stop and channel
		// 0 of Cam2 not marked.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			isFetch = bundle.getInt("fetchDevice");
			requestCode = bundle.getInt("requestCode");
			String str = bundle.getString("dataList");
			if (null != str && !"".equals(str)) {
				String[] strs = str.split(";");

				if (strs.length > 0) {
					for (String st : strs) {
						String[] st1 = st.split(":");
						PlayVideoData playVideoData = new PlayVideoData();
						playVideoData.setChannel(Integer.valueOf(st1[0]));
						playVideoData.setDeviceName(st1[1]);
						playVideoData.setStop(Boolean.valueOf(st1[2]));
						mPlayVideoDataList.add(playVideoData);
					}
				}
			}

		}

		exListView = (ExpandableListView)findViewById(R.id.playbacklistview);
		initHeadListener();
		mSelectChnlayout = (LinearLayout)findViewById(R.id.select_chn_layout);
		mSelectChnlayout.setVisibility(View.GONE);

		// The handler is created before the timer starts, so the first tick already finds it.
		handler = new ProcessHandler(this);
		this.refreshConnStatusTimer = new Timer();
		// The first tick comes after 500 ms and later ones every 2000 ms. Because Timer runs on
		// its own thread, it only posts 608 and leaves the view refresh to the main-thread
		// handler.
		this.refreshConnStatusTimer.scheduleAtFixedRate(new TimerTask() {
			public void run()
			{
				// Read once, since onDestroy may clear the field meanwhile.
				Handler refresh = handler;
				if (refresh != null) {
					refresh.sendEmptyMessage(608);
				}
			}
		}, 500, 2000);
	}

	/**
	 * Collects the dvr ids of selected groups. If there is at least one, it returns them under
	 * "sel_list" with an empty device name, channel 0 and isFavorite false, using requestCode as
	 * the result code. With none selected it shows a toast and stays open.
	 */
	private void progressSelDevs() {
		int i;
		GroupInfo group;

		ArrayList<Integer> selList = new ArrayList<Integer>();

		int size = groupList.size();
		for (i = 0; i < size; i++) {
			group = groupList.get(i);

			if (group.isSelect()) {
				selList.add(group.getDvrId());
			}
		}

		if (selList.size() > 0) {
			if (exAdapter != null) {
				exAdapter.notifyDataSetChanged();
			}
			Bundle bundle = new Bundle();
			bundle.putString("devicename", "");
			bundle.putInt("channel", 0);
			bundle.putBoolean("isFavorite", false);
			bundle.putIntegerArrayList("sel_list", selList);
			setResult(requestCode, new Intent().putExtras(bundle));
			finish();
		} else {
			Toast.makeText(this, R.string.no_selected_devices,
			               Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		// initDevice must run before getDeviceFromManager, which reads devices and devManager. The
		// adapter is created once and only refreshed on later resumes.
		application.addActivity(this);
		initBroadcastReceiver();
		// The database path is initialised only when it is null or empty.
		if (ApplicationAttr.getEyehomedbdir() == null
		    || ApplicationAttr.getEyehomedbdir().equalsIgnoreCase("")) {
			AppUtil.initDBPath(this);
		}

		initDevice();
		getDeviceFromManager();

		this.selectChildEvent();

		if (exAdapter == null) {
			exAdapter = new ExpandableAdapter(this, groupList, false, false, false,
			                                  null);
			exListView.setAdapter(exAdapter);
		}

		exAdapter.notifyDataSetChanged();

		super.onResume();
	}


	/**
	 * The handler is cleared before the timer is cancelled, so a tick already in flight finds null
	 * and posts nothing.
	 */
	protected void onDestroy() {
		application.removeActivity(this);

		handler = null;
		refreshConnStatusTimer.cancel();
		refreshConnStatusTimer = null;

		groupList.clear();
		exAdapter = null;
		exListView = null;

		super.onDestroy();
	}

	/**
	 * Fetches the shared singletons lazily, but re-registers the handler on every call because
	 * onStop detaches it. The device array is loaded once and reused on later resumes.
	 */
	private void initDevice() {
		if (devManager == null) {
			devManager = DevicesManager.getInstance(this);
		}

		devManager.setAddDevHandler(handler);

		if (scDevice == null) {
			scDevice = SCDevice.getInstance();
			scDevice.init();
		}

		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			scDevice.setDataUpdater(mDataUpdater);
		}

		if (dbhelper == null) {
			dbhelper = DBhelper.getInstance(this);
		}

		if (devices == null) {
			devices = devManager.getAllDevices();
		}
	}

	@Override
	protected void onStop() {
		// Detaches this screen's handler so the device manager has nowhere to post while the
		// screen is stopped; onResume attaches it again through initDevice.
		devManager.setAddDevHandler(null);

		super.onStop();
	}

	private void initHeadListener() {
		mHead = (HeadLayout)this.findViewById(R.id.remoteplayback_head);
		mHead.setTitle(R.string.undo, R.string.menu_channel_title, 0, 0);

		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		this.finish();
	}

	/**
	 * Rebuilds groupList from the cached devices array. For example, a device with 4 channels gets
	 * children 0 to 3, each marked stop if the play list holds that name and channel, and marked
	 * online from devManager. With requestCode 4 the groups stay empty, and a null array leaves
	 * the list empty.
	 */
	private void getDeviceFromManager() {
		EyeHomeDevice dev;
		String devName;
		String chName;
		int channlnum;
		int i, j;

		GroupInfo group;
		ChildInfo child;

		groupList.clear();

		if (devices != null) {
			int count = devices.length;
			for (i = 0; i < count; i++) {
				dev = devices[i];

				devName = dev.getDeviceName();
				group = new GroupInfo(devName);
				group.setDvrId(dev.getDvrId());
				group.setFavorite(false);

				if (requestCode != 4) {

					channlnum = dev.getChannelNum();

					int analogChNum = 0;
					if (dev.getLoginRsp() != null) {
						// Only device type 6 passes its analog channel count to the channel-name
						// lookup; every other device passes 0.
						if (AppUtil.getDeviceType(dev) == 6) {
							analogChNum = dev.getLoginRsp().getAnalogChNum();
						}
					}
					for (j = 0; j < channlnum; j++) {
						chName = AppUtil.getChannelName(this, j, analogChNum);
						child = new ChildInfo(dev.getDeviceName(), chName, j, null);
						boolean is = checkChannleIsPlay(dev.getDeviceName(), j);
						child.setStop(is);
						child.setOnline(devManager.checkChannleIsOnline(dev.getDvrId(),
						                j));
						group.getListChilds().add(child);
					}
				}

				groupList.add(group);
			}
		}
	}

	/**
	 * Updates only the non-favorite group whose name matches the device for dvrId. If that device
	 * is logged in and the child count differs from its channel count, the children are rebuilt;
	 * if it is not logged in, they are cleared. For example, a group emptied by a logout is
	 * refilled with 8 children once the 8-channel device logs in again, and a group that already
	 * has 8 is left as is.
	 */
	private void refreshDevicesData(int dvrId) {
		int devChnCount = 0;

		GroupInfo group;
		EyeHomeDevice dev;

		int size = groupList.size();
		for (int i = 0; i < size; i++) {
			group = groupList.get(i);

			if (group.isFavorite() != true) {
				dev = devManager.getEyeHomeDeviceByDvrID(dvrId);
				if (dev != null && group.getDeviceName().equals(dev.getDeviceName())) {
					if (dev.isLogined()) {
						devChnCount = dev.getChannelNum();
						// For requestCode 4, groups keep no channel children.
						if (requestCode != 4 && group.getListChilds().size() != devChnCount) {
							group.getListChilds().clear();

							int analogChNum = 0;
							if (dev.getLoginRsp() != null) {
								if (AppUtil.getDeviceType(dev) == 6) {
									analogChNum = dev.getLoginRsp().getAnalogChNum();
								}
							}

							for (int j = 0; j < devChnCount; j++) {
								boolean is = false;
								String chName = AppUtil.getChannelName(this, j,
								                                       analogChNum);
								ChildInfo child = new ChildInfo(dev.getDeviceName(),
								                                chName, j, null);
								is = checkChannleIsPlay(dev.getDeviceName(), j);
								child.setStop(is);
								child.setOnline(devManager.checkChannleIsOnline(dvrId, j));
								group.getListChilds().add(child);
							}
						}
					} else {
						group.getListChilds().clear();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (UPDATE_PASSWORD == resultCode) {
			Bundle extras = data.getExtras();
			String passwd = extras.getString("passwd");
			final String deviceName = extras.getString("devicename");
			final int channel = extras.getInt("channel");
			String escapedPasswd = AppUtil.sqliteEscape(passwd);
			String escapedDevName = AppUtil.sqliteEscape(deviceName);
			final EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);
			if (dev == null) {
				return;
			}

			SQLiteDatabase sqlDB = dbhelper.getSqlDB();
			String sql = "update dvr_usr set usrpwd=\'" + escapedPasswd
			              + "\' where devicename=\'" + escapedDevName + "\'";
			sqlDB.execSQL(sql);

			dev.setUsrPassword(passwd);

			// Asks the running login thread to stop and polls once per second until it ends, so
			// two logins never overlap. It then logs in again and posts 600 with the device name
			// and channel. Interruptions during the sleep are ignored and the loop goes on.
			new Thread() {
				public void run() {
					while (dev.isLoginThreadRunning()) {
						dev.setLoginThreadStop(true);

						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							;
						}
					}

					devManager.deviceLogin(dev);
					Message msg;
					Handler result = handler;
					if (result != null) {
						msg = result.obtainMessage();
						msg.what = 600;
						Bundle msgData = new Bundle();
						msgData.putString("deviceName", deviceName);
						msgData.putInt("channel", channel);
						msg.setData(msgData);
						result.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * Runs on every resume, and each call replaces the previously set listeners. Both listeners
	 * read groupList and requestCode at event time.
	 */
	private void selectChildEvent() {
		if (exListView != null) {
			exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				// Only requestCode 4 triggers a check: favorite groups go through
				// checkLoginStatusInFavorite, and logged-in local devices through checkLoginStatus
				// with channel 0.
				public void onGroupExpand(int groupPosition) {
					GroupInfo groupInfo = groupList.get(groupPosition);
					exAdapter.setRequestCode(requestCode);
					if (groupInfo.isFavorite()) { // Favorite menu;
						if (requestCode == 4) {
							checkLoginStatusInFavorite();
						}
					} else { // Local devices
						EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDevName(groupInfo.getDeviceName());
						if ((eyeHomeDevice != null) && (eyeHomeDevice.isLogined())) {
							if (requestCode == 4) {
								checkLoginStatus(groupInfo.getDeviceName(), 0, false);
							}
						}
					}
				}
			});

			exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
				                            int groupPosition, int childPosition, long id) {
					ChildInfo childInfo = null;

					if (groupList.size() > 0) {
						if (isFetch == 1) {
							if (requestCode == 2
							    || requestCode == 5) {
								GroupInfo groupInfo = groupList.get(groupPosition);
								childInfo = groupInfo.getListChilds().get(childPosition);
								boolean isHas = checkChannleIsPlay(
								                    childInfo.getDeviceName(),
								                    childInfo.getChannel());
								if (isHas) {
									return true;
								}
								checkLoginStatus(childInfo.getDeviceName(),
								                 childInfo.getChannel(), false);
							}
						}
					}
					return true;
				}
			});
		}
	}

	/**
	 * Loads the favorite channels and returns without any action as soon as one names an unknown
	 * device. Each logged-in admin device with password 000000 is added once to a "/"-joined list,
	 * so favorites on A, A and B give "A/B" before the notice text. If none qualify, it returns an
	 * empty name, channel 0 and isFavorite true. An empty or null list does nothing.
	 */
	private void checkLoginStatusInFavorite() {
		StringBuffer sb = new StringBuffer();
		ArrayList<String> namelist = new ArrayList<String>();
		boolean isneedChangePasswordInFavoritePage = false;

		List<ChildInfo> listChild = dbhelper.loadFavoriteChannels(devices);
		if (listChild != null) {
			int size = listChild.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					ChildInfo childInfo = listChild.get(i);
					EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDevName(childInfo.getDeviceName());
					if (eyeHomeDevice == null) {
						return;
					} else {
						if (eyeHomeDevice.isLogined()) {
							if ("000000".equalsIgnoreCase(eyeHomeDevice.getUsrPassword())
							    && (eyeHomeDevice.getLoginRsp().getIsAdmin() == 1)) {// 需要修改密码
								boolean isHasName = false;
								int namesize = namelist.size();
								for (int j = 0; j < namesize; j++) {
									String name = namelist.get(j);
									if (name.equals(childInfo.getDeviceName())) {
										isHasName = true;
										break;
									}
								}

								if (!isHasName) {

									if (!namelist.isEmpty()) {
										sb.append("/");
									}
									namelist.add(childInfo.getDeviceName());
									sb.append(childInfo.getDeviceName());
									isneedChangePasswordInFavoritePage = true;
								}
							}
						}
					}
				}

				if (isneedChangePasswordInFavoritePage) {
					// The confirm button only dismisses the dialog; the screen stays open with
					// nothing returned.
					StringBuffer message = sb.append("").append(getString(R.string.need_change_password));
					AlertDialog dialog = new AlertDialog.Builder(ChannelSetActivity.this)
					.setTitle(R.string.notice)
					.setMessage(message.toString())
					.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialogInterface, int which)
						{
						}
					}).setCancelable(false).show();
					dialog.setCanceledOnTouchOutside(false);
				} else {
					sendbackResult("", 0, true);
				}
			}
		}
	}

	/**
	 * Does nothing if the device is unknown or not logged in. An admin device with password 000000
	 * gets a dialog that opens UpdatePasswdActivity with the dvr id, both request codes, the name
	 * and the channel; any other device returns the channel at once.
	 */
	private void checkLoginStatus(String devName, int tempChannel, boolean isfavorite ) {
		final EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(devName);
		if (dev == null) {
			return;
		} else {
			if (dev.isLogined()) {
				if ("000000".equalsIgnoreCase(dev.getUsrPassword())
				    && (dev.getLoginRsp().getIsAdmin() == 1)) {// 需要修改密码
					AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.reset_password)
					.setMessage(R.string.need_change_password)
					.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent intent = new Intent(
							    ChannelSetActivity.this,
							    UpdatePasswdActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("dvrId", dev.getDvrId());
							bundle.putInt("pwdReqCode", UPDATE_PASSWORD);
							bundle.putInt("playReqCode", requestCode);
							bundle.putString("devicename", dev.getDeviceName());
							bundle.putInt("channel", tempChannel);
							intent.putExtras(bundle);
							startActivityForResult(intent, UPDATE_PASSWORD);
						}
					}).setCancelable(false)
					.show();

					alertDialog.setCanceledOnTouchOutside(false);
				} else {
					sendbackResult(devName, tempChannel, isfavorite);
				}
			}
		}
	}

	/**
	 * The result code is requestCode, not an OK constant, so the caller tells screens apart by
	 * that value.
	 */
	private void sendbackResult(String devName, int tempChannel, boolean isfavorite) {
		if (exAdapter != null) {
			exAdapter.notifyDataSetChanged();
		}

		Bundle bundle = new Bundle();
		bundle.putString("devicename", devName);
		bundle.putInt("channel", tempChannel);
		bundle.putBoolean("isFavorite", isfavorite);

		setResult(requestCode, new Intent().putExtras(bundle));

		finish();
	}

	/**
	 * Names match after trimming and ignoring case, and channels must be equal; for example " Cam1
	 * " with channel 2 matches a play record "cam1" with channel 2.
	 */
	private boolean checkChannleIsPlay(String name, int channel)
	{
		int size = mPlayVideoDataList.size();

		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData data = mPlayVideoDataList.get(i);

				String name1 = data.getDeviceName();
				int channel1 = data.getChannel();

				if (name.trim().equalsIgnoreCase(name1.trim())
				    && channel == channel1) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a destroyed screen in memory, and
	 * drops any message once the activity has been collected.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<ChannelSetActivity> mWeakReference;

		public ProcessHandler(ChannelSetActivity activity) {
			mWeakReference = new WeakReference<ChannelSetActivity>(activity);
		}

		public void handleMessage(Message msg) {
			ChannelSetActivity activity = mWeakReference.get();

			if (activity == null) {
				return;
			}

			switch (msg.what) {

			// Both codes carry the dvr id in arg2 and rebuild only that device's channels before
			// redrawing.
			case 601:
			case 602:
				int dvrId = msg.arg2;

				activity.refreshDevicesData(dvrId);
				if (activity.exAdapter != null) {
					activity.exAdapter.notifyDataSetChanged();
				}
				break;
			case 600: {

				Bundle bundle = msg.getData();
				String deviceName = bundle.getString("deviceName");
				int channel = bundle.getInt("channel");
				activity.sendbackResult(deviceName, channel, false);
				break;
			}
			case 608:
				if (activity.exAdapter != null) {
					activity.exAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	private boolean isOrientationPort() {
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private boolean isOrientationLand() {
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * In portrait the fullscreen flag is cleared, and in landscape it is set, matching the choice
	 * made in onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (isOrientationPort()) {
			// Remove full screen flag.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		if (isOrientationLand()) {
			// Add full screen flag.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		super.onConfigurationChanged(newConfig);
	}
}
