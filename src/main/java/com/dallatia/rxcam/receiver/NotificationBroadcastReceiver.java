package com.dallatia.rxcam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallatia.rxcam.service.NotificationService;

/**
 * Hands a push service's delivery to NotificationService; completeWakefulIntent ends the work of
 * one delivery.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClass(context, NotificationService.class);
        context.startService(service);
    }

    public static boolean completeWakefulIntent(Intent intent) {
        return intent != null;
    }
}
