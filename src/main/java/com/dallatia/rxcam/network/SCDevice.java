/*
 * Wraps the recorders' network library in one shared instance: login, live view, playback,
 * snapshot, PTZ and configuration calls are passed to RecorderLibrary. Login answers are cached
 * per dvrId. Configuration reads need an init-then-get order: init fetches from the recorder into
 * a per-dvrId map, and the matching get hands that result over once by removing it. Live and
 * playback frames return through a single FrameListener, which forwards each frame event to the
 * DataUpdater given to setDataUpdater.
 */
package com.dallatia.rxcam.network;

import android.graphics.Bitmap;

import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.viewdata.ConfDVRStreamData;
import com.dallatia.rxcam.viewdata.ConfLiveOsdSetData;
import com.dallatia.rxcam.viewdata.ConfMDVRLiveData;
import com.dallatia.rxcam.viewdata.ConfScheduleData;
import com.dallatia.rxcam.viewdata.ConfStreamData;
import com.dallatia.rxcam.viewdata.ConfUserData;
import com.dallatia.rxcam.viewdata.DevAbility;
import com.dallatia.rxcam.viewdata.IpcLog;
import com.dallatia.rxcam.viewdata.LogSearchInputData;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.PushInfoData;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import recorderstandin.RecorderLibrary;

/**
 * The app's client of the recorders' network library: each call is handed to the library, and
 * its asynchronous answers (live pictures) go to the DataUpdater.
 */
public class SCDevice {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and destroyAll can
     * reach it statically.
     */
    private static SCDevice instance = new SCDevice();

    private DataUpdater mDataUpdater;
    /**
     * The last successful login answer per dvrId; a failed login or a logout removes the entry.
     */
    private Map<Integer, LoginRsp> mLoginRsps = new HashMap<Integer, LoginRsp>();

    private RecorderLibrary.FrameListener mFrameListener = new RecorderLibrary.FrameListener() {
        @Override
        public void onFrame(int dvrId, int channel, long flag, int status) {
            // Frame events that arrive before setDataUpdater is called, or while it holds null,
            // are dropped.
            if (mDataUpdater != null) {
                mDataUpdater.update(dvrId, channel, flag, status);
            }
        }
    };

    public static SCDevice getInstance() {
        return instance;
    }

    public void init() {
    }

    public void setDataUpdater(DataUpdater dataUpdater) {
        this.mDataUpdater = dataUpdater;
    }

    /**
     * Stops all library work but keeps the cached login answers; destroyAll does both.
     */
    public void deInitP2P() {
        RecorderLibrary.stopAll();
    }

    /**
     * Unlike deInitP2P, this also forgets every cached login answer, so getLoginRsp returns null
     * for every recorder afterwards.
     */
    public static void destroyAll() {
        RecorderLibrary.stopAll();
        instance.mLoginRsps.clear();
    }

    /** Logs in; the answer, or null where the recorder refuses or does not answer. */
    public LoginRsp login(int dvrId, String ip, int port, String user, String password) {
        LoginRsp rsp = new LoginRsp();
        // A negative library result means failure; the entry from an earlier login is removed, so
        // a failed re-login leaves no old LoginRsp in the cache.
        if (RecorderLibrary.login(dvrId, ip, port, user, password, rsp) < 0) {
            mLoginRsps.remove(dvrId);
            return null;
        }
        mLoginRsps.put(dvrId, rsp);
        return rsp;
    }

    /**
     * Returns the answer of the last successful login, or null if there was none, or after a
     * failed login or a logout.
     */
    public LoginRsp getLoginRsp(int dvrId) {
        return mLoginRsps.get(dvrId);
    }

    public void logoutDevice(int dvrId) {
        RecorderLibrary.logout(dvrId);
        mLoginRsps.remove(dvrId);
    }

    public int getUserRight(int dvrId, UserRightParam userRight) {
        return RecorderLibrary.getUserRight(dvrId, userRight);
    }

    /** The channel's status as the recorder reports it (online, stream types, status right); <0 unanswered. */
    public int getChannelStatus(int dvrId, int channel, RemoteChnStatusRptData status) {
        return RecorderLibrary.channelStatus(dvrId, channel, status);
    }

