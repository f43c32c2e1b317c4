/*
 * Shows each stored device with a push-notification switch and asks PushRegisterIntentService to
 * turn push on or off for it. On resume the device-name list is rebuilt from DevicesManager and
 * bound to the adapter. DevicesManager posts messages 601 and 602 to the handler registered in
 * onCreate, which appends a newly seen device. Toggling a switch checks login state and the push
 * id or token for the device's push type before starting the service. Bind and unbind broadcasts
 * then show or dismiss the wait dialog, or redraw the rows after a failure.
 */
package com.dallatia.rxcam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.receiver.PushRegisterBroadcastReceiver;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.customwidget.Switch;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.CrashApplication;
import com.dallatia.rxcam.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PushSetActivity extends AppBaseActivity{
    
	private  static final String TAG = "PushSetActivity";
	private CrashApplication application;
	private DevicesManager devManager = null;	
	/**
	 * Static, so other classes can read it without an instance: true from onResume until onStop.
	 */
	public static boolean isOnLine = false;
	private DeviceAdapter deviceAdapter;		//设备列表适配器
	private ProgressDialog waitDialog;
	/**
	 * Device names in display order; adapter positions index this list, and each name is the key
	 * used to fetch the device back from DevicesManager.
	 */
	private List<String> groupList = new ArrayList<String>();
	private ListView listView;
	private IntentFilter mIntentFilter;
	private Handler handler = null;
	/**
	 * Holds the activity only weakly, so the handler kept by DevicesManager does not keep a
	 * finished activity alive; messages arriving after collection are dropped.
	 */
	private static class ProcessHandler extends Handler {
		WeakReference<PushSetActivity> mWeakReference;
		public ProcessHandler(PushSetActivity activity) {
			mWeakReference = new WeakReference<PushSetActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			PushSetActivity activity = mWeakReference.get();
			if (activity == null) {
				return;
			}
			
			switch(msg.what){
			// Both codes are handled alike: arg2 carries the dvr id of the device to add, and the
			// rows are redrawn afterwards.
			case 601:
			case 602:
				 activity.refreshDevicesData(msg.arg2);
				 if(activity.deviceAdapter != null)
				 { 
					 activity.deviceAdapter.notifyDataSetChanged();
				 }
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_manager);
		application = (CrashApplication)getApplication();
		devManager = DevicesManager.getInstance(this);
		listView = (ListView)findViewById(R.id.alarmlistview);
		setHeadListener();
		handler = new ProcessHandler(this);
		devManager.setAddDevHandler(handler);  
	}
	private void setHeadListener(){
		mHead=(HeadLayout)this.findViewById(R.id.alarm_manager_head);
		mHead.setTitle(R.string.undo, R.string.menu_alarm_title,0,0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener(){		
			@Override
			public void onClick(View v) {
				finish();		
			}	
		});
	}
	
	/**
	 * Appends the device's name only if the id resolves to a device and that name is not yet
	 * listed, e.g. list [A, B] with an id resolving to B stays unchanged, one resolving to C
	 * becomes [A, B, C]; an unknown id changes nothing.
	 */
	private void refreshDevicesData(int id){
		int count = groupList.size();
		boolean b = false;
		EyeHomeDevice devInfo = devManager.getEyeHomeDeviceByDvrID(id);
		if(devInfo == null)
			return;
		if(count != 0)				
		{	
			String str = null;
			for(int i = 0; i < count; i++)
			{
				str = groupList.get(i);
				if(devInfo.getDeviceName().equals(str)){	
					b = true; 
					break;
				}
			}
			if(b == false)
				addDevices(devInfo);
		}else
			addDevices(devInfo);	
	}
	
	private void addDevices(EyeHomeDevice devInfo){
		groupList.add(devInfo.getDeviceName());
	}
	
	/**
	 * Rebuilds the list from scratch, in the order getAllDevices returns; a null array leaves it
	 * empty.
	 */
	private void getDevices(){
		groupList.clear();
		EyeHomeDevice[] groups = devManager.getAllDevices();
		
		if(groups != null)
			for(int i = 0; i < groups.length; i++){
				EyeHomeDevice devinfo = groups[i];
				groupList.add(devinfo.getDeviceName());
			}
	}
	
	private void changeState(){
		if(deviceAdapter != null)
			deviceAdapter.notifyDataSetChanged();
	}
	/**
	 * The adapter is bound before the list is refilled, and changeState then notifies it so the
	 * rows reflect the fresh names; a new wait dialog is created on every resume, and both the
	 * receiver and getView read it.
	 */
	@Override
	protected void onResume() {
		isOnLine = true;
		application.addActivity(this);
		initBroadcastReceiver();
		if(deviceAdapter == null){
			deviceAdapter = new DeviceAdapter(this);
		}
		
		listView.setAdapter(deviceAdapter);
		getDevices();
		changeState();
		checkPushStateAndShowDialog();
		checkPlayServices();
		initWaitDialog();
		super.onResume();
	}
	
	private void checkPushStateAndShowDialog(){
	}
	
	/**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, show a toast and return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
        	Toast.makeText(this, R.string.no_play_services, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
	
	/**
	 * Registers only once, guarded by the inherited isRegister flag, for the bind and unbind
	 * start, end, fail and success actions and the alarm-dialog action.
	 */
	@Override
	protected void initBroadcastReceiver(){
		if(isRegister)
			return;
		registerLocalReceiver(new LocalBroadcastReceiver(), "DEVICE_BIND_START", "DEVICE_BIND_END", "DEVICE_BIND_FAIL",
				"DEVICE_BIND_SUCCESSFUL", "DEVICE_UNBIND_START", "DEVICE_UNBIND_END", "DEVICE_UNBIND_FAIL",
				"DEVICE_UNBIND_SUCCESSFUL", "SHOW_ALARM_DIALOG");
	}
	
	@Override
	protected void onStop() {
		isOnLine = false;
		
		super.onStop();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Detaching the handler from DevicesManager stops later device messages from reaching this
	 * destroyed activity.
	 */
	@Override
	public void onDestroy() {
		application.removeActivity(this);
		devManager.setAddDevHandler(null);
		handler = null;	
		super.onDestroy();
	}
	
	private void initWaitDialog(){
		waitDialog = new ProgressDialog(this);
	}
	/**
	 * Every rejected toggle calls notifyDataSetChanged so getView resets the switch to the stored
	 * push state; the service is started only when the requested state differs from isUsedPush.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {               
        	// The position was stored in the switch tag by getView, so it indexes groupList for
        	// the row that was toggled.
        	int position = (Integer)(buttonView.getTag());
        	EyeHomeDevice devInfo = devManager.getEyeHomeDeviceByDevName(groupList.get(position));
			// Only switching on is refused for a device that is not logged in; switching off goes
			// through.
			if(devInfo.isLogined() == false && isChecked){
				Toast.makeText(getApplicationContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
				if(deviceAdapter != null)
	   		         deviceAdapter.notifyDataSetChanged();
				return;
			}
			// Push type 1 needs a Baidu binding and a non-empty baiduToken; other nonzero types
			// just redraw and continue; type 0, or no login response, falls to the push-id check.
			if(devInfo.getLoginRsp() != null && devInfo.getLoginRsp().getPushType() != 0){
				if(devInfo.getLoginRsp() != null &&  devInfo.getLoginRsp().getPushType() == 1){
					if(!Utils.hasBind(getApplicationContext()) || 
							PushRegisterIntentService.baiduToken == null ||
							PushRegisterIntentService.baiduToken.equals("")){
						Toast.makeText(getApplicationContext(), R.string.baidu_init_error_msg, Toast.LENGTH_SHORT).show();
						if(deviceAdapter != null)
			   		         deviceAdapter.notifyDataSetChanged();
						return;
					}	
				}
				else{
					if(deviceAdapter != null)
		   		         deviceAdapter.notifyDataSetChanged();
				}			
			} 		
			else{
				// The literal string "null" is rejected like a missing or empty id.
				if(devInfo.getPushId() == null || devInfo.getPushId().equals("") || devInfo.getPushId().equals("null")){
					Toast.makeText(getApplicationContext(), R.string.push_id_error_msg, Toast.LENGTH_SHORT).show();
					if(deviceAdapter != null)
		   		         deviceAdapter.notifyDataSetChanged();
		   		    return;
				}
			}
			
			Intent service = new Intent(PushSetActivity.this, PushRegisterIntentService.class);
			Bundle bundle = new Bundle();
			// A device without a login response counts as push type 0.
			int pushType = devInfo.getLoginRsp() != null ? devInfo.getLoginRsp().getPushType() : 0;
			// For push type 1 the id sent is the MAC address from the login response, converted to
			// a UTF-8 string; other types send the stored push id.
			if(pushType == 1)
			    bundle.putString("pushid", AppUtil.byteToUTF8Str(devInfo.getLoginRsp().getMacAddr()));
			else
				bundle.putString("pushid", devInfo.getPushId());
			bundle.putInt("pushtype", pushType);
			bundle.putString("devicename", devInfo.getDeviceName());
			bundle.putInt("dvrId", devInfo.getDvrId());
			if(isChecked){
				if(!devInfo.isUsedPush()){
					service.putExtras(bundle);
					service.setAction("com.dallatia.intent.action.ENABLE_DEVICE_PUSH");
					PushSetActivity.this.startService(service);
				}
			}else{
				// del_flag is set only on the disable request, and it is always false here.
				if(devInfo.isUsedPush()){
					bundle.putBoolean("del_flag", false);
					service.putExtras(bundle);
					service.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
					PushSetActivity.this.startService(service);
				}
			}			
        }
    };
	/**
	 * Lets the parent receiver handle the intent first; start actions show the wait dialog, end
	 * actions dismiss it, and failures redraw the rows so switches fall back to the stored state.
	 */
	class LocalBroadcastReceiver extends PushRegisterBroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			if(intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_START") || 
					intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_START")){
				waitDialog.show();
			}else if(intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_END") ||
					intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_END")){
				waitDialog.dismiss();
				
			}else if(intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_FAIL") ||
					intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_FAIL")){
				 if(deviceAdapter != null)
		   		    deviceAdapter.notifyDataSetChanged();
			}else if(intent.getAction().equals("com.dallatia.intent.action.SHOW_ALARM_DIALOG")){
				showNotificationDialog(intent);
			} 
			
		}
	}
	
	
	/**
	 * Rows come from groupList; each row looks its device up by name, and getItem returns just the
	 * position.
	 */
	class DeviceAdapter extends BaseAdapter { 	
		private LayoutInflater mInflater; 	
		public DeviceAdapter(Context context)
		{ 
			mInflater = LayoutInflater.from(context); 
		} 
		
		public int getCount()
		{
			return groupList.size();
		}
		
		public void notifyDataSetChanged(){
			super.notifyDataSetChanged();
		}
		
		public Object getItem(int position)
		{
			return position; 
		} 
		
		public long getItemId(int position)
		{ 
			return position; 
		}  	
		class ViewHolder { 	
			TextView deviceText;
			TextView deviceipText;
			Switch pushSwitcher;
			ImageView devStatusImg;			
		} 
		
		public View getView(int position, View convertView, ViewGroup parent)
		{ 
			ViewHolder holder = null; 		
			
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.alarm_listview_item, null); 				 				
				holder = new ViewHolder();
				holder.devStatusImg = (ImageView)convertView.findViewById(R.id.device_status_img);
				holder.deviceText = (TextView)convertView.findViewById(R.id.alarm_device_name_text);
				holder.deviceipText = (TextView)convertView.findViewById(R.id.alarm_deviceip);
				holder.pushSwitcher = (Switch)convertView.findViewById(R.id.alarm_push_switch);
				convertView.setTag(holder); 					
			}else { 				
				holder = (ViewHolder)convertView.getTag(); 			
			}
			// recycled rows must point the switch at the current position
			holder.pushSwitcher.setTag(position);

			EyeHomeDevice devInfo = devManager.getEyeHomeDeviceByDevName(groupList.get(position));

			holder.deviceText.setText(devInfo.getDeviceName());
			String addressInfo;
			if(!devInfo.isUseDDNSid()){
				addressInfo = getString(R.string.login_ip) + ":" + devInfo.getDeviceIP();
				holder.deviceipText.setText(addressInfo);
			}else{
				addressInfo = getString(R.string.login_ddns_id) +  ":" + devInfo.getPushId();
				holder.deviceipText.setText(addressInfo);
			}
			
			if(devInfo.isLogined()){			
				holder.pushSwitcher.setEnabled(true);
				holder.devStatusImg.setBackgroundResource(R.drawable.device_state_on);
			}else{
				holder.pushSwitcher.setEnabled(false);
				holder.devStatusImg.setBackgroundResource(R.drawable.device_state_off);
			}
			
			// While a bind or unbind is pending, the switch keeps the user's new position instead
			// of being reset to the stored push state.
			if(!waitDialog.isShowing())
			    holder.pushSwitcher.setChecked(devInfo.isUsedPush());
			holder.pushSwitcher.setOnCheckedChangeListener(onCheckedChangeListener);
        return convertView; 	
		} 
	} 
		

}
