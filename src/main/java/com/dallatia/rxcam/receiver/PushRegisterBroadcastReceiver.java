/*
 * For a bind or unbind success, finds the recorder by device name, then by push id, then by
 * treating the push id as a MAC address. It sets the recorder's push flag in memory and saves it
 * through AppUtil. Separately, any intent that carries a non-zero error_id shows a toast, whatever
 * its action.
 */
package com.dallatia.rxcam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

/**
 * Hears the results of a push registration: a success stores whether the device's push is on
 * (usedpush), a failure's "error_id" string is toasted.
 */
public class PushRegisterBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL".equals(action)
                || "com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL".equals(action)) {
            DevicesManager manager = DevicesManager.getInstance(context);
            EyeHomeDevice device = manager.getEyeHomeDeviceByDevName(intent.getStringExtra("devicename"));
            String pushId = intent.getStringExtra("pushid");
            if (device == null) {
                device = manager.getEyeHomeDeviceByPushID(pushId);
            }
            if (device == null && pushId != null) {
                device = manager.getEyeHomeDeviceByMacAddr(pushId);
            }
            if (device != null) {
                // The leading underscore keeps the unbind action from matching, since it ends in
                // UNBIND_SUCCESSFUL; so a bind gives true and an unbind false.
                boolean used = action.endsWith("_BIND_SUCCESSFUL");
                device.setUsedPush(used);
                AppUtil.saveDevicePushServiceStatus(context, used ? 1 : 0, device.getDvrId());
            }
        }
        int errorId = intent.getIntExtra("error_id", 0);
        if (errorId != 0) {
            // error_id is used as a string resource id; the default 0 means no error.
            Toast.makeText(context, errorId, Toast.LENGTH_SHORT).show();
        }
    }
}