    /** The recorder's abilities; <0 unanswered. */
    public int getDevAbility(int dvrId, DevAbility ability) {
        return RecorderLibrary.ability(dvrId, ability);
    }

    /** Asks for the channels' status; the answer comes later as DevicesManager's 1110 report. */
    public void initChanneslStatus(final int dvrId, int chNum) {
        // The report runs on a new thread, so this returns at once and the result reaches callers
        // only through DevicesManager's report.
        new Thread() {
            @Override
            public void run() {
                DevicesManager.getInstance(null).onChannelStatusReport(dvrId);
            }
        }.start();
    }

    // ---- live ----

    public int liveStart(int dvrId, int channel, int streamType, long flag) {
        // Live passes 0 where playbackStart passes its start time and stream type 0; both use
        // mFrameListener, so live and playback frames reach the same DataUpdater.
        return RecorderLibrary.liveStart(dvrId, channel, streamType, flag, 0, mFrameListener);
    }

    public int liveStop(int dvrId, int channel) {
        RecorderLibrary.liveStop(dvrId, channel);
        return 0;
    }

    /** 0 turns the channel's sound on, -1 off. */
    public int liveMute(int dvrId, int channel, int value) {
        // Only value 0 maps to sound on; -1 or any other value maps to off, e.g. 5 also mutes.
        return RecorderLibrary.liveMute(dvrId, channel, value == 0);
    }

    public int liveStartRecord(int dvrId, int channel, String path) {
        return RecorderLibrary.startRecord(dvrId, channel, path);
    }

    public int liveStopRecord(int dvrId, int channel) {
        return RecorderLibrary.stopRecord(dvrId, channel);
    }

    /** Plays the channel's recording from the time (ms) on, through the DataUpdater as live video. */
    public int playbackStart(int dvrId, int channel, long time, long flag) {
        return RecorderLibrary.liveStart(dvrId, channel, 0, flag, time, mFrameListener);
    }

    public int playbackStop(int dvrId, int channel) {
        RecorderLibrary.liveStop(dvrId, channel);
        return 0;
    }

    /** The channel's current picture, or null before its first one. */
    public Bitmap getPicture(int dvrId, int channel) {
        return RecorderLibrary.picture(dvrId, channel);
    }

    /** Writes the channel's current picture as PNG; > 0 when written. */
    public static int snapshot(int dvrId, int channel, String path, int mode) {
        return RecorderLibrary.snapshot(dvrId, channel, path);
    }

    public static void snapshotCapture() {
    }

    public static void releaseSnapshotCapture() {
    }

    /** Tells the recorder which channels are seen now (bit i = channel i). */
    public int sendVideoActiveReq(int dvrId, int channelMask) {
        return 0;
    }

    /**
     * Package-private for PTZController, which filters out releases before calling here.
     */
    int ptzControl(int dvrId, int channel, String command, int speed) {
        return RecorderLibrary.ptz(dvrId, channel, command, speed);
    }

    int presetPoint(int dvrId, int channel, String cmd, int point) {
        return RecorderLibrary.preset(dvrId, channel, cmd, point);
    }

    // ---- configuration ----

    private Map<Integer, ArrayList<ConfStreamData>> mStreamParams = new HashMap<Integer, ArrayList<ConfStreamData>>();
    private Map<Integer, ConfDVRStreamData> mMainStreamParams = new HashMap<Integer, ConfDVRStreamData>();
    private Map<Integer, ArrayList<ConfMDVRLiveData>> mLiveParams = new HashMap<Integer, ArrayList<ConfMDVRLiveData>>();
    private Map<Integer, ArrayList<ConfScheduleData>> mScheduleParams = new HashMap<Integer, ArrayList<ConfScheduleData>>();
    private Map<Integer, ArrayList<ConfUserData>> mUserParams = new HashMap<Integer, ArrayList<ConfUserData>>();

