/*
 * STAND-IN: plays the recorders (DVR, NVR, hybrid) and their network library for the app's
 * network.SCDevice. No real recorder is reached: the recorders that answer, their kind, channels,
 * accounts and logged alarms come from stubs/recorders.properties, and everything runs in this
 * process. It keeps each recorder's settings in memory, draws the live pictures from the
 * recorder's state, and writes snapshots and recordings of them.
 */
package recorderstandin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.viewdata.ConfDVRStreamData;
import com.dallatia.rxcam.viewdata.ConfMDVRLiveData;
import com.dallatia.rxcam.viewdata.ConfMainStreamData;
import com.dallatia.rxcam.viewdata.ConfRateRangeData;
import com.dallatia.rxcam.viewdata.ConfScheduleData;
import com.dallatia.rxcam.viewdata.ConfStreamData;
import com.dallatia.rxcam.viewdata.ConfUserData;
import com.dallatia.rxcam.viewdata.DevAbility;
import com.dallatia.rxcam.viewdata.IpcLog;
import com.dallatia.rxcam.viewdata.LogSearchInputData;
import com.dallatia.rxcam.viewdata.LogTimeData;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.PushInfoData;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps every recorder, session and live channel in static maps guarded by the class lock: login
 * binds a dvrId to the Recorder at its address and port, and the later calls here return -1 or
 * null for a dvrId with no session. liveStart runs one daemon thread per "dvrId:channel" key that
 * draws a picture about every 200 ms, stores it with its time, appends it to any open recording,
 * and then notifies the listener; stopping removes the key, and the thread quits once it sees it
 * is no longer the registered player. Setting getters build per-channel defaults on first use and
 * return serialized deep copies, so callers must call the matching setter to change anything.
 * searchLog fills the list that getAlarmLog then returns, so it must be called first, and load,
 * which also runs at class initialization, stops all players and clears every session.
 */
public class RecorderLibrary {

    /** Where the pictures of a started channel go. */
    public interface FrameListener {
        /** status 16 connecting, 15 playing, 109 a new picture. */
        void onFrame(int dvrId, int channel, long flag, int status);
    }

    public static final int FRAME_INTERVAL_MS = 200;

    /** One recorder of the settings file, with the state it keeps. */
    public static class Recorder {
        public String name, address, kind, mac;
        public int port, channels, analog, uiType, alarmIn, audio, videoFormat, pushType, streamTypes;
        public final ArrayList<String[]> users = new ArrayList<String[]>();
        public final ArrayList<String[]> events = new ArrayList<String[]>();
        final Map<Integer, ArrayList<ConfStreamData>> streams = new HashMap<Integer, ArrayList<ConfStreamData>>();
        ConfDVRStreamData mainStream;
        ArrayList<ConfMDVRLiveData> live;
        ArrayList<ConfScheduleData> schedules;
        ArrayList<ConfUserData> userData;
        final Map<Integer, Camera> cameras = new HashMap<Integer, Camera>();
        final Set<Integer> offline = new TreeSet<Integer>();
        String abilities, noPreview;
        public PushInfoData push;

        /** The PTZ camera of the channel. */
        public synchronized Camera camera(int channel) {
            if (!cameras.containsKey(channel)) {
                cameras.put(channel, new Camera());
            }
            return cameras.get(channel);
        }

        String[] user(String name) {
            for (String[] u : users) {
                if (u[0].equals(name)) {
                    return u;
                }
            }
            return null;
        }
    }

    /** A channel's PTZ camera: its position and lens, and the presets stored on it. */
    public static class Camera {
        public int x, y, zoom, focus, iris;
        public final Map<Integer, int[]> presets = new HashMap<Integer, int[]>();
    }

    private static final Map<String, Recorder> recorders = new HashMap<String, Recorder>();
    private static final Map<Integer, Recorder> sessions = new HashMap<Integer, Recorder>();
    private static final Map<Integer, String> sessionUsers = new HashMap<Integer, String>();
    private static final Map<String, Thread> players = new HashMap<String, Thread>();
    private static final Map<String, Bitmap> pictures = new HashMap<String, Bitmap>();
    private static final Map<String, OutputStream> recordings = new HashMap<String, OutputStream>();
    private static ArrayList<IpcLog> lastLog = new ArrayList<IpcLog>();

    static {
        load();
    }

