/*
 * Binds or unbinds push notifications for one device in a queued background service, using one of
 * four routes chosen from the intent extras: a TK push server reached over HTTP with a GCM token,
 * the recorder's own push set up with Baidu or Tencent tokens, or the LT push SDK through
 * AppUtil.mPushServiceCallBack. onCreate reads the phone's device ID, prepares shared app state
 * and loads the server address, and onHandleIntent then checks the request and dispatches it to an
 * enable or disable method. The TK, BD and XG methods report progress to local receivers with
 * START, result and END broadcasts that carry pushid and pushtype. The LT route leaves all
 * reporting to the callback class. The GCM, Baidu and Tencent tokens are static, so they outlive a
 * single service instance.
 */
package com.dallatia.rxcam.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.receiver.NotificationBroadcastReceiver;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.Utils;
import com.dallatia.rxcam.viewdata.PushInfoData;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PushRegisterIntentService extends IntentService {
	public static final String TAG = "PushRegisterIntentService";
	
	
	/**
	 * GCM registration token, held statically so registration runs once per process unless it
	 * returned null; used by both the reg and unreg_mapping URLs.
	 */
	private static String regID;
	/**
	 * Objects of the latest HTTP request, replaced on every connTutkPushServer call; IntentService
	 * handles one intent at a time, so these calls never overlap.
	 */
	private HttpResponse httpRes;
	private HttpClient httpClient;
	private HttpGet httpGet;
	/**
	 * Default TK server, replaced in onCreate by the pushserver property when it is present.
	 */
	private String server = "203.0.113.10"; 
	/**
	 * Sent as the appid parameter of every TK request.
	 */
	private String packageName = "YOUR_TPNS_APP_ID";
	/**
	 * Sender ID given to GCM register in regGcmClient.
	 */
	private String senderID = "YOUR_GCM_SENDER_ID";
	/**
	 * Phone device ID, sent as the imei parameter of every TK request.
	 */
	private String IMEI;
	
	/**
	 * Read by the XG methods; while it is null they skip the device call and broadcast only the
	 * matching END.
	 */
	public static String tencentToken;
	/**
	 * Read by the BD methods, with the same null rule as tencentToken.
	 */
	public static String baiduToken;
	
	public static boolean isInitPushService = false;
	/**
	 * Used for the device-name check in onHandleIntent and for setPushParameter in the BD and XG
	 * methods.
	 */
	private DevicesManager mDevicesManager;
	//推送公司ID
	private final String COMPANY_ID = "YOUR_COMPANY_ID";
	
	
	/**
	 * The name passed to IntentService names its worker thread.
	 */
	public PushRegisterIntentService(){
		super("PushRegisterIntentService");
		
	}

	@Override
	public void onCreate() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Needs the phone-state permission; the value feeds only the TK URLs.
		IMEI = tm.getDeviceId(); 
		
		// Runs only while the static Intents.isInitLib is false, so if another component has
		// already set it, app setup and the device load from the DB are not repeated here.
		if(!Intents.isInitLib){
			AppUtil.init(this);
			AppUtil.loadAllDevicesFromDB(this);
			Intents.isInitLib = true;
		}
		if(mDevicesManager == null){
			mDevicesManager = DevicesManager.getInstance(this);
		}
		// The TK push server's address comes from assets/program.properties (pushserver).
		Properties properties = new Properties();
		try {
			// If the asset is missing or unreadable, the IOException is only logged and the
			// default server stays; if the key is absent, getProperty returns that same default.
			properties.load(getAssets().open("program.properties"));
			server = properties.getProperty("pushserver", server);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Called after the fields are set, so they are ready before the IntentService machinery
		// begins handing over intents.
		super.onCreate();
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent skips all work but still reaches the final completeWakefulIntent call.
		if(intent != null){
		    Bundle bundle = intent.getExtras();
                
		    // Dispatch is by action; REGISTER_GCM is accepted but does nothing beyond the final
		    // completion.
		    if(intent.getAction().equals("com.dallatia.intent.action.ENABLE_DEVICE_PUSH")){
                String pushId = bundle.getString("pushid");
                // A missing pushtype reads as -1 and falls to the LT branch below.
                int pushTypeId = bundle.getInt("pushtype",-1);
                
                // A missing or empty push ID ends the request early with no broadcasts, because no
                // route can bind without it.
                if(pushId == null || pushId.equals("")){
                    NotificationBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }
                boolean delay = bundle.getBoolean("isDelay",false);
                // With isDelay the worker thread sleeps 5 s before going on, so later queued
                // intents wait too; an interrupt is only logged and the work continues.
                if(delay){
                    try {
                        Thread.sleep(5*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                String devName = bundle.getString("devicename");
                // Enabling requires a device that DevicesManager knows by this name; the disable
                // branch makes no such check.
                if(mDevicesManager.getEyeHomeDeviceByDevName(devName) == null){
                    NotificationBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }
                // 0 TK; 1 the recorder's own push through Baidu, or Tencent as platform 2; else LT
                if(pushTypeId == 0){
                    enableTKPush(bundle);
                }else if(pushTypeId == 1){
                    // Only pushplatform 2 selects XG; any other value, including a missing one
                    // read as 0, selects BD.
                    if(bundle.getInt("pushplatform") == 2){
                        enableXGPush(bundle);
                    }else{
                        enableBDPush(bundle);
                    }
                }else{
                    enableLTPush(bundle);
                }
            }else if(intent.getAction().equals("com.dallatia.intent.action.DISABLE_DEVICE_PUSH")){
                String pushId = bundle.getString("pushid");
                int pushTypeId = bundle.getInt("pushtype",-1);
                if(pushId == null || pushId.equals("")){
                    NotificationBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }
                if(pushTypeId == 0){
                    disableTKPush(bundle);
                }else if(pushTypeId == 1){
                    if(bundle.getInt("pushplatform") == 2){
                        disableXGPush(bundle);
                    }else{
                        disableBDPush(bundle);
                    }
                }else{
                    disableLTPush(bundle);
                }
            }else if(intent.getAction().equals("com.dallatia.intent.action.REGISTER_GCM")){
            }
		}
		// Every path that returns normally ends with this call; the early returns above make the
		// same call themselves.
		NotificationBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	/**
	 * Sends START first, registers with GCM if no token is cached yet, then lets
	 * processEnableTKPush send the result and END.
	 */
	private void enableTKPush(Bundle extras){
		/****通知接受数据开始注册****/
		 Intent data = new Intent();  
	     data.setAction("com.dallatia.intent.action.DEVICE_BIND_START");  
	     LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data) ; 
		
		// This is a blocking network call on the worker thread; a null result leaves regID null,
		// so the next request tries again.
		if(regID == null)
			regID = regGcmClient();
		 processEnableTKPush(extras);
	}
	
	/**
	 * Makes two HTTP calls in order, reg_client and then reg_mapping, and counts as successful
	 * only if the mapping response contains registered, updated or Success; error_id names the
	 * failed stage as the GCM token, the client registration or the mapping.
	 */
	private void processEnableTKPush(Bundle extras){
		 Intent data = new Intent();  
		 String uid = extras.getString("pushid");
		 String devName = extras.getString("devicename");
		 // Starts as "error", so any failure before the mapping call ends in DEVICE_BIND_FAIL.
		 String retStr = "error";
		 Long startTime = System.currentTimeMillis();
		 if(regID != null){
			/**
			 * 注册GCM client
			 */
			String strClient = "http://" + server + "/tpns/apns.php?cmd=reg_client&token="+ regID + "&appid="+packageName+"&dev=0&imei=" + IMEI;
			String str = connTutkPushServer(strClient);
			if(str != null){
				/**
				 * 注册TK server
				 */
				String strMapping = "http://" + server + "/tpns/apns.php?cmd=reg_mapping&token="+ regID + "&uid="+uid+"&appid="+packageName+"&imei=" + IMEI;
				retStr = connTutkPushServer(strMapping);
				// Example: a mapping response of "updated" adds no error_id and later gives
				// SUCCESSFUL, while a null response or other text adds the mapping error.
				if(retStr == null || !(retStr.contains("registered") || retStr.contains("updated") || retStr.contains("Success"))){
					data.putExtra("error_id", R.string.mapping_tutk_fail);
				}
			}else{
				data.putExtra("error_id", R.string.registe_tutk_fail);
			}
		 }else{
			 data.putExtra("error_id", R.string.con_google_service_fail);
		 }
		 Long endTime = System.currentTimeMillis();
		 
		 // Keeps the bind from looking instantaneous: if both requests took 300 ms, the thread
		 // sleeps a full 1000 ms, so about 1.3 s pass in total; at 1200 ms no sleep happens.
		 if((endTime - startTime) < 1000){
			 try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		 }
		 
		 Bundle bundle = new Bundle();
		 bundle.putString("pushid", uid);
		 bundle.putString("devicename", devName);
		 bundle.putInt("pushtype", extras.getInt("pushtype",-1));
		 Log.i(TAG, "retStr====" + retStr);
		 if(retStr != null && (retStr.contains("registered") || retStr.contains("updated") || retStr.contains("Success"))){
			 data.setAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");  
			 
		 }else{
			 data.setAction("com.dallatia.intent.action.DEVICE_BIND_FAIL"); 
		 }
		 
		 data.putExtras(bundle);
		 /****通知接受数据结束注册****/
		 LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data);
		 
		 Intent data2 = new Intent();
		 data2.setAction("com.dallatia.intent.action.DEVICE_BIND_END");
		 LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data2);
	}
	
	/**
	 * Sends START, makes one unreg_mapping request, then sends END before the result, the opposite
	 * order to the TK enable path; the START intent object is reused for END.
	 */
	private void disableTKPush(Bundle extras){
		 Intent data = new Intent();  
	     data.setAction("com.dallatia.intent.action.DEVICE_UNBIND_START");  
	     LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data) ; 
	     
	     String retStr = null;
		 String uid = extras.getString("pushid");
		 String devName = extras.getString("devicename");
		 /**
		  * 取消绑定TK server
		  */
		 String strUnMapping = "http://" + server + "/tpns/apns.php?cmd=unreg_mapping&uid="+uid+"&token="+regID+"&appid="+packageName+"&imei=" + IMEI;
		 retStr = connTutkPushServer(strUnMapping);
		 
		 data.setAction("com.dallatia.intent.action.DEVICE_UNBIND_END");  
		 LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data) ; 
		 
			 Intent data2 = new Intent();
		     Bundle bundle = new Bundle();
		     bundle.putString("pushid", uid);
		     bundle.putString("devicename", devName);
		     bundle.putInt("pushtype", extras.getInt("pushtype",-1));
		     
			 // Success needs the exact text "unregistered successfully"; a null response or one
			 // naming a missing device or an error gives UNBIND_FAIL.
			 if(retStr != null && retStr.contains("unregistered successfully")){
				 data2.setAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
				 
			 }else if(retStr == null || retStr.contains("Cannot found device or client") || retStr.contains("error")){
				 data2.setAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
			 }
			 data2.putExtras(bundle);
			 LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data2);
	}
	
	/**
	 * Blocks until GCM answers; an IOException yields null, which processEnableTKPush reports as
	 * the Google service failure.
	 */
	private String regGcmClient(){
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		try {
			String regid = gcm.register(senderID);
			return regid;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null when the URL is null, the request throws, or the status or body is missing;
	 * otherwise it returns the trimmed body whatever the status code, or "error" if the body could
	 * not be read.
	 */
	private String connTutkPushServer(String remoteHost){
		if(remoteHost == null){
			return null;
		}

		httpClient = new DefaultHttpClient();
		httpGet = new HttpGet(remoteHost);
		try {
			httpRes = httpClient.execute(httpGet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			httpRes = null;
		} catch (IOException e) {
			e.printStackTrace();
			httpRes = null;
		}

		if (httpRes == null) {
			return null;
		}
		StatusLine status = httpRes.getStatusLine();

		if (status == null) {
			return null;
		}

		String retData;
		// Both branches read the body the same way; a non-200 body is still returned, and callers
		// judge success only by its text.
		if (status.getStatusCode() == 200) {

			HttpEntity resEntity = httpRes.getEntity();
			if (resEntity == null) {
				return null;
			}
			// Stays "error" if reading the body fails, so callers treat the call as failed.
			retData = "error";
			try {
				retData = EntityUtils.toString(resEntity).trim();
				Log.i(TAG, "@@@@reponse--->" + retData);
			} catch (ParseException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
		} else {
			HttpEntity resEntity = httpRes.getEntity();
			if (resEntity == null) {
				return null;
			}
			retData = "error";
			try {
				retData = EntityUtils.toString(resEntity).trim();
				Log.i(TAG, "@@@@ error reponse--->" + retData);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return retData;
	}

	/**
	 * Only forwards the request to the SDK callback and sends no broadcasts itself; the outcome
	 * arrives later through PushServiceCallBack.OnPushSetCallBack.
	 */
	private void enableLTPush(Bundle extras){
		if(extras == null){
			return;
		}
		String devName = extras.getString("devicename");
		String uid = extras.getString("pushid");
		AppUtil.mPushServiceCallBack.BingingPushService(devName, uid, COMPANY_ID);
	}
	
	private void disableLTPush(Bundle extras){
		if(extras == null){
			return;
		}
		String devName = extras.getString("devicename");
		String uid = extras.getString("pushid");
		// A missing del_flag reads as false; the callback stores it and echoes it in its result
		// broadcast.
		boolean isDelFlag = extras.getBoolean("del_flag");
		AppUtil.mPushServiceCallBack.unRegisterPushService(devName, uid, COMPANY_ID,isDelFlag);
	}
	
	/**
	 * Sends START, writes enable parameters to the device through DevicesManager.setPushParameter,
	 * then sends END and finally the result, which carries pushid and pushtype but no devicename.
	 */
	private void enableBDPush(Bundle bundle)
	{
		Intent data = new Intent();  
	    data.setAction("com.dallatia.intent.action.DEVICE_BIND_START");  
	    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data) ;
	    
	    Log.i(TAG, "enableBDPush*************");
	    // Without the service's token nothing is sent, and the wait for the answer ends.
	    if(bundle == null || baiduToken == null){
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.dallatia.intent.action.DEVICE_BIND_END"));
			return;
		}
		
		String uid = bundle.getString("pushid");
		// A missing dvrId reads as 0.
		int dvrId = bundle.getInt("dvrId");
		int ret = -1;
		
		PushInfoData pushData = new PushInfoData();
		pushData.setPushType(0);
		// A push flag of 1 marks enabling; disableBDPush sends the same fields with 0.
		pushData.setPushFlag(1);
		pushData.setDeviceType(3);
		pushData.setStatus(0);
		// The Baidu token serves as both the device token and the channel ID.
		pushData.setDeviceToken(baiduToken.getBytes());
		pushData.setChannelID(baiduToken.getBytes());
		// API and secret keys are read through Utils.getMetaValue under these names and sent as
		// bytes.
		String baidu_key = Utils.getMetaValue(this,"BD_API_KEY");  
		pushData.setApiKey(baidu_key.getBytes());
		String baidu_secretKey = Utils.getMetaValue(this,"BD_SECRET_KEY");
		pushData.setSecretKey(baidu_secretKey.getBytes());
		ret = mDevicesManager.setPushParameter(dvrId,pushData);
		
		Intent dataEnd = new Intent();
		dataEnd.setAction("com.dallatia.intent.action.DEVICE_BIND_END");  
	    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(dataEnd) ;
	    
	    Intent data2 = new Intent();  
	    Bundle extras2 = new Bundle();
		extras2.putString("pushid", uid);
		extras2.putInt("pushtype", bundle.getInt("pushtype",-1));
		Log.i(TAG, "enableBDPush******************ret="+ret);
	    // Only a positive return counts as success; 0 or a negative value gives BIND_FAIL with the
	    // Baidu error message.
	    if(ret > 0){
	    	data2.setAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");
	    }else{
	    	data2.putExtra("error_id", R.string.registe_baidu_fail);
	    	data2.setAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");
	    }
	    data2.putExtras(extras2);
	     LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data2);
	}
	
	/**
	 * Mirrors enableBDPush with a push flag of 0, reuses the START intent for END, and reports
	 * failure without an error_id.
	 */
	private void disableBDPush(Bundle bundle)
	{
		Intent data = new Intent();  
	    data.setAction("com.dallatia.intent.action.DEVICE_UNBIND_START");  
	    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data) ;
	    
	    Log.i(TAG, "disableBDPush*************");
	    // Without the service's token nothing is sent, and the wait for the answer ends.
	    if(bundle == null || baiduToken == null){
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.dallatia.intent.action.DEVICE_UNBIND_END"));
			return;
		}
		
		String uid = bundle.getString("pushid");
		int dvrId = bundle.getInt("dvrId");
		int ret = -1;
		
		PushInfoData pushData = new PushInfoData();
		pushData.setPushType(0);
		pushData.setPushFlag(0);
		pushData.setDeviceType(3);
		pushData.setStatus(0);
		pushData.setDeviceToken(baiduToken.getBytes());
		pushData.setChannelID(baiduToken.getBytes());
		String baidu_key = Utils.getMetaValue(this,"BD_API_KEY");  
		pushData.setApiKey(baidu_key.getBytes());
		String baidu_secretKey = Utils.getMetaValue(this,"BD_SECRET_KEY");
		pushData.setSecretKey(baidu_secretKey.getBytes());
		ret = mDevicesManager.setPushParameter(dvrId,pushData);
		
		
		data.setAction("com.dallatia.intent.action.DEVICE_UNBIND_END");  
	    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data) ;
	    
	    Intent data2 = new Intent();  
	    Bundle extras2 = new Bundle();
		extras2.putString("pushid", uid);
		extras2.putInt("pushtype", bundle.getInt("pushtype",-1));
	    if(ret > 0){
	    	data2.setAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
	    }else{
	    	data2.setAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
	    }
	    data2.putExtras(extras2);
	    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data2);
	}
	
	/**
	 * Follows the enableBDPush order and result rules but sets message and push types to 2, an
	 * integer access ID, and XG keys.
	 */
	private void enableXGPush(Bundle bundle)
	{
		Intent data = new Intent();  
	    data.setAction("com.dallatia.intent.action.DEVICE_BIND_START");  
	    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data) ;
	    
	    Log.e(TAG, "enableXGPush*************");
	    // Without the service's token nothing is sent, and the wait for the answer ends.
	    if(bundle == null || tencentToken == null){
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.dallatia.intent.action.DEVICE_BIND_END"));
			return;
		}
		
		String uid = bundle.getString("pushid");
		int dvrId = bundle.getInt("dvrId");
		int ret = -1;
		
		PushInfoData pushData = new PushInfoData();
		pushData.setMsgType(2);
		pushData.setPushType(2);
		pushData.setPushFlag(1);
		pushData.setDeviceType(3);
		pushData.setStatus(0);
		// The channel ID is the bytes of the four-letter text "null", not a null value, since only
		// the Tencent token identifies this phone.
		pushData.setChannelID("null".getBytes());
		pushData.setDeviceToken(tencentToken.getBytes());
		pushData.setAccessId(Utils.getMetaIntValue(this,"XG_V2_ACCESS_ID"));
		String xg_key = Utils.getMetaValue(this,"XG_V2_ACCESS_KEY");
		pushData.setApiKey(xg_key.getBytes());
		String xg_secretKey = Utils.getMetaValue(this, "XG_V2_SECRET_KEY");
		pushData.setSecretKey(xg_secretKey.getBytes());
		ret = mDevicesManager.setPushParameter(dvrId,pushData);
		
		Intent dataEnd = new Intent();
		dataEnd.setAction("com.dallatia.intent.action.DEVICE_BIND_END");  
	    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(dataEnd) ;
	    
	    Intent data2 = new Intent();  
	    Bundle extras2 = new Bundle();
		extras2.putString("pushid", uid);
		extras2.putInt("pushtype", bundle.getInt("pushtype",-1));
		Log.i(TAG, "enableXGPush******************ret="+ret);
	    if(ret > 0){
	    	data2.setAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");
	    }else{
	    	data2.putExtra("error_id", R.string.registe_tencent_fail);
	    	data2.setAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");
	    }
	    data2.putExtras(extras2);
	     LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data2);
	}
	
	/**
	 * Mirrors enableXGPush with a push flag of 0 and reports failure without an error_id.
	 */
	private void disableXGPush(Bundle bundle)
	{
		Intent data = new Intent();  
	    data.setAction("com.dallatia.intent.action.DEVICE_UNBIND_START");  
	    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data) ;
	    
	    Log.i(TAG, "disableXGPush*************");
	    // Without the service's token nothing is sent, and the wait for the answer ends.
	    if(bundle == null || tencentToken == null){
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.dallatia.intent.action.DEVICE_UNBIND_END"));
			return;
		}
		
		String uid = bundle.getString("pushid");
		int dvrId = bundle.getInt("dvrId");
		int ret = -1;
		
		PushInfoData pushData = new PushInfoData();
		pushData.setPushType(2);
		pushData.setMsgType(2);
		pushData.setPushFlag(0);
		pushData.setDeviceType(3);
		pushData.setStatus(0);
		pushData.setChannelID("null".getBytes());
		pushData.setDeviceToken(tencentToken.getBytes());
		pushData.setAccessId(Utils.getMetaIntValue(this,"XG_V2_ACCESS_ID"));
		String xg_key = Utils.getMetaValue(this,"XG_V2_ACCESS_KEY");
		pushData.setApiKey(xg_key.getBytes());
		String xg_secretKey = Utils.getMetaValue(this, "XG_V2_SECRET_KEY");
		pushData.setSecretKey(xg_secretKey.getBytes());
		ret = mDevicesManager.setPushParameter(dvrId,pushData);
		
		
		data.setAction("com.dallatia.intent.action.DEVICE_UNBIND_END");  
	    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data) ;
	    
	    Intent data2 = new Intent();  
	    Bundle extras2 = new Bundle();
		extras2.putString("pushid", uid);
		extras2.putInt("pushtype", bundle.getInt("pushtype",-1));
	    if(ret > 0){
	    	data2.setAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
	    }else{
	    	data2.setAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
	    }
	    data2.putExtras(extras2);
	    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data2);
	}
	
}
