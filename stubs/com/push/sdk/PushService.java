/*
 * STAND-IN for the LT push service: an alarm delivered with deliver() reaches the registered
 * callback as {device, channel, event type, event time}.
 */
package com.push.sdk;

public class PushService {

    public interface ServiceCallBack {
        void alarmInfoCallBack(String[] info);
    }

    static ServiceCallBack callBack;

    public static void deliver(String[] info) {
        if (callBack != null) {
            callBack.alarmInfoCallBack(info);
        }
    }
}
