package com.dallatia.rxcam.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.support.v4.content.LocalBroadcastManager;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.util.CrashApplication;

/**
 * The base of the app's screens: the application, a wait dialog, the head bar, and the alarm
 * dialog. Sets no content, so a subclass may still request window features.
 */
public class AppBaseActivity extends Activity {

    protected CrashApplication application;
    protected ProgressDialog waitDialog;
    protected HeadLayout mHead;
    protected boolean isRegister = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (CrashApplication) getApplication();
        waitDialog = new ProgressDialog(this);
    }

    private BroadcastReceiver mLocalReceiver;

    /** Sets up the head bar: back text, title and next text (0 for none); back finishes. */
    protected HeadLayout initHead(int headId, int undoRes, int titleRes, int nextRes) {
        mHead = (HeadLayout) findViewById(headId);
        mHead.setTitle(undoRes, titleRes, nextRes);
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return mHead;
    }

    /** Registers the screen's broadcast receiver; a screen that listens overrides it. */
    protected void initBroadcastReceiver() {
    }

    /** Registers the receiver for the app's local broadcasts of these actions, until onDestroy. */
    protected void registerLocalReceiver(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction("com.dallatia.intent.action." + action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        mLocalReceiver = receiver;
        isRegister = true;
    }

    /** Shows an alarm that arrived while this screen was on top. */
    public void showNotificationDialog(Intent intent) {
        String title = intent.getStringExtra("title_str");
        String msg = intent.getStringExtra("msg_str");
        new AlertDialog.Builder(this)
                .setTitle(title == null ? getString(R.string.notice) : title)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    @Override
    protected void onDestroy() {
        if (mLocalReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
            isRegister = false;
        }
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        super.onDestroy();
    }
}