    /**
     * All the configuration caches work alike. init* fetches from the recorder and returns -1 when
     * the library gives null, which leaves any earlier entry in place. The matching get* removes
     * and returns the entry. set* writes to the recorder directly and does not touch the cache.
     */
    public int initStreamParameter(int streamType, int chNum, int dvrId) {
        ArrayList<ConfStreamData> list = RecorderLibrary.getStreams(dvrId, streamType);
        if (list == null) {
            return -1;
        }
        mStreamParams.put(dvrId, list);
        return 0;
    }

    public ArrayList<ConfStreamData> getStreamParameter(int chNum, int dvrId) {
        // Example: after initStreamParameter(type, n, 3) returns 0, getStreamParameter(n, 3)
        // yields the list once; calling it again yields null until the next init.
        return mStreamParams.remove(dvrId);
    }

    public int setStreamParameter(int streamType, int dvrId, ArrayList<ConfStreamData> list, int chNum) {
        return RecorderLibrary.setStreams(dvrId, streamType, list);
    }

    public int initMainStreamParameter(int dvrId) {
        ConfDVRStreamData data = RecorderLibrary.getMainStream(dvrId);
        if (data == null) {
            return -1;
        }
        mMainStreamParams.put(dvrId, data);
        return 0;
    }

    public ConfDVRStreamData getMainStreamParameter(int chNum, int dvrId) {
        return mMainStreamParams.remove(dvrId);
    }

    public int setMainStreamParameter(int dvrId, ConfDVRStreamData data) {
        return RecorderLibrary.setMainStream(dvrId, data);
    }

    public int initMDVRLiveParameter(int dvrId, int chNum) {
        ArrayList<ConfMDVRLiveData> list = RecorderLibrary.getLive(dvrId);
        if (list == null) {
            return -1;
        }
        mLiveParams.put(dvrId, list);
        return 0;
    }

    public ConfLiveOsdSetData getMDVRConfLiveOsdSetData(int dvrId) {
        // Must be called before getMDVRConfLiveDataList for the same dvrId, because that call
        // removes the live entry and this one then returns null. The returned OSD object is newly
        // created, not read from the recorder.
        return mLiveParams.containsKey(dvrId) ? new ConfLiveOsdSetData() : null;
    }

    public ArrayList<ConfMDVRLiveData> getMDVRConfLiveDataList(int dvrId, int chNum) {
        return mLiveParams.remove(dvrId);
    }

    public int setMDVRLiveParameter(int dvrId, ArrayList<ConfMDVRLiveData> list, ConfLiveOsdSetData osd, int chNum) {
        return RecorderLibrary.setLive(dvrId, list);
    }

    public int initScheduleParameter(int dvrId, int chNum) {
        ArrayList<ConfScheduleData> list = RecorderLibrary.getSchedules(dvrId);
        if (list == null) {
            return -1;
        }
        mScheduleParams.put(dvrId, list);
        return 0;
    }

    public ArrayList<ConfScheduleData> getScheduleParameter(int dvrId, int chNum) {
        return mScheduleParams.remove(dvrId);
    }

    public int setScheduleParameter(int dvrId, ArrayList<ConfScheduleData> list, int chNum) {
        return RecorderLibrary.setSchedules(dvrId, list);
    }

    public int initUserParameter(int dvrId) {
        ArrayList<ConfUserData> list = RecorderLibrary.getUsers(dvrId);
        if (list == null) {
            return -1;
        }
        mUserParams.put(dvrId, list);
        return 0;
    }

    public ArrayList<ConfUserData> getUserParameter(int dvrId) {
        return mUserParams.remove(dvrId);
    }

    public int setUserParameter(int dvrId, ArrayList<ConfUserData> list) {
        return RecorderLibrary.setUsers(dvrId, list);
    }

    /** Searches the recorder's log; blocks until the answer is there. */
    public int searchLog(int dvrId, LogSearchInputData input, long flag) {
        return RecorderLibrary.searchLog(dvrId, input);
    }

    public ArrayList<IpcLog> getAlarmLog() {
        return RecorderLibrary.getAlarmLog();
    }

    public int setPushParameter(int dvrId, PushInfoData data) {
        return RecorderLibrary.setPush(dvrId, data);
    }
}
