/*
 * Lists the devices that can send push alarms, each row with a switch that starts
 * PushRegisterIntentService to turn that device's push on or off, and a dialog for choosing the
 * device's push platform. onResume rebuilds groupList, a list of device names, from
 * DevicesManager, and every row looks its device up again by that name. ProcessHandler receives
 * device messages from DevicesManager and appends newly eligible devices. A local broadcast
 * receiver follows bind and unbind progress, shows or hides waitDialog, and refreshes the rows.
 * While waitDialog is showing, getView leaves each switch's checked state as the user set it.
 */
package com.dallatia.rxcam.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.customwidget.Switch;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.receiver.PushRegisterBroadcastReceiver;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.CrashApplication;
import com.dallatia.rxcam.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlarmManagerActivity extends Activity{
	
	private final static String TAG = AlarmManagerActivity.class.getSimpleName();
	
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	private DevicesManager devManager;
	private DBhelper helper;
	private CrashApplication application;
	
	private ListView listView;
	private Handler handler;
	
	/**
	 * Row positions are indexes into this list of device names, so the adapter, the item click
	 * listener and the switch listener all resolve a device through the same index.
	 */
	private List<String> groupList = new ArrayList<String>();
	private ArrayList<String> pushPlatformList;
	private ArrayAdapter pushPlatformAdapter;
	private DeviceAdapter deviceAdapter;
	/**
	 * Prevents a second registration across repeated onResume calls and lets onStop unregister
	 * only once.
	 */
	private boolean isRegister = false;
	
	private ProgressDialog waitDialog;
	private LocalBroadcastReceiver mNotifyReceiver;
	private IntentFilter mIntentFilter;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_manager);
		
		application = (CrashApplication)getApplication();
		devManager = DevicesManager.getInstance(this);
		helper = DBhelper.getInstance(this);
		
		listView = (ListView)findViewById(R.id.alarmlistview);
		setHeadListener();
		
		// DevicesManager posts its device messages to this handler until onDestroy clears it.
		handler = new ProcessHandler(this);
		devManager.setAddDevHandler(handler);
	}
	
	/**
	 * Static with a weak reference, so queued messages do not keep a finished activity alive;
	 * messages that arrive after it is collected are dropped.
	 */
	static class ProcessHandler extends Handler{
		
		WeakReference<AlarmManagerActivity>  mWeakReference;
		public ProcessHandler(AlarmManagerActivity alarmActivity){
			mWeakReference = new WeakReference<AlarmManagerActivity>(alarmActivity);
		}
	
		@Override
		public void handleMessage(Message msg){
			AlarmManagerActivity alarmActivity = mWeakReference.get();
			if(alarmActivity != null ){
				int devId;
				switch(msg.what){
				// Both codes are handled the same way: arg2 carries the DVR id of the device to
				// check.
				case 601:
				case 602:
					devId = msg.arg2;
					alarmActivity.refreshDevicesData(devId);
					if(alarmActivity.deviceAdapter != null){
						alarmActivity.deviceAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
		}
	}


	/**
	 * Appends the device only if it qualifies and its name is not already listed; for example,
	 * with groupList ["A","B"] an update for device "B" sets exist and adds nothing. An unknown id
	 * returns without a change.
	 */
	private void refreshDevicesData(int devId){
		int groupLen = groupList.size();
		EyeHomeDevice mDev = devManager.getEyeHomeDeviceByDvrID(devId);
		if(mDev != null){
			if(groupLen != 0){
				boolean exist = false;
				for(int i=0; i<groupLen; i++){
					String devname = groupList.get(i);
					String name = mDev.getDeviceName();
					if(name.equals(devname)){
						exist = true;
						break;
					}
				}
				if(!exist){
					addDevices(mDev);
				}
			}else{
				addDevices(mDev);
			}
		}
	}
	
	/**
	 * Eligibility rule: a logged-in device qualifies by push type 1 in its login response, or
	 * otherwise by a push id that is not null, not empty and not the literal "null". A logged-in
	 * device without a login response is not added here.
	 */
	private void addDevices(EyeHomeDevice mDev){
		if(mDev.isLogined()){
			if(mDev.getLoginRsp() != null){
				if(mDev.getLoginRsp().getPushType() == 1){
					groupList.add(mDev.getDeviceName());
				}else if(mDev.getPushId() != null && !mDev.getPushId().equals("") && !mDev.getPushId().equals("null")){
					groupList.add(mDev.getDeviceName());
				}
			}
		}else{
			if(mDev.getPushId() != null && !mDev.getPushId().equals("") && !mDev.getPushId().equals("null")){
				groupList.add(mDev.getDeviceName());
			}
		}
	}


	private void setHeadListener(){
		HeadLayout head = (HeadLayout)findViewById(R.id.alarm_manager_head);
		head.setTitle(R.string.undo, R.string.menu_alarm_title, 0);
		head.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		application.removeActivity(this);
		// Stops DevicesManager from posting to a handler whose activity is gone.
		devManager.setAddDevHandler(null);
		handler = null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		application.addActivity(this);
		// The adapter is created once and kept across resumes; only its data is rebuilt.
		if(deviceAdapter == null){
			deviceAdapter = new DeviceAdapter(this);
		}
		
		// pushPlatformList always holds three entries, so the platform dialog listener is always
		// attached.
		setpushPlatformAdapter();
		if(pushPlatformList.size() > 1){
			listView.setOnItemClickListener(onItemClickListener);
		}
		
		listView.setAdapter(deviceAdapter);
		
		// groupList is rebuilt before changeState notifies the adapter, so rows never show the
		// previous resume's list.
		getDevices();
		changeState();// refresh state
		checkPushStateAndShowDialog();
		checkPlayServices();
		// getView calls waitDialog.isShowing, so waitDialog must be set before rows are bound; the
		// list binds rows during layout, after onResume returns.
		initWaitDialog();
		initBroadcastReceiver();
		
		super.onResume();
	}
	
	private void initWaitDialog() {
		waitDialog = new ProgressDialog(this);
	}

	/**
	 * Listens for eight local actions, bind and unbind, each with START, END, FAIL and SUCCESSFUL.
	 */
	private void initBroadcastReceiver(){
		if(isRegister){
			return;
		}
		mNotifyReceiver = new LocalBroadcastReceiver();
		mIntentFilter = new IntentFilter();
		for(String action : new String[]{"START", "END", "FAIL", "SUCCESSFUL"}){
			mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_" + action);
			mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_" + action);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(mNotifyReceiver, mIntentFilter);
		isRegister = true;
	}
	
	/**
	 * Shows a long toast for any result other than SUCCESS and returns false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if(resultCode != ConnectionResult.SUCCESS){
			Toast.makeText(this, R.string.no_play_services, Toast.LENGTH_LONG).show();
			
			return false;
		}
		return true;
	}
	
	@Override
	protected void onStop() {
		// Clear the flag and unregister only when registered.
		if(isRegister && mNotifyReceiver != null){
			isRegister = false;
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotifyReceiver);
		}
		super.onStop();
	}
	
	/**
	 * Runs the base receiver first. START shows the wait dialog and END dismisses it. END, FAIL
	 * and SUCCESSFUL rebind the rows, which resyncs the switches once the dialog is gone.
	 */
	class LocalBroadcastReceiver extends PushRegisterBroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			if(intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_START")){
				waitDialog.show();
			}else if(intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_START")){
				waitDialog.show();
			}
			
			if(intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_END")){
				waitDialog.dismiss();
			}else if(intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_END")){
				waitDialog.dismiss();
			}
			
			if(intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_END")
					|| intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_END")
					|| intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_FAIL")
					|| intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_FAIL")
					|| intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL")
					|| intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL")){
				if(deviceAdapter != null){
					deviceAdapter.notifyDataSetChanged();
				}
			}
			
		}
		
	}

	/**
	 * Built only on the first resume; later resumes reuse the same list and adapter.
	 */
	private void setpushPlatformAdapter(){
		if(pushPlatformAdapter == null){
			pushPlatformList = new ArrayList<String>();
			// Positions are the platform codes that setpushPlatform saves: tutk 0, baidu 1, tencent 2.
			pushPlatformList.add(getString(R.string.tutk_push_platform));
			pushPlatformList.add(getString(R.string.baidu_push_platform));
			pushPlatformList.add(getString(R.string.tencent_push_platform));
			pushPlatformAdapter = new ArrayAdapter(AlarmManagerActivity.this, android.R.layout.simple_list_item_single_choice, pushPlatformList);
		}
	}

	
	/**
	 * The device's saved platform code is used as the preselected index, which matches the list
	 * order. Picking an entry closes the dialog and saves that choice.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String devName = groupList.get(position);
			final EyeHomeDevice device = devManager.getEyeHomeDeviceByDevName(devName);
			int checkItem = device.getPushplatform();
			AlertDialog dialog = new AlertDialog.Builder(AlarmManagerActivity.this)
			.setTitle(R.string.select_push_platform)
			.setSingleChoiceItems(pushPlatformAdapter, checkItem, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.cancel();
					setpushPlatform(device, which);
				}
			}).create();
			
			dialog.show();
		}
	};

	/**
	 * Maps the chosen label back to a code by comparing it with each platform string. For example,
	 * which 1 yields the baidu label and code 1, which is set on the device and saved under its
	 * DVR id. An unmatched label saves nothing.
	 */
	private void setpushPlatform(EyeHomeDevice device, int which){
		String pushName = pushPlatformList.get(which);
		if(this.getString(R.string.tutk_push_platform).equals(pushName)){
			device.setPushplatform(0);
			AppUtil.saveDevicePushplatform(this, 0, device.getDvrId());
		}else if(this.getString(R.string.baidu_push_platform).equals(pushName)){
			device.setPushplatform(1);
			AppUtil.saveDevicePushplatform(this, 1, device.getDvrId());
		}else if(this.getString(R.string.tencent_push_platform).equals(pushName)){
			device.setPushplatform(2);
			AppUtil.saveDevicePushplatform(this, 2, device.getDvrId());
		}
	}

	private void checkPushStateAndShowDialog(){
	}
	
	/**
	 * Reads groupList directly, so any change to groupList must be followed by
	 * notifyDataSetChanged.
	 */
	class DeviceAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public DeviceAdapter(Context context){
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return groupList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; callers resolve the device through groupList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder{
			TextView deviceText;
			TextView deviceipText;
			Switch pushSwitcher;
			ImageView devStatusImg;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated rows keep a ViewHolder in their tag, so recycled rows skip the view
			// lookups.
			ViewHolder holder = null;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.alarm_listview_item, null);
				holder = new ViewHolder();
				holder.devStatusImg = (ImageView) convertView.findViewById(R.id.device_status_img);
				holder.deviceText = (TextView)convertView.findViewById(R.id.alarm_device_name_text);
				holder.deviceipText = (TextView)convertView.findViewById(R.id.alarm_deviceip);
				holder.pushSwitcher = (Switch)convertView.findViewById(R.id.alarm_push_switch);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// recycled rows must point at the current position
			holder.pushSwitcher.setTag(position);
			String devName = groupList.get(position);
			final EyeHomeDevice device = devManager.getEyeHomeDeviceByDevName(devName);
			holder.deviceText.setText(device.getDeviceName());
			
			String ipText;
			// DDNS devices show their push id in place of an IP address.
			if(device.isUseDDNSid()){
				ipText = getString(R.string.login_ddns_id) + ":" + device.getPushId();
			}else{
				ipText = getString(R.string.login_ip) + ":" + device.getDeviceIP();
			}
			holder.deviceipText.setText(ipText);
			if(device.isLogined()){
				holder.pushSwitcher.setEnabled(true);
				holder.devStatusImg.setBackgroundResource(R.drawable.device_state_on);
			}else{
				holder.pushSwitcher.setEnabled(false);
				holder.devStatusImg.setBackgroundResource(R.drawable.device_state_off);
			}
			// While a bind or unbind is running, the switch keeps the state the user chose instead
			// of flipping back to the old isUsedPush value.
			if(!waitDialog.isShowing()){
				holder.pushSwitcher.setChecked(device.isUsedPush());
			}
			
			// One shared listener serves every row. Because it starts the service only when
			// isChecked differs from isUsedPush, setting the switch to isUsedPush above never
			// starts the service.
			holder.pushSwitcher.setOnCheckedChangeListener(onCheckedChangeListener);
			
			return convertView;
		}
		
		@Override
		public void notifyDataSetChanged() {
			
			super.notifyDataSetChanged();
		}
	}
	
	/**
	 * Rebuilds the list from scratch with the same rule as addDevices, except that a logged-in
	 * device without a login response can still qualify through its push id. A null device array
	 * leaves the list empty.
	 */
	private void getDevices(){
		groupList.clear();
		EyeHomeDevice[] deviceList = devManager.getAllDevices();
		if(deviceList != null){
			for(int i=0; i<deviceList.length; i++){
				EyeHomeDevice device = deviceList[i];
				if(device.isLogined() && device.getLoginRsp() != null
						&& device.getLoginRsp().getPushType() == 1){
					groupList.add(device.getDeviceName());
				}else if(device.getPushId() != null && !device.getPushId().equals("") && !device.getPushId().equals("null")){
					groupList.add(device.getDeviceName());
				}
				
			}
		}
	}
	
	/**
	 * Only rebinds visible rows; the list itself is not rebuilt here.
	 */
	private void changeState(){
		if(deviceAdapter != null){
			deviceAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Checks the preconditions in order: the device must be logged in. Type 0 then needs a usable
	 * push id. Any other type needs a registered token for its platform, tencent for code 2 and
	 * baidu otherwise. Any failed check shows a toast and stops before the service is started.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton view, boolean isChecked) {
			int index = (Integer)view.getTag();
			String devName = groupList.get(index);
			EyeHomeDevice device = devManager.getEyeHomeDeviceByDevName(devName);
			if(!device.isLogined()){
				Toast.makeText(AlarmManagerActivity.this.getApplicationContext(), 
						R.string.login_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			// A device without a login response counts as push type 0.
			int pushType = device.getLoginRsp() != null ? device.getLoginRsp().getPushType() : 0;
			if(pushType == 0){
				if(device.getPushId() == null || device.getPushId().equals("") || device.getPushId().equals("null")){
					Toast.makeText(getApplicationContext(), R.string.push_id_error_msg, Toast.LENGTH_SHORT).show();
					return;
				}
			}else{
				if(device.getPushplatform() != 2){
					if(!Utils.hasBind(getApplicationContext()) || PushRegisterIntentService.baiduToken == null
							|| PushRegisterIntentService.baiduToken.equals("")){
						Toast.makeText(getApplicationContext(), R.string.baidu_init_error_msg, Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					if(!Utils.hasRegister(getApplicationContext()) || PushRegisterIntentService.tencentToken == null
							|| PushRegisterIntentService.tencentToken.equals("")){
						Toast.makeText(getApplicationContext(), R.string.tencent_init_error_msg, Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			
			Intent i = new Intent(AlarmManagerActivity.this, PushRegisterIntentService.class);
			
			Bundle bundle = new Bundle();
			// Type 1 sends the MAC address from the login response as the push id, together with
			// the platform code. Every other type sends the stored push id.
			if(pushType == 1){
				bundle.putString("pushid", AppUtil.byteToUTF8Str(device.getLoginRsp().getMacAddr()));
				bundle.putInt("pushplatform", device.getPushplatform());
			}else{
				bundle.putString("pushid", device.getPushId());
			}
			
			bundle.putInt("pushtype", pushType);
			bundle.putString("devicename", device.getDeviceName());
			bundle.putInt("dvrId", device.getDvrId());
			// Acts only on a real change. Checking starts ENABLE when push is off. Unchecking
			// starts DISABLE with del_flag false when push is on.
			if(isChecked){
				if(!device.isUsedPush()){
					i.putExtras(bundle);
					i.setAction("com.dallatia.intent.action.ENABLE_DEVICE_PUSH");
					startService(i);
				}
			}else{
				if(device.isUsedPush()){
					bundle.putBoolean("del_flag", false);
					i.putExtras(bundle);
					i.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
					startService(i);
				}
			}
		}
	};
}
