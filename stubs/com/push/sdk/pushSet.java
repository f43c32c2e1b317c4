/*
 * STAND-IN for the LT push service's client library: no push server is reached. A bind or unbind
 * is answered at once through the callback (1 bound, 4 unbound), as the service would answer.
 */
package com.push.sdk;

import android.content.Context;

public class pushSet {

    public interface PushSetCallBack {
        void OnPushSetCallBack(String pushId, int result);

        void OnPhoneResCallBack(boolean ok);
    }

    private static PushSetCallBack callBack;

    public static void initPush(Context context, PushSetCallBack cb) {
        callBack = cb;
    }

    public static void removeLastPush() {
    }

    public static void mobileRegister() {
        if (callBack != null) {
            callBack.OnPhoneResCallBack(true);
        }
    }

    public static void setPushService(int type, PushService.ServiceCallBack serviceCallBack) {
        PushService.callBack = serviceCallBack;
    }

    /** op 2 binds, 1 unbinds the device's alarms to this phone. */
    public static void alsrmSet(int op, String deviceName, String pushId, String companyId) {
        if (callBack != null) {
            callBack.OnPushSetCallBack(pushId, op == 2 ? 1 : 4);
        }
    }
}
