package com.dallatia.rxcam.customwidget;

import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;

/**
 * Carries the recorders' asynchronous live answers to the registered observer.
 */
public class DataUpdater {

    private static DataUpdater instance = new DataUpdater();
    private LiveVideoViewerManager mObserver;

    public static DataUpdater getInstance() {
        return instance;
    }

    public synchronized void registerObserver(LiveVideoViewerManager observer) {
        mObserver = observer;
    }

    public synchronized void unRegisterObserver(LiveVideoViewerManager observer) {
        if (mObserver == observer) {
            mObserver = null;
        }
    }

    /** status 16 connecting, 15 playing, 109 a new picture of the channel. */
    public synchronized void update(int dvrId, int channel, long flag, int status) {
        if (mObserver != null) {
            mObserver.update(dvrId, channel, flag, status);
        }
    }
}
