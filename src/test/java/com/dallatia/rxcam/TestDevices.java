package com.dallatia.rxcam;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
        // Local broadcasts reach this test's screens only, not those that earlier tests left open.
        try {
            java.lang.reflect.Field broadcasts = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /**
     * Touches the control at its middle where the 480x800 screen shows it, as a finger does, after
     * checking that it has room there (a scrolling view brings it into sight first).
     */
    public static void touch(View control) throws InterruptedException {
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        settle();
        assertTrue("no room for " + control, control.getWidth() > 0 && control.getHeight() > 0
                && onScreen(control, 0, 0) && onScreen(control, control.getWidth() - 1, control.getHeight() - 1));
        touchAt(control, control.getWidth() / 2, control.getHeight() / 2);
    }

    /** Touches the point (x, y) of the view where the screen shows it, after checking that it is on the screen. */
    public static void touchAt(View view, int x, int y) throws InterruptedException {
        view.requestRectangleOnScreen(new Rect(x - 1, y - 1, x + 1, y + 1), true);
        settle();
        assertTrue("not on the screen: " + view, view.isShown() && onScreen(view, x, y));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        settle();
    }

    /** Whether the point (x, y) of the view shows, in its window and on the 480x800 screen. */
    private static boolean onScreen(View view, int x, int y) {
        int[] window = new int[2];
        int[] screen = new int[2];
        view.getLocationInWindow(window);
        view.getLocationOnScreen(screen);
        Rect visible = new Rect();
        return view.getGlobalVisibleRect(visible) && visible.contains(window[0] + x, window[1] + y)
                && screen[0] + x >= 0 && screen[0] + x < 480 && screen[1] + y >= 0 && screen[1] + y < 800;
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
