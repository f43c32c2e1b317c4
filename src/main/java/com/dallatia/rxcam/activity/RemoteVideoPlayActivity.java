package com.dallatia.rxcam.activity;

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
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Plays a recorder's recording of one channel from a time on (extras devicename, channel as the
 * 0-based index in text, play_tiem in ms), in one video cell.
 */
public class RemoteVideoPlayActivity extends AppBaseActivity {

    public static boolean isOnLine = false;

    private VideoViewer mViewer;
    private LiveVideoViewerManager mViewerManager;
    private int mDvrId = -1, mChannel;
    private long mFlag;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PlayVideoData data = (PlayVideoData) msg.obj;
            if (data.getDvrId() != mDvrId || data.getChannel() != mChannel || data.getFlag() != mFlag) {
                return;
            }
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
    protected void onResume() {
        super.onResume();
        isOnLine = true;
        DataUpdater.getInstance().registerObserver(mViewerManager);
        play();
    }

    @Override
    protected void onPause() {
        stop();
        DataUpdater.getInstance().unRegisterObserver(mViewerManager);
        isOnLine = false;
        super.onPause();
    }

    private void play() {
        Bundle extras = getIntent().getExtras();
        String deviceName = extras == null ? null : extras.getString("devicename");
        EyeHomeDevice device = DevicesManager.getInstance(this).getEyeHomeDeviceByDevName(deviceName);
        if (device == null || !device.isLogined()) {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        mDvrId = device.getDvrId();
        mChannel = Integer.parseInt(extras.getString("channel", "0").trim());
        long time = extras.getLong("play_tiem");
        ((TextView) findViewById(R.id.remote_video_title)).setText(deviceName + "  "
                + getString(R.string.channel) + (mChannel + 1) + "  "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time));
        mFlag = System.currentTimeMillis();
        SCDevice.getInstance().playbackStart(mDvrId, mChannel, time, mFlag);
    }

    private void stop() {
        if (mDvrId >= 0) {
            SCDevice.getInstance().playbackStop(mDvrId, mChannel);
            mViewer.stopRefresh(mDvrId, mChannel);
        }
    }
}
