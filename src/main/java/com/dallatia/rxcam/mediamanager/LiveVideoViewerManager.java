package com.dallatia.rxcam.mediamanager;

import android.os.Handler;

import com.dallatia.rxcam.viewdata.PlayVideoData;

/**
 * Turns the recorders' live answers into the live screen's messages: 16 connecting, 15 playing,
 * 109 a new picture, each with a PlayVideoData of the dvrId, channel and flag of the start.
 */
public class LiveVideoViewerManager {

    private Handler mHandler;

    public LiveVideoViewerManager(Handler handler) {
        this.mHandler = handler;
    }

    public void update(int dvrId, int channel, long flag, int status) {
        PlayVideoData data = new PlayVideoData();
        data.setDvrId(dvrId);
        data.setChannel(channel);
        data.setFlag(flag);
        mHandler.obtainMessage(status, data).sendToTarget();
    }
}
