/*
 * Connects the LT push SDK (pushSet, PushService) to the app: it registers the phone with the SDK,
 * asks the SDK to bind or unbind devices by push ID, turns the SDK's result codes into the same
 * local bind and unbind broadcasts that PushRegisterIntentService uses, and forwards alarm events
 * to NotificationService. A static list of PushData tracks the push IDs in play: binding adds an
 * entry, results 3 and 4 remove it, and unbinding is ignored for an ID that is not listed. After
 * phone registration succeeds, OnPhoneResCallBack turns on the SDK's push service.
 */
package com.dallatia.rxcam.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import android.support.v4.content.LocalBroadcastManager;

import com.push.sdk.PushService;
import com.push.sdk.pushSet;
import com.dallatia.rxcam.activity.LiveActivity;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.viewdata.PushData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushServiceCallBack implements pushSet.PushSetCallBack, PushService.ServiceCallBack {
	private static final String TAG = PushServiceCallBack.class.getSimpleName();
	
	private Context mContext;
	/**
	 * Static, so every instance shares the same entries; it is searched by push ID in getPushData.
	 */
	public static List<PushData> mPushDataList = new ArrayList<PushData>();
	
	private DevicesManager mDevicesManager;
	
	public PushServiceCallBack(Context context){
		mContext = context;
		// Any failure during SDK setup is only logged, and the object is still built.
		try {
			pushSet.initPush(mContext,this);
			pushSet.removeLastPush();
			pushSet.mobileRegister();
		} catch (Exception e) {
			Log.i(TAG, "PushServiceCallBack init fail!");
		}
		if(mDevicesManager == null){
			mDevicesManager = DevicesManager.getInstance(context);
		}
	}
	
	public void unRegisterPushService(String strDeviceName,String strPushId,String strCompanyId,boolean del_flag){
		// An ID that was never bound through this object is ignored, and nothing is broadcast for
		// it.
		PushData pushData = getPushData(strPushId);
		if(pushData == null){
			return;
		}
		// Stored so OnPushSetCallBack can return the flag with the unbind result.
		pushData.setmDelFlag(del_flag);
		pushSet.alsrmSet(1,strDeviceName,strPushId,strCompanyId);
	}
	
	@Override
	public void OnPhoneResCallBack(boolean isSuccess) {
		if(isSuccess){
			pushSet.setPushService(1,this);
		}
	}

	public void BingingPushService(String strDeviceName,String strPushId,String strCompanyId){
		
		// A repeated bind reuses the existing entry, so the list holds at most one entry per push
		// ID added here.
		PushData pushData = getPushData(strPushId);
		if(pushData == null){
			pushData = new PushData(strDeviceName,strPushId,strCompanyId);
			mPushDataList.add(pushData);
		}
		    
		
		pushSet.alsrmSet(2,strDeviceName,strPushId,strCompanyId);
	}
	
	@Override
	public void OnPushSetCallBack(String pushId, int cmpResult) {
		
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		PushData pushData = getPushData(pushId);
		if(pushData == null){
			
			return;
		}
		extras.putString("pushid", pushId);
		extras.putString("devicename", pushData.getmDeviceName());
		extras.putString("companyid", pushData.getmCompanyId());
		extras.putBoolean("del_flag", pushData.ismDelFlag());
		// Results 1 and 2 mean bind success, 3 bind failure, 4 unbind success and 5 unbind
		// failure, and any other code is treated as bind failure; flag_type 0, 1 or 2 marks the
		// last three.
		if(cmpResult == 1 || cmpResult == 2){
			intent.setAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");
		}else if(cmpResult == 3){
			extras.putInt("flag_type", 0);
			intent.setAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");
			mPushDataList.remove(pushData);
		}else if(cmpResult == 4){
			extras.putInt("flag_type", 1);
			intent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
			mPushDataList.remove(pushData);
		}else if(cmpResult == 5){
			extras.putInt("flag_type", 2);
			// Kept, so that unregistering can be tried again.
			intent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
		}else{
			intent.setAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");
		}
		
		intent.putExtras(extras);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * alarmInfo[0] 设备名称
	 * alarmInfo[1] 通道号
	 * alarmInfo[2] 事件类型
	 * alarmInfo[3] 事件时间
	 */
	@Override
	public void alarmInfoCallBack(String[] alarmInfo) {
		
		// Alarms are dropped while LiveActivity.isOnLive is set.
		if(!LiveActivity.isOnLive){
			EyeHomeDevice[] devices = mDevicesManager.getAllDevices();
			if(devices != null && devices.length > 0){
				for(EyeHomeDevice device : devices){
					// A device qualifies when it has a non-empty push ID, push turned on, and a
					// name equal to alarmInfo[0]; every qualifying device with that name triggers
					// a separate send.
					if(device.getPushId() != null && !"".equals(device.getPushId()) && device.isUsedPush()){
						if(alarmInfo[0].equals(device.getDeviceName())){
							sendMsgBroadcast(alarmInfo);	
						}
					}
				}
			}
		}
		
	}
	
	private void sendMsgBroadcast(String[] alarmInfo){
		
		Date d = null;
		String strTime = null;
		try {
			// Converts the alarm time to whole epoch seconds, for example 12,345 ms becomes "12";
			// if the text does not parse, the current time is used instead.
			d = TimeBarUtil.mAlarmTimeFormat.parse(alarmInfo[3]);
			strTime = String.valueOf(d.getTime() / 1000);
			
		} catch (ParseException e) {
			strTime = String.valueOf(System.currentTimeMillis() / 1000);
		}
		// Starts NotificationService directly rather than sending a broadcast.
		Intent intent = new Intent(mContext, NotificationService.class);
		intent.setAction("com.dallatia.intent.action.PROGRESS_LT_MSG");	
		Bundle extras = new Bundle();
		extras.putString("device_name", alarmInfo[0]);
		extras.putString("event_channel", alarmInfo[1]);
		extras.putString("event_type", alarmInfo[2]);
		extras.putString("event_time", strTime);
		intent.putExtras(extras);
		mContext.startService(intent);
	}
	
	/**
	 * Returns the first entry whose push ID matches, or null when none does.
	 */
	private PushData getPushData(String strPushId){
		PushData position = null;
		for(PushData pushData : mPushDataList){
			if(strPushId.equals(pushData.getmPushId())){
				position = pushData;
				break;
			}
		}
		return position;
	}

}
