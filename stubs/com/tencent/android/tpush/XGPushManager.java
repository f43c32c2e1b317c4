/*
 * STAND-IN for the Tencent XG push service: registerPush hands this phone's token, made from the
 * package, to the app (PushRegisterIntentService.tencentToken); no Tencent server is reached.
 */
package com.tencent.android.tpush;

import android.content.Context;

import com.dallatia.rxcam.service.PushRegisterIntentService;

public class XGPushManager {

    public static void registerPush(Context context) {
        PushRegisterIntentService.tencentToken = "xg-" + Integer.toHexString(context.getPackageName().hashCode());
    }

    public static void unregisterPush(Context context) {
        PushRegisterIntentService.tencentToken = null;
    }
}
