/*
 * Shows the app's home menu: a six-row list whose rows open the live, playback, recording,
 * snapshot, device and help screens. onCreate sets up the P2P library, the stored device list and
 * the image loader. onResume rebuilds the menu adapter and registers a receiver for alarm
 * broadcasts. Each row carries its drawable id as its view id, and onItemClick switches on that id
 * to pick the screen. A second back press within three seconds queues message 2000 on the static
 * handler, which tears down P2P, database and device state and ends the process.
 */
package com.dallatia.rxcam.activity;

import android.content.BroadcastReceiver;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.AlarmMsgTextLayout;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.service.NotificationService;
import com.dallatia.rxcam.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppBaseActivity implements
AdapterView.OnItemClickListener {

	private TextView textView;
	private ListView listView;
	private MainMenuAdapter mainMenuAdapter;
	/**
	 * Filled by each MainMenuAdapter constructor; listText and listImage are read by the same
	 * position, so both must stay in the same order and length.
	 */
	private List<String> listText = new ArrayList<String>();
	private List<Integer> listImage = new ArrayList<Integer>();
	private ImageView mBannerImageView;
	static boolean onExitProgress = false;
	/**
	 * Static so code outside an instance can reach the handler; it is replaced with a new
	 * ProcessHandler on every onCreate.
	 */
	public static Handler mHandler;
	/**
	 * Set true in onCreate and false on the confirming back press.
	 */
	public static boolean isCreate = false;
	private final static String TAG = "MainActivity";
	private DBhelper mDBhelper;
	public static float density = 1.0F;
	/**
	 * Window in milliseconds for the double back press: a second press within 3000 ms of the first
	 * exits, a later one only shows the toast again.
	 */
	private long waitTime = 3000;
	private long touchTime = 0;
	private Button privacypolicy_text; // 隐私协议文字按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);
		isCreate = true;
		mHandler = new ProcessHandler(this);
		AppUtil.startInit(this);
		AppUtil.initTable(this);
		initView();
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(MainActivity.this);
		}

		/* 1、初始化p2p库 */
		if (!Intents.isInitLib) {
			AppUtil.init(this);
			/* 从数据库加载设备列表 */
			AppUtil.loadAllDevicesFromDB(this);
			Intents.isInitLib = true;
		}

		// Thread priority is NORM_PRIORITY - 2, which is 3. LIFO makes the most recently requested
		// images load first, and MD5 names keep disk cache file names valid for any URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	private void setHeadListener() {
		HeadLayout mHeadLayout = (HeadLayout) findViewById(R.id.title_head);
		mHeadLayout.setTitle(0, R.string.app_name, 0, 0);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// setContentView discards the old views, so initView must run again to rebind listView,
		// its adapter and the click listener. The two branches differ only in the fullscreen flag.
		if (isOrientationPort()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.menu);
			initView();
		}
		if (isOrientationLand()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.menu);
			initView();
		}
		super.onConfigurationChanged(newConfig);
	}

	private boolean isOrientationPort() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isOrientationLand() {

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// touchTime starts at 0, so the first press always lands in this branch and starts the
		// window.
		if ((currentTime - touchTime) >= waitTime) {
			Toast.makeText(this, R.string.press_twotime_quit, Toast.LENGTH_SHORT)
					.show();
			touchTime = currentTime;

		}
		else {
			isCreate = false;
			/* 2、Deinital live libs and p2p */
			if (!Intents.isDeInitLib) {
				// This only queues the message. super.onBackPressed runs first, and destoryInit
				// runs on a later pass of the main looper.
				mHandler.sendEmptyMessage(2000);
			}
			super.onBackPressed();
		}
	}

	/**
	 * Static with a weak reference so queued messages do not hold the activity. If the activity is
	 * already collected, the message is dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<MainActivity> mWeakReference;

		public ProcessHandler(MainActivity activity) {
			mWeakReference = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity mainActivity = mWeakReference.get();
			if (mainActivity == null) {
				return;
			}
			switch (msg.what) {
			case 1000:
				//退出程序
				System.exit(0);

				break;
			// Teardown path, sent from onBackPressed. It also ends the process through
			// destoryInit.
			case 2000: {
				mainActivity.destoryInit();
			}
			break;
			default:
				break;
			}
		}

	}

	/* uninit libs and destroy instance */
	public void destoryInit() {
		// P2P is shut down before the database and device objects are destroyed. The process then
		// exits, so nothing after the handler's call runs.
		SCDevice.getInstance().deInitP2P();

		DBhelper.getInstance(this).destroy();

		SCDevice.getInstance();
		SCDevice.destroyAll();

		DevicesManager.getInstance(MainActivity.this).deleteAllDevices();
		Intents.isDeInitLib = true;
		System.exit(0);

	}

	@Override
	protected void onResume() {
		// The constructor clears and refills the shared lists, so the menu stays at six rows.
		// Without the clear, the adapter built in initView plus this one would give twelve.
		mainMenuAdapter = new MainMenuAdapter(this);
		listView.setAdapter(mainMenuAdapter);
		application.addActivity(this);
		initBroadcastReceiver();
		// Paths are set up again if any of the four directories is missing, for example when
		// static state has been reset.
		if (ApplicationAttr.getSnapshotImageDir() == null
				|| ApplicationAttr.getRecordVideoDir() == null
				|| ApplicationAttr.getCrashLogSaveDir() == null
				|| ApplicationAttr.getEyehomedbdir() == null) {
			AppUtil.initProgramName(this);
		}

		mainMenuAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		// The alarm list in NotificationService is static and outlives this activity, so it is
		// emptied here.
		Intents.isStartInit = false;
		if (NotificationService.mAlarmInfoList != null) {
			NotificationService.mAlarmInfoList.clear();
		}
		super.onDestroy();

	}

	@Override
	protected void initBroadcastReceiver() {
		if (!isRegister) {
			// The receiver matches the full action strings that end in these two names. The
			// isRegister check stops a second registration on each resume.
			registerLocalReceiver(new LocalBroadcastReceiver(), "REFRESH_ALARM_MSG", "SHOW_ALARM_DIALOG");
		}
	}

	private void initView() {
		setHeadListener();
		textView = (TextView) findViewById(R.id.version_textview);
		mBannerImageView = (ImageView) findViewById(R.id.image_show);
		textView.setVisibility(View.GONE);
		mBannerImageView.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.mainmenulistview);
		mainMenuAdapter = new MainMenuAdapter(this);
		listView.setAdapter(mainMenuAdapter);
		listView.setOnItemClickListener(this);

	}

	class MainMenuAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		/**
		 * Order here fixes both the row order and the row ids: the live row is id menu_live, and
		 * so on.
		 */
		public MainMenuAdapter(Context context) {
			listText.clear();
			listImage.clear();
			this.mInflater = LayoutInflater.from(context);
			listText.add(getString(R.string.menu_live_title));
			listText.add(getString(R.string.menu_playback_title));
			listText.add(getString(R.string.menu_record_title));
			listText.add(getString(R.string.menu_images_title));
			listText.add(getString(R.string.menu_device_title));
			listText.add(getString(R.string.menu_help_title));
			listImage.add(R.drawable.menu_live);
			listImage.add(R.drawable.menu_playback);
			listImage.add(R.drawable.menu_record);
			listImage.add(R.drawable.menu_image);
			listImage.add(R.drawable.menu_device);
			listImage.add(R.drawable.menu_about);

		}

		@Override
		public int getCount() {
			return listText.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, since rows are described only by the two parallel lists.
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
				holder.alarmCountIcon = (AlarmMsgTextLayout) convertView.findViewById(R.id.alarm_msg_count_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// onItemClick dispatches on this id, so every drawable in listImage needs a
			// matching case there. It is set on every bind, as rows are recycled.
			convertView.setId(listImage.get(position));
			holder.menuIcon.setImageResource(listImage.get(position));
			holder.menuText.setText(listText.get(position));
			// Hidden on every bind because recycled rows could otherwise keep a previous row's
			// visibility.
			holder.alarmCountIcon.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {

			ImageView menuIcon;
			TextView menuText;
			AlarmMsgTextLayout alarmCountIcon;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The view id is the drawable resource set in getView. An id with no matching case falls
		// to default and does nothing.
		int imageId = view.getId();
		switch (imageId) {

		case R.drawable.menu_alarm:
			Intent pushIntent = new Intent(this, PushNotificationsActivity.class);
			startActivity(pushIntent);
			break;
		case R.drawable.setting_alarmout:
			Intent remoteSetting = new Intent(this,
					ChannelSetActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("fetchDevice", 1);
			// The request code 5 is passed both in the bundle and to startActivityForResult, so
			// the launched screen can read it from its extras.
			bundle.putInt("requestCode", 5);
			remoteSetting.putExtras(bundle);
			startActivityForResult(remoteSetting, 5);
			break;
		case R.drawable.menu_live:
			Intent liveIntent = new Intent();
			// SINGLE_TOP reuses LiveActivity if it is already at the top of the task instead of
			// stacking a second copy.
			liveIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			liveIntent.setClass(this, LiveActivity.class);
			startActivity(liveIntent);
			break;
		case R.drawable.menu_playback:
			Intent recordIntent = new Intent(this, PlaybackVideosActivity.class);

			startActivity(recordIntent);
			break;
		case R.drawable.menu_device:
			Intent devIntent = new Intent(this, DeviceManagerActivity.class);
			startActivity(devIntent);
			break;
		case R.drawable.menu_image:
			Intent photoIntent = new Intent(this, SnapShotManagerActivity.class);

			startActivity(photoIntent);

			break;
		case R.drawable.menu_about:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.drawable.menu_record:
			Intent recorIntent = new Intent(this, RecordManagerActivity.class);
			startActivity(recorIntent);
			break;
		case R.drawable.menu_channel:
			Intent channelIntent = new Intent(this, ConfSelDeviceActivity.class);
			startActivity(channelIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * Non-static inner class, so it can reach mainMenuAdapter and showNotificationDialog of the
	 * enclosing activity.
	 */
	class LocalBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.dallatia.intent.action.REFRESH_ALARM_MSG")) {
				if (mainMenuAdapter != null) {
					// Rebinding runs getView again for the visible rows.
					mainMenuAdapter.notifyDataSetChanged();
				}
			} else if (action.equals("com.dallatia.intent.action.SHOW_ALARM_DIALOG")) {
				// The dialog is built by the base activity from the broadcast's extras.
				MainActivity.this.showNotificationDialog(intent);
			}

		}
	};

}