    /** Reads stubs/recorders.properties from the class path: the recorders as they start, logged out. */
    public static synchronized void load() {
        stopAll();
        sessions.clear();
        sessionUsers.clear();
        recorders.clear();
        Properties p = new Properties();
        try {
            InputStream in = RecorderLibrary.class.getResourceAsStream("/recorders.properties");
            p.load(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String n : p.getProperty("recorders").split(",")) {
            Recorder r = new Recorder();
            r.name = n;
            r.address = p.getProperty(n + ".address");
            r.port = Integer.parseInt(p.getProperty(n + ".port"));
            r.kind = p.getProperty(n + ".kind");
            r.channels = Integer.parseInt(p.getProperty(n + ".channels"));
            r.analog = Integer.parseInt(p.getProperty(n + ".analog"));
            r.uiType = Integer.parseInt(p.getProperty(n + ".uiType"));
            r.alarmIn = Integer.parseInt(p.getProperty(n + ".alarmIn"));
            r.audio = Integer.parseInt(p.getProperty(n + ".audio"));
            r.videoFormat = Integer.parseInt(p.getProperty(n + ".videoFormat"));
            r.pushType = Integer.parseInt(p.getProperty(n + ".pushType"));
            r.mac = p.getProperty(n + ".mac");
            for (String c : p.getProperty(n + ".offline", "").split(",")) {
                if (c.trim().length() > 0) {
                    r.offline.add(Integer.parseInt(c.trim()));
                }
            }
            r.abilities = p.getProperty(n + ".abilities", "osd,main,sub,snap,status");
            r.noPreview = "," + p.getProperty(n + ".nopreview", "") + ",";
            for (String type : p.getProperty(n + ".streams").split(",")) {
                r.streamTypes |= 1 << Integer.parseInt(type.trim());
            }
            for (String u : p.getProperty(n + ".users").split(",")) {
                r.users.add(u.split(":"));
            }
            String ev = p.getProperty(n + ".events", "");
            for (String e : ev.split(";")) {
                if (e.trim().length() > 0) {
                    r.events.add(e.trim().split(" "));
                }
            }
            recorders.put(r.address + ":" + r.port, r);
        }
    }

    public static synchronized Recorder find(String address, int port) {
        return recorders.get(address + ":" + port);
    }

    /** The recorder of the settings file with this name, or null. */
    public static synchronized Recorder named(String name) {
        for (Recorder r : recorders.values()) {
            if (r.name.equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** Logs in; fills rsp and returns 0, or -1 for an unknown address or wrong account. */
    public static synchronized int login(int dvrId, String address, int port, String user, String password, LoginRsp rsp) {
        Recorder r = find(address, port);
        if (r == null) {
            return -1;
        }
        String[] u = r.user(user);
        if (u == null || !u[1].equals(password)) {
            return -1;
        }
        // main type (high 32 bits) and sub type; bits 40-43 are the kind: 0 DVR, 3 NVR
        rsp.setDevType("nvr".equals(r.kind) ? 0x52530305_00050103L : 0x52530001_00010001L);
        rsp.setHybirdDVRFlag("hybrid".equals(r.kind) ? 1 : 0);
        rsp.setChannelNum(r.channels);
        rsp.setAnalogChNum(r.analog);
        rsp.setUiType(r.uiType);
        rsp.setIsAdmin(Integer.parseInt(u[2]));
        rsp.setAlarmInNum(r.alarmIn);
        rsp.setPushType(r.pushType);
        rsp.setMacAddr(r.mac.getBytes(StandardCharsets.UTF_8));
        rsp.setAudioNum(r.audio);
        rsp.setVideoFormat(r.videoFormat);
        rsp.setTotalFPS(r.channels * (r.videoFormat == 1 ? 30 : 25));
        rsp.setTotalFPS960(rsp.getTotalFPS());
        rsp.setMaxTotalFPS(rsp.getTotalFPS());
        rsp.setMaxChFps(r.videoFormat == 1 ? 30 : 25);
        sessions.put(dvrId, r);
        sessionUsers.put(dvrId, user);
        return 0;
    }

    /**
     * The channel's status report: an online channel has the recorder's stream types (bit 0 main,
     * 1 sub, 2 third) and every status right (bits 0-2 those streams, 3 live/OSD); an offline one
     * none. -1 when not logged in.
     */
    public static synchronized int channelStatus(int dvrId, int channel, RemoteChnStatusRptData out) {
        Recorder r = sessions.get(dvrId);
        if (r == null) {
            return -1;
        }
        boolean online = channel >= 0 && channel < r.channels && !r.offline.contains(channel);
        out.setOnline(online);
        out.setStreamTypes(online ? r.streamTypes : 0);
        out.setStatusRight(online ? 0xF : 0);
        return 0;
    }

    /** What the recorder can be configured for; -1 when not logged in. */
    public static synchronized int ability(int dvrId, DevAbility out) {
        Recorder r = sessions.get(dvrId);
        if (r == null) {
            return -1;
        }
        java.util.List<String> has = Arrays.asList(r.abilities.split(","));
        out.setOSDAbility(has.contains("osd"));
        out.setMainStreamAbility(has.contains("main"));
        out.setSubStreamAbility(has.contains("sub"));
        out.setSnapStreamAbility(has.contains("snap"));
        out.setStatus(has.contains("status"));
        return 0;
    }

    public static synchronized Recorder session(int dvrId) {
        return sessions.get(dvrId);
    }

    public static synchronized void logout(int dvrId) {
        for (String key : new ArrayList<String>(players.keySet())) {
            if (key.startsWith(dvrId + ":")) {
                stop(key);
            }
        }
        sessions.remove(dvrId);
        sessionUsers.remove(dvrId);
    }

    /** The rights of the logged-in user, as its account holds them. */
    public static synchronized int getUserRight(int dvrId, UserRightParam out) {
        Recorder r = sessions.get(dvrId);
        if (r == null) {
            return -1;
        }
        String name = sessionUsers.get(dvrId);
        for (ConfUserData d : getUsers(dvrId)) {
            if (text(d.getUserName()).equals(name)) {
                UserRightParam in = d.getUserRights();
                out.UserPreview = in.UserPreview;
                out.UserPlayBack = in.UserPlayBack;
                out.UserBackup = in.UserBackup;
                out.UserPtzControl = in.UserPtzControl;
                out.UserSetRight = in.UserSetRight;
                out.PreviewChannel = in.PreviewChannel;
                out.PlayBackChannel = in.PlayBackChannel;
                out.BackupChannel = in.BackupChannel;
                out.PtzControlChannel = in.PtzControlChannel;
                out.PreviewChannelEX = in.PreviewChannelEX.clone();
                out.PlayBackChannelEX = in.PlayBackChannelEX.clone();
                out.BackupChannelEX = in.BackupChannelEX.clone();
                out.PtzControlChannelEX = in.PtzControlChannelEX.clone();
                return 0;
            }
        }
        return -1;
    }

    // ---- live ----

    private static String key(int dvrId, int channel) {
        return dvrId + ":" + channel;
    }

    /** Starts the pictures of a channel; listener hears 16, then 15 once, then 109 per picture. */
    public static synchronized int liveStart(final int dvrId, final int channel, final int streamType, final long flag,
            final long startTime, final FrameListener listener) {
        final Recorder r = sessions.get(dvrId);
        if (r == null || channel < 0 || channel >= r.channels || r.offline.contains(channel)) {
            return -1;
        }
        final String key = key(dvrId, channel);
        stop(key);
        playingStreams.put(key, streamType);
        Thread t = new Thread("recorder-" + key) {
            @Override
            public void run() {
                listener.onFrame(dvrId, channel, flag, 16);
                boolean first = true;
                long time = startTime;
                while (!isInterrupted()) {
                    Bitmap bmp = draw(r, channel, time > 0 ? time : System.currentTimeMillis());
                    synchronized (RecorderLibrary.class) {
                        if (players.get(key) != this) {
                            return;
                        }
                        pictures.put(key, bmp);
                        times.put(key, time > 0 ? time : System.currentTimeMillis());
                        OutputStream out = recordings.get(key);
                        if (out != null) {
                            writeFrame(out, bmp);
                        }
                    }
                    if (first) {
                        listener.onFrame(dvrId, channel, flag, 15);
                        first = false;
                    }
                    listener.onFrame(dvrId, channel, flag, 109);
                    if (time > 0) {
                        time += FRAME_INTERVAL_MS;
                    }
                    try {
                        Thread.sleep(FRAME_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        players.put(key, t);
        t.start();
        return 0;
    }

    private static final Map<String, Boolean> sound = new HashMap<String, Boolean>();

    /** Turns the channel's sound on or off. */
    public static synchronized int liveMute(int dvrId, int channel, boolean on) {
        if (sessions.get(dvrId) == null) {
            return -1;
        }
        sound.put(key(dvrId, channel), on);
        return 0;
    }

    /** Whether the channel plays with its sound on. */
    public static synchronized boolean audible(int dvrId, int channel) {
        return players.containsKey(key(dvrId, channel)) && Boolean.TRUE.equals(sound.get(key(dvrId, channel)));
    }

    public static synchronized void liveStop(int dvrId, int channel) {
        stop(key(dvrId, channel));
    }

    private static void stop(String key) {
        Thread t = players.remove(key);
        if (t != null) {
            t.interrupt();
        }
        OutputStream out = recordings.remove(key);
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // nothing more to write
            }
        }
    }

    public static synchronized void stopAll() {
        for (String key : new ArrayList<String>(players.keySet())) {
            stop(key);
        }
    }

    /** The channel's current picture, or null before its first one. */
    public static synchronized Bitmap picture(int dvrId, int channel) {
        return pictures.get(key(dvrId, channel));
    }

    /** The time drawn on the channel's current picture, in ms, or 0. */
    public static synchronized long pictureTime(int dvrId, int channel) {
        Long t = times.get(key(dvrId, channel));
        return t == null ? 0 : t;
    }

    private static final Map<String, Long> times = new HashMap<String, Long>();
    private static final Map<String, Integer> playingStreams = new HashMap<String, Integer>();

    /** The stream type (0 main, 1 sub, 2 third) the channel plays, or -1 when it plays none. */
    public static synchronized int playingStream(int dvrId, int channel) {
        Integer type = players.containsKey(key(dvrId, channel)) ? playingStreams.get(key(dvrId, channel)) : null;
        return type == null ? -1 : type;
    }

    private static Bitmap draw(Recorder r, int channel, long time) {
        Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.rgb(20 + 25 * (channel % 8), 40, 90));
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setTextSize(22);
        c.drawText(r.name + " CH" + (channel + 1), 10, 30, p);
        c.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time), 10, 230, p);
        p.setColor(Color.YELLOW);
        Camera cam = r.camera(channel);
        c.drawCircle(160 + cam.x, 120 - cam.y, 10 + cam.zoom, p);
        return bmp;
    }

    private static void writeFrame(OutputStream out, Bitmap bmp) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, buf);
        try {
            out.write(new byte[] {0, 0, 0, 1});
            out.write(buf.toByteArray());
            out.flush();
        } catch (IOException e) {
            // the recording ends where writing fails
        }
    }

    /** Writes the channel's current picture as PNG; 1 when written, -1 when there is none. */
    public static int snapshot(int dvrId, int channel, String path) {
        Bitmap bmp = picture(dvrId, channel);
        if (bmp == null) {
            return -1;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return 1;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized int startRecord(int dvrId, int channel, String path) {
        if (!players.containsKey(key(dvrId, channel))) {
            return -1;
        }
        try {
            recordings.put(key(dvrId, channel), new FileOutputStream(path));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized int stopRecord(int dvrId, int channel) {
        OutputStream out = recordings.remove(key(dvrId, channel));
        if (out == null) {
            return -1;
        }
        try {
            out.close();
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    // ---- PTZ ----

    /** action: up, down, left, right, zoomin, zoomout, focusnear, focusfar, irisopen, irisclose. */
    public static synchronized int ptz(int dvrId, int channel, String action, int speed) {
        Recorder r = sessions.get(dvrId);
        if (r == null || channel < 0 || channel >= r.channels) {
            return -1;
        }
        Camera cam = r.camera(channel);
        int step = Math.max(1, speed / 10);
        if (action.contains("up")) cam.y += step;
        if (action.contains("down")) cam.y -= step;
        if (action.contains("left")) cam.x -= step;
        if (action.contains("right")) cam.x += step;
        if (action.equals("zoomin")) cam.zoom++;
        if (action.equals("zoomout")) cam.zoom--;
        if (action.equals("focusnear")) cam.focus--;
        if (action.equals("focusfar")) cam.focus++;
        if (action.equals("irisopen")) cam.iris++;
        if (action.equals("irisclose")) cam.iris--;
        return 0;
    }

    public static synchronized int preset(int dvrId, int channel, String cmd, int point) {
        Recorder r = sessions.get(dvrId);
        if (r == null || channel < 0 || channel >= r.channels) {
            return -1;
        }
        Camera cam = r.camera(channel);
        if ("SET".equals(cmd)) {
            cam.presets.put(point, new int[] {cam.x, cam.y, cam.zoom});
        } else if (cam.presets.containsKey(point)) {
            int[] p = cam.presets.get(point);
            cam.x = p[0];
            cam.y = p[1];
            cam.zoom = p[2];
        } else {
            return -1;
        }
        return 0;
    }

    // ---- settings ----

    public static synchronized ArrayList<ConfStreamData> getStreams(int dvrId, int streamType) {
        Recorder r = sessions.get(dvrId);
        if (r == null) {
            return null;
        }
        ArrayList<ConfStreamData> list = r.streams.get(streamType);
        if (list == null) {
            list = new ArrayList<ConfStreamData>();
            int[][] sizes = streamType == 0 ? new int[][] {{1920, 1080}, {1280, 720}}
                    : streamType == 1 ? new int[][] {{640, 360}, {352, 288}} : new int[][] {{352, 288}, {176, 144}};
            for (int i = 0; i < r.channels; i++) {
                ConfStreamData d = new ConfStreamData();
                d.setVideoSwitch(1);
                d.setFps(streamType == 0 ? 25 : 15);
                d.setBitrate(2);
                for (int[] size : sizes) {
                    ConfRateRangeData range = new ConfRateRangeData();
                    range.setResolutionWidth(size[0]);
                    range.setResolutionHight(size[1]);
                    range.setFrameRateMin(1);
                    range.setFrameRateMax(r.videoFormat == 1 ? 30 : 25);
                    range.setBitrateRange(0x3F);
                    d.getRangeList().add(range);
                }
                d.setNum(d.getRangeList().size());
                list.add(d);
            }
            r.streams.put(streamType, list);
        }
        return copy(list);
    }

    public static synchronized int setStreams(int dvrId, int streamType, ArrayList<ConfStreamData> list) {
        Recorder r = sessions.get(dvrId);
        if (r == null || list == null) {
            return -1;
        }
        r.streams.put(streamType, copy(list));
        return 1;
    }

    public static synchronized ConfDVRStreamData getMainStream(int dvrId) {
        Recorder r = sessions.get(dvrId);
        if (r == null) {
            return null;
        }
        if (r.mainStream == null) {
            r.mainStream = new ConfDVRStreamData();
            for (int i = 0; i < r.channels; i++) {
                ConfMainStreamData d = new ConfMainStreamData();
                d.setMainFps(6);
                d.setMainBitrate(17);
                r.mainStream.getConfMainStreamDatas().add(d);
            }
        }
        return copy(r.mainStream);
    }

    public static synchronized int setMainStream(int dvrId, ConfDVRStreamData data) {
        Recorder r = sessions.get(dvrId);
        if (r == null || data == null) {
            return -1;
        }
        r.mainStream = copy(data);
        return 1;
    }

    public static synchronized ArrayList<ConfMDVRLiveData> getLive(int dvrId) {
        Recorder r = sessions.get(dvrId);
        if (r == null) {
            return null;
        }
        if (r.live == null) {
            r.live = new ArrayList<ConfMDVRLiveData>();
            for (int i = 0; i < r.channels; i++) {
                ConfMDVRLiveData d = new ConfMDVRLiveData();
                d.setChnName(("CH" + (i + 1)).getBytes(StandardCharsets.UTF_8));
                d.setShowChnNameFlag(1);
                d.setShowDateTimeFlag(1);
                r.live.add(d);
            }
        }
        return copy(r.live);
    }

    public static synchronized int setLive(int dvrId, ArrayList<ConfMDVRLiveData> list) {
        Recorder r = sessions.get(dvrId);
        if (r == null || list == null) {
            return -1;
        }
        r.live = copy(list);
        return 1;
    }

    public static synchronized ArrayList<ConfScheduleData> getSchedules(int dvrId) {
        Recorder r = sessions.get(dvrId);
        if (r == null) {
            return null;
        }
        if (r.schedules == null) {
            r.schedules = new ArrayList<ConfScheduleData>();
            for (int i = 0; i < r.channels; i++) {
                r.schedules.add(new ConfScheduleData());
            }
        }
        return copy(r.schedules);
    }

    public static synchronized int setSchedules(int dvrId, ArrayList<ConfScheduleData> list) {
        Recorder r = sessions.get(dvrId);
        if (r == null || list == null) {
            return -1;
        }
        r.schedules = copy(list);
        return 1;
    }

    /** The accounts, each with its rights; admins have them all but a channel of nopreview. */
    public static synchronized ArrayList<ConfUserData> getUsers(int dvrId) {
        Recorder r = sessions.get(dvrId);
        if (r == null) {
            return null;
        }
        if (r.userData == null) {
            r.userData = new ArrayList<ConfUserData>();
            for (String[] u : r.users) {
                ConfUserData d = new ConfUserData();
                d.setUserName(u[0].getBytes(StandardCharsets.UTF_8));
                d.setPassword(u[1].getBytes(StandardCharsets.UTF_8));
                d.setC32Password(u[1].getBytes(StandardCharsets.UTF_8));
                d.setHaveUser(1);
                d.setHaveSwitch(1);
                rights(r, u[0], "1".equals(u[2]), d.getUserRights());
                r.userData.add(d);
            }
        }
        return copy(r.userData);
    }

    private static void rights(Recorder r, String user, boolean admin, UserRightParam out) {
        long all = r.channels >= 64 ? -1L : (1L << r.channels) - 1;
        long preview = all;
        for (int ch = 0; ch < r.channels; ch++) {
            if (r.noPreview.contains("," + user + ":" + ch + ",")) {
                preview &= ~(1L << ch);
            }
        }
        out.UserPreview = 1;
        out.UserPlayBack = 1;
        out.UserBackup = admin ? 1 : 0;
        out.UserPtzControl = admin ? 1 : 0;
        out.UserSetRight = admin ? 0xFF : 0;
        out.PreviewChannel = preview;
        out.PlayBackChannel = all;
        out.BackupChannel = admin ? all : 0;
        out.PtzControlChannel = admin ? all : 0;
    }

    /** Stores the accounts as given; an account keeps the admin right of its place in the list. */
    public static synchronized int setUsers(int dvrId, ArrayList<ConfUserData> list) {
        Recorder r = sessions.get(dvrId);
        if (r == null || list == null) {
            return -1;
        }
        ArrayList<String[]> users = new ArrayList<String[]>();
        for (int i = 0; i < list.size(); i++) {
            ConfUserData d = list.get(i);
            // these recorders answer c32PasswordFlag 0: the password field is the one in use
            byte[] pwd = d.getPassword();
            String admin = i < r.users.size() ? r.users.get(i)[2] : "0";
            users.add(new String[] {text(d.getUserName()), text(pwd), admin});
        }
        r.users.clear();
        r.users.addAll(users);
        r.userData = copy(list);
        return 1;
    }

    private static String text(byte[] b) {
        if (b == null) {
            return "";
        }
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    /** The logged events of the interval, in the order logged. */
    public static synchronized int searchLog(int dvrId, LogSearchInputData input) {
        Recorder r = sessions.get(dvrId);
        lastLog = new ArrayList<IpcLog>();
        if (r == null) {
            return -1;
        }
        String from = stamp(input.getStart());
        String to = stamp(input.getEnd());
        for (String[] e : r.events) {
            String when = e[0] + " " + e[1];
            if (when.compareTo(from) < 0 || when.compareTo(to) > 0) {
                continue;
            }
            IpcLog log = new IpcLog();
            log.setOperation(Integer.parseInt(e[2]));
            LogTimeData t = new LogTimeData();
            String[] d = e[0].split("-");
            String[] h = e[1].split(":");
            t.setYear(Integer.parseInt(d[0]));
            t.setMonth(Integer.parseInt(d[1]));
            t.setDay(Integer.parseInt(d[2]));
            t.setHour(Integer.parseInt(h[0]));
            t.setMinute(Integer.parseInt(h[1]));
            t.setSecond(Integer.parseInt(h[2]));
            log.setTime(t);
            log.setAlarmLog(new IpcLog.AlarmLog(Integer.parseInt(e[3]), Integer.parseInt(e[4])));
            lastLog.add(log);
        }
        return lastLog.size();
    }

    public static synchronized ArrayList<IpcLog> getAlarmLog() {
        return new ArrayList<IpcLog>(lastLog);
    }

    private static String stamp(LogTimeData t) {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", t.getYear(), t.getMonth(), t.getDay(),
                t.getHour(), t.getMinute(), t.getSecond());
    }

    public static synchronized int setPush(int dvrId, PushInfoData data) {
        Recorder r = sessions.get(dvrId);
        if (r == null) {
            return -1;
        }
        r.push = data;
        return 1;
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T o) {
        try {
            java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
            java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(buf);
            out.writeObject(o);
            out.close();
            return (T) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(buf.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
