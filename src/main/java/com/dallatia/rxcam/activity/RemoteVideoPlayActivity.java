/*
 * Starts a recorder playback through SCDevice on each resume and stops it on each pause, tagging
 * each start with the current time as a flag. LiveVideoViewerManager, built with mHandler, is
 * registered with DataUpdater while the screen is in front. mHandler drops any message whose
 * device, channel or flag differ from the current playback, so messages for an earlier start
 * cannot redraw the cell. The PLAY_ALARM_VIDEO receiver stops the playback, takes the broadcast as
 * the screen's intent and plays from its extras.
 */
package com.dallatia.rxcam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Plays a recorder's recording of one channel from a time on (extras devicename, channel as the
 * 0-based index in text or, for a Baidu alarm (pushType 1), its channel mask, play_tiem in ms), in
 * one video cell. An alarm tapped while it is open arrives as the PLAY_ALARM_VIDEO broadcast.
 */
public class RemoteVideoPlayActivity extends AppBaseActivity {

    /**
     * Set true in onResume and false in onPause; public and static, so other code can read it.
     */
    public static boolean isOnLine = false;

    private VideoViewer mViewer;
    private LiveVideoViewerManager mViewerManager;
    /**
     * mDvrId stays -1 until a play finds a logged-in device; stop uses that to do nothing before
     * then.
     */
    private int mDvrId = -1, mChannel;
    /**
     * Time of the last playbackStart call, compared against each message's flag.
     */
    private long mFlag;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PlayVideoData data = (PlayVideoData) msg.obj;
            if (data.getDvrId() != mDvrId || data.getChannel() != mChannel || data.getFlag() != mFlag) {
                return;
            }
            // Code 16 calls loadingRefresh, 15 calls playRefresh and 109 calls draw; any other
            // code is ignored.
            if (msg.what == 16) {
                mViewer.loadingRefresh(mDvrId, mChannel, null);
            } else if (msg.what == 15) {
                mViewer.playRefresh(mDvrId, mChannel, null);
            } else if (msg.what == 109) {
                mViewer.draw();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.remote_video_play);
        initHead(R.id.remote_video_play_head, R.string.undo, R.string.menu_playback_title, 0);
        mViewer = (VideoViewer) findViewById(R.id.remote_video_viewer);
        findViewById(R.id.remote_video_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
        mViewerManager = new LiveVideoViewerManager(mHandler);
    }

    @Override
    protected void initBroadcastReceiver() {
        // onResume calls this each time, and isRegister keeps the receiver from being registered
        // twice. It stays registered until AppBaseActivity's onDestroy.
        if (isRegister) {
            return;
        }
        registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stop();
                // setIntent runs before play, so play reads the alarm's extras rather than the
                // launch intent's.
                setIntent(intent);
                play();
            }
        }, "PLAY_ALARM_VIDEO");
    }

    @Override
    protected void onResume() {
        initBroadcastReceiver();
        super.onResume();
        isOnLine = true;
        DataUpdater.getInstance().registerObserver(mViewerManager);
        play();
    }

    @Override
    protected void onPause() {
        // Playback stops and the observer is removed on each pause, so the play in onResume starts
        // over with a new flag.
        stop();
        DataUpdater.getInstance().unRegisterObserver(mViewerManager);
        isOnLine = false;
        super.onPause();
    }

    private void play() {
        Bundle extras = getIntent().getExtras();
        String deviceName = extras == null ? null : extras.getString("devicename");
        EyeHomeDevice device = DevicesManager.getInstance(this).getEyeHomeDeviceByDevName(deviceName);
        // With no matching device, or one not logged in, a toast is shown and the previous mDvrId
        // and mChannel are kept.
        if (device == null || !device.isLogined()) {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        mDvrId = device.getDvrId();
        String channel = extras.getString("channel", "0").trim();
        // With pushType 1 the channel text is a mask that firstChannel reads; otherwise it is the
        // 0-based index, e.g. "2" is shown as channel 3.
        mChannel = extras.getInt("pushType", -1) == 1 ? firstChannel(channel) : Integer.parseInt(channel);
        long time = extras.getLong("play_tiem");
        ((TextView) findViewById(R.id.remote_video_title)).setText(deviceName + "  "
                + getString(R.string.channel) + (mChannel + 1) + "  "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time));
        // Each start gets a new flag, so mHandler drops messages that still arrive for the
        // previous start.
        mFlag = System.currentTimeMillis();
        SCDevice.getInstance().playbackStart(mDvrId, mChannel, time, mFlag);
    }

    /**
     * The first channel of a Baidu alarm's mask, read as LiveActivity.playVideoByNotification
     * reads it: each '-'-separated number holds 32 channels, bit i channel i, the first number
     * channels 0 to 31.
     */
    private static int firstChannel(String mask) {
        // Each part's bytes are merged with those collected so far. The scan then counts from the
        // end of the merged bytes, with i 0 at the last byte, and returns the first i whose byte
        // is the character '1'. For example, a last byte '0' with '1' before it gives 1. When no
        // byte matches, it returns 0, the same as channel 0.
        byte[] bits = new byte[] {};
        for (String part : AppUtil.String2StringsArr(mask, "-")) {
            bits = AppUtil.byteMerger(AppUtil.int2Bytes(Integer.parseInt(part)), bits);
        }
        for (int i = 0; i < bits.length; i++) {
            if (bits[bits.length - i - 1] == '1') {
                return i;
            }
        }
        return 0;
    }

    private void stop() {
        // Skipped until a play has set mDvrId; then it stops the channel of the last successful
        // play.
        if (mDvrId >= 0) {
            SCDevice.getInstance().playbackStop(mDvrId, mChannel);
            mViewer.stopRefresh(mDvrId, mChannel);
        }
    }
}
