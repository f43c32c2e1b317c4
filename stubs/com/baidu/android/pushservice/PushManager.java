/*
 * STAND-IN for the Baidu push service: startWork binds this phone and hands the channel id made
 * from the API key to the app (PushRegisterIntentService.baiduToken); no Baidu server is reached.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import com.dallatia.rxcam.service.PushRegisterIntentService;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        if (apiKey != null && apiKey.length() > 0) {
            PushRegisterIntentService.baiduToken = "bd-" + Integer.toHexString((apiKey + context.getPackageName()).hashCode());
        }
    }

    public static void stopWork(Context context) {
        PushRegisterIntentService.baiduToken = null;
    }
}
