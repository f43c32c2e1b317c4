/*
 * Turns alarm pushes from several push channels into either system notifications or in-app alarm
 * entries, running as a started, unbound Android service. onStartCommand sends each intent by its
 * action to a handler, which finds the device by push ID, MAC address or name, checks that the
 * device uses push, and passes the alarm to a send method. When the app is in the background, the
 * send method posts a notification; tapping it starts this service again with the play-alarm-video
 * action. Otherwise it adds an AlarmInfo to the shared static list and sends a local broadcast so
 * the UI refreshes. Setup in onCreate and teardown in onDestroy are each guarded by the shared
 * flags in Intents.
 */
package com.dallatia.rxcam.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.android.pushservice.PushManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.activity.RemoteVideoPlayActivity;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.receiver.PushRegisterBroadcastReceiver;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.Utils;
import com.dallatia.rxcam.util.XmlUtil;
import com.dallatia.rxcam.viewdata.AlarmInfo;
import com.dallatia.rxcam.viewdata.AlarmType;
import com.dallatia.rxcam.viewdata.NotificationInfo;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class NotificationService extends Service {

	private final String TAG = NotificationService.class.getSimpleName();
	
	/**
	 * Device registry used for every lookup by push ID, MAC address or device name, and for
	 * teardown in destoryAll.
	 */
	private DevicesManager mDevicesManager;
	
	private NotificationManager mNotificationManager;
	
	/**
	 * Static, so it outlives this service instance within the process; it gets one entry (device
	 * name, notification id, channel) for each notification posted, holding the same id passed to
	 * notify.
	 */
	public static LinkedList<NotificationInfo> mNotificationInfoList = new LinkedList<NotificationInfo>();
	
	/**
	 * Static list of alarms shared with the UI. Send methods add to it while the app is in the
	 * foreground, and the play path adds to it when a notification is opened; getAlarmListNotSel
	 * counts the entries not yet selected.
	 */
	public static List<AlarmInfo> mAlarmInfoList = new ArrayList<AlarmInfo>();
	
	/**
	 * Alarm types read from XML in onCreate; getAlarmType uses a push's numeric type code as an
	 * index into this list.
	 */
	private ArrayList<AlarmType> mAlarmTypelList;
	
	/**
	 * Scratch calendar shared by the send methods: each one sets its time, then reads it back for
	 * the display text and the "play_tiem" extra, so a send must finish with it before the next
	 * one sets it again.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	
	/**
	 * Last known network state, seeded in onCreate.
	 */
	private boolean isConnected = false;
	
	private PushRegisterBroadcastReceiver mNotifyReceiver;
	
	private LocalBroadcastManager mLocalBroadcastManager;
	
	private IntentFilter mIntentFilter;
	
	private boolean isRegister = false;
	
	/**
	 * Per-instance counter added to a fixed base to form each notification's id and PendingIntent
	 * request code; it starts at 0 for every new service instance.
	 */
	private int noticeIndex = 0;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so clients can only reach the service through startService.
		return null;
	}

	@Override
	public void onCreate() {
		initBroadcastReceiver();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The zone is set on the calendar only; the formatters in the send methods use the default
		// zone, so shown times are still local.
		mCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Loaded before any push is handled, since getAlarmType indexes this list.
		mAlarmTypelList = XmlUtil.readAlarmTypeXML(this);
		mDevicesManager = DevicesManager.getInstance(this);
		// Gives the starting network state before any connectivity change is compared with it.
		isConnected = AppUtil.checkAllNetWorkConnected(this);
		// The shared flag lets library setup and the device load from the database run once, until
		// the teardown in onDestroy undoes them and a service created again sets them up again.
		if(!Intents.isInitLib){
			AppUtil.init(this);
			AppUtil.loadAllDevicesFromDB(this);
			Intents.isInitLib = true;
			Intents.isDeInitLib = false;
		}
		super.onCreate();
	}

	public static void initTencentPush(Context context){
		// Turns on the Tencent push library's debug mode, then registers this device for pushes.
		XGPushConfig.enableDebug(context, true);
		XGPushManager.registerPush(context);
	}
	
	public static void initBaiduPush(Context context){
		// The API key comes from the manifest meta-data entry "BD_API_KEY", read through
		// Utils.getMetaValue.
		PushManager.startWork(context.getApplicationContext(), 
				0, 
				Utils.getMetaValue(context, "BD_API_KEY"));
	}
	
	private void testSendMsg(){
		new Thread(){
			@Override
			public void run() {
				while(true){
					sendTKNotification("FRS9ATEYJSVUTMPMKRKJ", "1-0-0-0-0-0-0-0", 0, "1234567890");
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Plays an alarm's video, or takes an alarm that a push service delivered. START_NOT_STICKY keeps the system from
	 * recreating the service after it is killed unless start requests are pending.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is ignored and the service just returns its start mode.
		if(intent != null){
			String action = intent.getAction();
			// Pushes that arrive through Google Cloud Messaging take the TK path.
			if(action.equals("com.google.android.c2dm.intent.RECEIVE")){
				progressTKMsg(intent);
			} else if(action.equals("com.dallatia.intent.action.PROGRESS_LT_MSG")){
				progressLTMsg(intent);
			} else if(action.equals("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO")){
				// Reads the extras written by the send methods when they built the notification's
				// PendingIntent, using the same keys, "play_tiem" included; without a bundle
				// nothing is played.
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					String deviceName = bundle.getString("devicename");
					String channel = bundle.getString("channel");
					long play_time = bundle.getLong("play_tiem");
					String title_str = bundle.getString("title_str");
					String msg_str = bundle.getString("msg_str");
					boolean select = bundle.getBoolean("select");
					int alarmindex = bundle.getInt("alarmindex");
					int pushType = bundle.getInt("pushType");
					progressPlayAlarmVideo(deviceName, channel,
							play_time, title_str, msg_str, 
							select, alarmindex, pushType);
				}
			} else if(action.equals("com.dallatia.intent.action.bd.RECEIVE")){
				progressBDMsg(intent);
			} else if(action.equals("com.dallatia.intent.action.xg.RECEIVE")){
				progressXGMsg(intent);
			}
		}
		return START_NOT_STICKY;
	}
	
	private void progressNetConnectivityChange(){
		boolean tmpConnected = AppUtil.checkAllNetWorkConnected(this);
		if(isConnected != tmpConnected){
			isConnected = tmpConnected;
			if(isConnected){
				mDevicesManager.loginAllDev(this);
			} else {
				mDevicesManager.logoutAllDevicesNoDel();
			}
		}
	}
	
	/**
	 * Opens alarm video playback. If RemoteVideoPlayActivity is not online it is started directly;
	 * otherwise the running player gets a local broadcast carrying the same extras.
	 */
	private void progressPlayAlarmVideo(String deviceName, String channel,
			long play_time, String title_str, String msg_str, 
			boolean select, int alarmindex, int pushType){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("push", true);
		bundle.putString("devicename", deviceName);
		bundle.putString("channel", channel);
		bundle.putInt("alarmindex", alarmindex);
		bundle.putInt("pushType", pushType);
		bundle.putBoolean("isPlayLive", false);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context;
		// CLEAR_TOP reuses an existing instance in the task.
		if(!RemoteVideoPlayActivity.isOnLine){
			bundle.putLong("play_tiem", play_time);
			bundle.putInt("type", 4);
			intent.setClass(this, RemoteVideoPlayActivity.class);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					|Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			intent.setAction("com.dallatia.intent.action.PLAY_ALARM_VIDEO");
			bundle.putLong("play_tiem", play_time);
			bundle.putInt("type", 4);
			intent.putExtras(bundle);
			mLocalBroadcastManager.sendBroadcast(intent);
		}
		
		// The send methods always pass select as false, so opening a notification also records the
		// alarm in the shared list with its select flag true.
		if(!select){
			AlarmInfo alarm = new AlarmInfo(deviceName, title_str, channel, msg_str, true, 
					play_time, 4, true, pushType);
			mAlarmInfoList.add(alarm);
		} 
	}
	
	/**
	 * Handles a TK push: the "uid" extra is the device's push ID, and the message is passed on
	 * only when the device is known, uses push, and the GCM message type is a regular message.
	 */
	private void progressTKMsg(Intent intent){
		Bundle extras = intent.getExtras();
		if(!extras.isEmpty()){
			String pushID = extras.getString("uid");
			// A missing or empty push ID drops the message without the disable request that
			// sendTKNotification would otherwise send.
			if(pushID == null) return;
			if(pushID.equals("")) return;
			
			EyeHomeDevice eyeHomeDevice = mDevicesManager
					.getEyeHomeDeviceByPushID(pushID);
			if(eyeHomeDevice != null){
				if(eyeHomeDevice.isUsedPush()){
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
					String messageType = gcm.getMessageType(intent);
					if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)){
						String event_type = extras.getString("event_type");
						String event_time = extras.getString("event_time");
						// A missing or non-numeric event_type leaves 0, which decodes to channel 0
						// and event 0.
						int eventTypeInt = 0;
						try{
							eventTypeInt = Integer.parseInt(event_type);
						} catch(NumberFormatException e){
							e.printStackTrace();
						}
						// event_type packs the channel in bits 8 to 15 and the event in bits 0 to
						// 7; for example 515 (0x0203) gives channel 2 and event 3.
						int channelIndex = getChannelIndexFromEventType(eventTypeInt);
						int event = getEventFromEventType(eventTypeInt);
						sendTKNotification(pushID, String.valueOf(channelIndex), event, event_time);
					}
				}
			}
		}
	}

	/**
	 * Handles a BD push. Here the pushID extra is looked up as a MAC address, and channelID holds
	 * one or more channel numbers joined by "-".
	 */
	private void progressBDMsg(Intent intent){
		Bundle extras = intent.getExtras();
		if(!extras.isEmpty()){
			String pushID = extras.getString("pushID");
			String channelID = extras.getString("channelID");
			int alarmType = extras.getInt("alarmType");
			String alarmTime = extras.getString("alarmTime");
			if(pushID == null) return;
			if(pushID.equals("")) return;
			
			EyeHomeDevice eyeHomeDevice = mDevicesManager
					.getEyeHomeDeviceByMacAddr(pushID);
			if(eyeHomeDevice != null){
				if(eyeHomeDevice.isUsedPush()){
					sendBDNotification(pushID, channelID, alarmType, alarmTime);
				}
			}
		}
	}
	
	private void progressXGMsg(Intent intent){
		Bundle extras = intent.getExtras();
		if(!extras.isEmpty()){
			String pushID = extras.getString("pushID");
			String channelID = extras.getString("channelID");
			int alarmType = extras.getInt("alarmType");
			String alarmTime = extras.getString("alarmTime");
			if(pushID == null) return;
			if(pushID.equals("")) return;
			
			EyeHomeDevice eyeHomeDevice = mDevicesManager
					.getEyeHomeDeviceByMacAddr(pushID);
			if(eyeHomeDevice != null){
				if(eyeHomeDevice.isUsedPush()){
					sendXGNotification(pushID, channelID, alarmType, alarmTime);
				}
			}
		}
	}
	
	/**
	 * An alarm of the LT push service names the device; it is told like a TK alarm of the
	 * device's push ID. event_time is in seconds since the epoch.
	 */
	private void progressLTMsg(Intent intent){
		// The device is found by name, and the alarm is then sent under its stored push ID so
		// sendTKNotification finds the same device again.
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(intent.getStringExtra("device_name"));
		if(eyeHomeDevice != null && eyeHomeDevice.isUsedPush()){
			int eventType = 0;
			try{
				eventType = Integer.parseInt(intent.getStringExtra("event_type"));
			} catch(NumberFormatException e){
				e.printStackTrace();
			}
			// event_channel and event_time are passed through as strings; sendTKNotification
			// parses them and drops the alarm if either is not a number.
			sendTKNotification(eyeHomeDevice.getPushId(), intent.getStringExtra("event_channel"),
					eventType, intent.getStringExtra("event_time"));
		}
	}

	@Override
	public void onDestroy() {
		boolean tmp = isRegister;
		destoryAll();
		// Push clients are stopped after the shared teardown.
		PushManager.stopWork(this);
		XGPushManager.unregisterPush(this);
		super.onDestroy();
	}

	/**
	 * Builds a TK alarm. The title is the localised alarm type name, or a generic heading for an
	 * unknown type. The text reads "device:<name> channel:<n> <HH:mm dd/MM>", where the time comes
	 * from alarmTime in epoch seconds.
	 */
	private void sendTKNotification(String pushID, String channelID, int alarmType, String alarmTime){
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByPushID(pushID);
		// A push ID that matches no device makes the register service disable push for that ID, so
		// later alarms from it stop.
		if(eyeHomeDevice == null){
			// unknown device: ask the register service to disable its push
			Intent disablePushService = new Intent(this, PushRegisterIntentService.class);
			Bundle bundle = new Bundle();
			bundle.putString("pushid", pushID);
			disablePushService.putExtras(bundle);
			disablePushService.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
			startService(disablePushService);
			return;
		}
			
		String deviceName = eyeHomeDevice.getDeviceName();
		
		String msgTitle = getString(R.string.alarm_content_head);
	
		// Returns null for a type code outside the loaded list, which keeps the generic heading.
		AlarmType alarm = getAlarmType(alarmType);
		if(alarm != null){
			// The Chinese name is used when AppUtil.isLunarSetting is true, the English name
			// otherwise.
			msgTitle = AppUtil.isLunarSetting() ? alarm.getZhName() : alarm.getEnName();
		} 
		
		DateFormat df = new SimpleDateFormat("HH:mm dd/MM", Locale.getDefault());
		String msgTime = "";
		
		try{
			long alarm_time = Long.parseLong(alarmTime);
			// Converts epoch seconds to milliseconds; "1440000000" becomes 1440000000000.
			mCalendar.setTimeInMillis(alarm_time * 1000);
			msgTime = df.format(mCalendar.getTime());
			
			StringBuffer msg = new StringBuffer();
			String tmpDevName;
			// Names longer than 15 characters are cut to their first 10 plus "..":
			// "FrontDoorCamera01" (17) becomes "FrontDoorC..".
			if(deviceName.length() > 15){
				tmpDevName = deviceName.substring(0, 10) + "..";
			} else {
				tmpDevName = deviceName;
			}
			msg.append(getString(R.string.alarm_device_name));
			msg.append(":");
			msg.append(tmpDevName);
			msg.append(" " + getString(R.string.channel));
			// Channels are shown from 1: "0" shows as 1. A null or non-numeric channelID throws
			// NumberFormatException, which ends the method without notifying.
			msg.append(":" + (Integer.parseInt(channelID) + 1));
			msg.append(" " + msgTime);
			// In the background the alarm becomes a system notification; in the foreground it goes
			// straight into the in-app list.
			if(AppUtil.isApplicationBroughtToBackground(getApplicationContext())){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The id differs for each notification from this instance, so notifications do not
				// replace one another, and PendingIntents with different request codes keep their
				// own extras.
				int no = noticeIndex + 2131165325;
				bundle.putBoolean("push", true);
				bundle.putString("devicename", deviceName);
				bundle.putString("channel", channelID);
				bundle.putString("title_str", msgTitle);
				bundle.putInt("alarmindex", no);
				bundle.putInt("pushType", 0);
				// Carries the alarm time in milliseconds read back from mCalendar, which the play
				// path passes on as the playback start.
				bundle.putLong("play_tiem", mCalendar.getTimeInMillis());
				bundle.putInt("type", 4);
				bundle.putString("msg_str", msg.toString());
				bundle.putBoolean("select", false);
				intent.putExtras(bundle);
				// Tapping the notification restarts this service with the play action, which
				// onStartCommand sends to progressPlayAlarmVideo.
				intent.setClass(this, NotificationService.class);
				intent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
				PendingIntent contentIntent = 
						PendingIntent.getService(this, no, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				Notification notification = new Notification(R.drawable.icon, 
						msgTitle, 0);
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.ledARGB = Color.BLUE;
				notification.ledOnMS = 5000; //闪光时间，毫秒
				// Plain assignment replaces any earlier flags, leaving only auto-cancel.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.contentIntent = contentIntent;
				NotificationInfo notificationInfo = new NotificationInfo(
						deviceName, no, channelID);
				mNotificationInfoList.add(notificationInfo);
				// Set send Notification
				mNotificationManager.notify(deviceName, no, notification);
				noticeIndex++;
				
			} else {
				// In the foreground no notification is posted; the alarm is listed and
				// REFRESH_ALARM_MSG tells local receivers to reload the list.
				AlarmInfo alarmInfo = new AlarmInfo(
						deviceName, msgTitle, channelID, msg.toString(),
						true, mCalendar.getTimeInMillis(),
						4, 0);
				mAlarmInfoList.add(alarmInfo);
				Intent intent = new Intent();
				intent.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
				mLocalBroadcastManager.sendBroadcast(intent);
			}
		} catch(NumberFormatException e){
			// A malformed alarm time or channel drops the alarm silently.
			return;
		}
	}
	
    /**
     * Builds a BD alarm. The ticker is "<device>-<type name>-<alarmTime>", the notification text
     * is the raw alarmTime, and the in-app text lists the alarmed channels, split into analog and
     * IP channels.
     */
    private void sendBDNotification(String macAddr, String data, int alarmType, String alarmTime){
    	
    	EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByMacAddr(macAddr);
    	if(eyeHomeDevice == null){
    		// unknown device: ask the register service to disable its push
    		Intent disablePushService = new Intent(this, PushRegisterIntentService.class);
			Bundle bundle = new Bundle();
			bundle.putString("pushid", macAddr);
			disablePushService.putExtras(bundle);
			disablePushService.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
			startService(disablePushService);
			return;
    	}
    	
    	// alarmTime is parsed by TimeBarUtil; a time it cannot parse drops the alarm.
    	Date date = TimeBarUtil.getStr2DateTime(alarmTime);
    	if(date == null) return;
    	
    	String oldDevName = eyeHomeDevice.getDeviceName();
    	StringBuffer msg = new StringBuffer();
    	msg.append(eyeHomeDevice.getDeviceName());
    	msg.append("-");
    	AlarmType alarm = getAlarmType(alarmType);
		// An unknown type is named as type 1.
		if(alarm == null){
			alarm = getAlarmType(1);
		}
		if(AppUtil.isLunarSetting()){
			msg.append(alarm.getZhName());
		} else {
			msg.append(alarm.getEnName());
		}
    	msg.append("-");
    	msg.append(alarmTime);
    	
    	try{
    		long time = date.getTime();
    		mCalendar.setTimeInMillis(time);
    		
    		// channel
    		StringBuffer buffer = new StringBuffer();
    		// data is split on "-"; each part is parsed to an int and merged into one byte array
    		// by AppUtil.
    		String[] channels = AppUtil.String2StringsArr(data, "-");
    		int len = channels.length;
    		byte[] mixedByte = new byte[0];
    		for(String strData : channels){
    			int chl = Integer.parseInt(strData);
    			byte[] b = AppUtil.int2Bytes(chl);
    			mixedByte = AppUtil.byteMerger(b, mixedByte);
    		}
    		int chlLength = mixedByte.length;
    		// Without a login response the analog count stays 0, and every alarmed position is
    		// labelled as a plain channel.
    		int analogChlNum = 0;
    		if(eyeHomeDevice.getLoginRsp() != null){
    			analogChlNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
    		}
    		boolean isChlHas = false;
    		boolean isIPChlHas = false;
    		for(int i=0; i<chlLength; i++){
    			// Position i is read at 32*len - i - 1, counting back from the end of the merged
    			// bytes; a byte equal to 49, the character '1', marks position i as alarmed.
    			if(mixedByte[32*len - i - 1] == 49){
    				if(analogChlNum > 0){
    					// Positions below the analog count are analog channels numbered i+1. The
    					// rest are IP channels numbered from 1 after the analog ones.
    					if(i < analogChlNum){
    						if(isChlHas){
    							buffer.append(",");
    						} else {
    							buffer.append(getString(R.string.conf_dev_channel_name_text));
    							buffer.append(":");
    						}
    						buffer.append(String.valueOf(i+1));
    						isChlHas = true;
    					} else {
    						if(isChlHas){
    							buffer.append("    ");
    						}
    						if(isIPChlHas){
    							buffer.append(",");
    						} else {
    							buffer.append(getString(R.string.conf_dev_ipchannel_name_text));
    							buffer.append(":");
    						}
    						// With 4 analog channels and positions 1 and 5 marked, the text is
    						// "<channel>:2    <IP channel>:2".
    						buffer.append(String.valueOf(i-analogChlNum + 1));
    						isIPChlHas = true;
    					}
    				} else {
    					if(isChlHas){
							buffer.append(",");
						} else {
							buffer.append(getString(R.string.conf_dev_channel_name_text));
							buffer.append(":");
						}
						buffer.append(String.valueOf(i+1));
						isChlHas = true;
    				}
    			}
    		}
        	// Same background and foreground split as sendTKNotification, with pushType 1 and the
        	// raw data string stored as the channel.
        	if(AppUtil.isApplicationBroughtToBackground(getApplicationContext())){
        		int no = noticeIndex + 2131165325;
        		Intent intent = new Intent();
        		Bundle bundle = new Bundle();
        		bundle.putBoolean("push", true);
        		bundle.putString("devicename", oldDevName);
        		bundle.putString("channel", data);
        		bundle.putString("title_str", msg.toString());
        		bundle.putInt("alarmindex", no);
        		bundle.putInt("pushType", 1);
        		bundle.putLong("play_tiem", mCalendar.getTimeInMillis());
        		bundle.putInt("type", 4);
        		bundle.putString("msg_str", buffer.toString());
        		bundle.putBoolean("select", false);
        		intent.putExtras(bundle);
        		intent.setClass(this, NotificationService.class);
        		intent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
        		PendingIntent contentIntent = 
        				PendingIntent.getService(this, no, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        		
        		Notification.Builder builder = new Notification.Builder(this);
        		builder.setContentIntent(contentIntent)
        				.setSmallIcon(R.drawable.icon)
        				.setLargeIcon(BitmapFactory.decodeResource(
        							this.getResources(), R.drawable.icon))
        				.setTicker(msg.toString())
        				.setWhen(System.currentTimeMillis())
        				.setAutoCancel(true)
        				.setContentTitle(getString(R.string.app_name))
        				.setContentText(alarmTime);
        		// getNotification returns the notification built so far; its defaults, LED and
        		// flags fields are then changed directly.
        		Notification notification = builder.getNotification();
        		notification.defaults |= Notification.DEFAULT_SOUND;
        		notification.defaults |= Notification.DEFAULT_LIGHTS;
        		notification.ledARGB = Color.BLUE;
        		notification.ledOnMS = 5000; //闪光时间，毫秒
        		// Plain assignment replaces whatever flags the builder set, leaving only
        		// auto-cancel.
        		notification.flags = Notification.FLAG_AUTO_CANCEL;
        		NotificationInfo notificationInfo = new NotificationInfo(
        				oldDevName, no, data);
        		mNotificationInfoList.add(notificationInfo);
        		// Set send Notification
        		mNotificationManager.notify(oldDevName, no, notification);
        		noticeIndex++;
        	} else {
        		AlarmInfo alarmInfo = new AlarmInfo(
        				oldDevName, msg.toString(), data, buffer.toString(), 
        				true, mCalendar.getTimeInMillis(),
        				4, 1);
        		mAlarmInfoList.add(alarmInfo);
        		Intent intent = new Intent();
        		intent.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
        		mLocalBroadcastManager.sendBroadcast(intent);
        	}
        } catch(NumberFormatException e){
        }
    }
    
	/**
	 * Builds an XG alarm with the same title and text as sendTKNotification, but alarmTime is a
	 * date string parsed by TimeBarUtil rather than epoch seconds, and channelID is parsed before
	 * any text is built.
	 */
	private void sendXGNotification(String macAddr, String channelID, int alarmType,
			String alarmTime){
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByMacAddr(macAddr);
		// An unknown MAC address makes the register service disable push for it.
		if(eyeHomeDevice == null){
			// unknown device: ask the register service to disable its push
    		Intent disablePushService = new Intent(this, PushRegisterIntentService.class);
			Bundle bundle = new Bundle();
			bundle.putString("pushid", macAddr);
			disablePushService.putExtras(bundle);
			disablePushService.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
			startService(disablePushService);
			return;
		}
		
		Date date = TimeBarUtil.getStr2DateTime(alarmTime);
		if(date == null) return;
		
		int channel;
		try{
			// A non-numeric channel drops the alarm before the message is built.
			channel = Integer.parseInt(channelID);
		} catch(NumberFormatException e){
			return;
		}
		String deviceName = eyeHomeDevice.getDeviceName();

		String msgTitle = getString(R.string.alarm_content_head);
	
		AlarmType alarm = getAlarmType(alarmType);
		if(alarm != null){
			msgTitle = AppUtil.isLunarSetting() ? alarm.getZhName() : alarm.getEnName();
		} 
		
		DateFormat df = new SimpleDateFormat("HH:mm dd/MM", Locale.getDefault());
		String msgTime = "";
		
		try{
			long alarm_time = date.getTime();
			// date.getTime() is already in milliseconds, so unlike the TK path there is no
			// multiplication.
			mCalendar.setTimeInMillis(alarm_time);
			msgTime = df.format(mCalendar.getTime());
			
			StringBuffer msg = new StringBuffer();
			String tmpDevName;
			if(deviceName.length() > 15){
				tmpDevName = deviceName.substring(0, 10) + "..";
			} else {
				tmpDevName = deviceName;
			}
			msg.append(getString(R.string.alarm_device_name));
			msg.append(":");
			msg.append(tmpDevName);
			msg.append(" " + getString(R.string.channel));
			msg.append(":" + (channel+1));
			msg.append(" " + msgTime);
		// Same background and foreground split as the other send methods, with pushType 2.
		if(AppUtil.isApplicationBroughtToBackground(getApplicationContext())){
			
			int no = noticeIndex + 2131165325;

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("push", true);
			bundle.putString("devicename", deviceName);
			bundle.putString("channel", channelID);
			bundle.putString("title_str", msgTitle);
			bundle.putInt("alarmindex", no);
			bundle.putInt("pushType", 2);
			bundle.putLong("play_tiem", mCalendar.getTimeInMillis());
			bundle.putInt("type", 4);
			bundle.putString("msg_str", msg.toString());
			bundle.putBoolean("select", false);
			intent.putExtras(bundle);
			intent.setClass(this, NotificationService.class);
			intent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
			PendingIntent contentIntent = 
					PendingIntent.getService(this, no, intent, 
							PendingIntent.FLAG_UPDATE_CURRENT);
			
			Notification.Builder builder = new Notification.Builder(this);
    		builder.setContentIntent(contentIntent)
    				.setSmallIcon(R.drawable.icon)
    				.setLargeIcon(BitmapFactory.decodeResource(
    							this.getResources(), R.drawable.icon))
    				.setTicker(msgTitle)
    				.setWhen(System.currentTimeMillis())
    				.setAutoCancel(true)
    				.setContentTitle(msgTitle)
    				.setContentText(msg.toString());
    		Notification notification = builder.getNotification();
			notification.defaults |= Notification.DEFAULT_SOUND;
        	notification.defaults |= Notification.DEFAULT_LIGHTS;
        	notification.ledARGB = Color.BLUE;
        	notification.ledOnMS = 5000; //闪光时间，毫秒
        	notification.flags = Notification.FLAG_AUTO_CANCEL;
			NotificationInfo notificationInfo = new NotificationInfo(
					deviceName, no, channelID);
			mNotificationInfoList.add(notificationInfo);
			// The counter is advanced before notify here, but the id was already taken into no, so
			// the posted id is unaffected.
			noticeIndex++;
			// Set send Notification
			mNotificationManager.notify(deviceName, no, notification);
			
		} else {
			AlarmInfo alarmInfo = new AlarmInfo(
					deviceName, msgTitle, channelID, msg.toString(),
					true, mCalendar.getTimeInMillis(),
					4, 2);
			mAlarmInfoList.add(alarmInfo);
			Intent intent = new Intent();
			intent.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
			mLocalBroadcastManager.sendBroadcast(intent);
		}
		} catch(NumberFormatException e){
			return;
		}
	}
	
	/**
	 * The type code is a direct index into the XML list; negative or too-large codes give null.
	 */
	private AlarmType getAlarmType(int alarmType){
		if(alarmType >= mAlarmTypelList.size() || alarmType < 0) return null;
		return mAlarmTypelList.get(alarmType);
	}
	
	@SuppressWarnings("unused")
	private AlarmType getAlarmType(String text){
		int size = mAlarmTypelList.size();
		for(int i=0; i<size; i++){
			AlarmType alarm = mAlarmTypelList.get(i);
			if(text.equals(alarm.getEnName()) || text.equals(alarm.getZhName())){
				return alarm;
			}
		}
		return null;
	}
	
	/**
	 * isDeInitLib lets teardown run once per setup. P2P is deinitialised before the database and device
	 * objects are released.
	 */
	private void destoryAll(){
		// Runs once per setup; the flag blocks a second run until onCreate sets things up again.
		if(!Intents.isDeInitLib){
			SCDevice.getInstance().deInitP2P();
			DBhelper.getInstance(this).destroy();
			SCDevice.destroyAll();
			mDevicesManager.deleteAllDevices();
			Intents.isDeInitLib = true;
			// A service created again in this process sets everything up again.
			Intents.isInitLib = false;
		}
	}
	
	/**
	 * Counts the shared alarms whose select flag is false; an empty list gives 0.
	 */
	public static int getAlarmListNotSel(){
		int count = 0;
		for(AlarmInfo alarmInfo : mAlarmInfoList){
			if(!alarmInfo.isSelect()){
				count ++;
			}
		}
		return count;
	}
		
	/**
	 * Must run before any send method or the play path, since both send through this manager;
	 * onCreate calls it first.
	 */
	private void initBroadcastReceiver(){
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	public void showN(){
		new Thread(){
            @Override
            public void run() {
                while(true){
                	try{
                		Thread.sleep(4000);
                	} catch(InterruptedException e){
                		e.printStackTrace();
                	}
        			AlarmInfo alarm = new AlarmInfo("DVR1", "DVE1-Alarm-2015-08-19 13:39:50", "1", "1",
        					true,
        					mCalendar.getTimeInMillis(),
        					4, 1);
        			mAlarmInfoList.add(alarm);
        			Intent intent = new Intent();
        			intent.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
        			mLocalBroadcastManager.sendBroadcast(intent);
                }
            }
        }.start();
	}
	
	/**
	 * Returns bits 8 to 15 as the channel index, or -1 for a negative event type.
	 */
	int getChannelIndexFromEventType(int eventType){
		if(eventType < 0) return -1;
		int alarmType = (eventType >> 8) & 0xff;
		return alarmType;
	}
	
	/**
	 * Returns the low 8 bits as the event code, or -1 for a negative event type; 515 gives 3.
	 */
	int getEventFromEventType(int eventType){
		if(eventType < 0) return -1;
		int alarm = eventType & 0xff;
		return alarm;
	}
	
}
