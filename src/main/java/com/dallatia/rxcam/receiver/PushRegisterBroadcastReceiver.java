package com.dallatia.rxcam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Hears the results of a push registration: a failure's "error_id" string is toasted.
 */
public class PushRegisterBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int errorId = intent.getIntExtra("error_id", 0);
        if (errorId != 0) {
            Toast.makeText(context, errorId, Toast.LENGTH_SHORT).show();
        }
    }
}
