package com.dallatia.rxcam;

import android.content.Context;
import android.os.Looper;

import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** Helpers shared by the tests: the stored recorders of stubs/recorders.properties. */
public final class TestDevices {

    private TestDevices() {
    }

    /** Forgets every device and media row the earlier tests of this process left. */
    public static void reset(Context context) {
        AppUtil.startInit(context);
        AppUtil.init(context);
        DevicesManager.getInstance(context).deleteAllDevices();
        recorderstandin.RecorderLibrary.load();
        for (String table : new String[] {"dvr_usr", "videos", "images", "channelinfo"}) {
            DBhelper.getInstance(context).getSqlDB().execSQL("delete from " + table);
        }
        Intents.isInitLib = false;
        com.dallatia.rxcam.activity.LiveActivity.isOnLive = false;
        org.robolectric.Shadows.shadowOf((android.app.Application) context.getApplicationContext()).clearStartedServices();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppUtil.initProgramName(context);
    }

    /** Stores a device in dvr_usr and returns it as the database gives it back. */
    public static EyeHomeDevice store(Context context, String name, int port, String user, String password, int channels) {
        return store(context, name, port, user, password, channels, "");
    }

    /** Stores a device with the push (P2P) id it has. */
    public static EyeHomeDevice store(Context context, String name, int port, String user, String password, int channels,
            String pushId) {
        AppUtil.startInit(context);
        DBhelper db = DBhelper.getInstance(context);
        db.insertEyeHomeDevice(name, "127.0.0.1", port, "", user, password, channels, 0, pushId);
        for (EyeHomeDevice device : db.getAllDevices()) {
            if (device.getDeviceName().equals(name)) {
                return device;
            }
        }
        throw new AssertionError(name);
    }

    /** Stores and logs in a device, waiting for the login. */
    public static EyeHomeDevice login(Context context, String name, int port, String user, String password, int channels) {
        EyeHomeDevice device = store(context, name, port, user, password, channels);
        DevicesManager.getInstance(context).insertDevice(device);
        assertTrue(DevicesManager.getInstance(context).deviceLogin(device) == 0);
        return device;
    }

    /** Lets the screen's worker threads answer and its views lay out. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /** Runs the main looper until the condition holds or 5 s have passed. */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.call();
    }
}
