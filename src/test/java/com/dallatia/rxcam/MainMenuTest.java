/*
 * Drives MainActivity under Robolectric. One test stores a device, starts the activity and checks
 * three things in order: the device database file exists, the device reaches a logged-in state,
 * and each of the six menu rows starts its own screen. The other test checks that a single back
 * press only shows a toast. The device store is reset and seeded before the activity is built, so
 * setup already sees the stored device.
 */
package com.dallatia.rxcam;

import android.content.Intent;
import android.widget.ListView;

import com.dallatia.rxcam.activity.AboutActivity;
import com.dallatia.rxcam.activity.DeviceManagerActivity;
import com.dallatia.rxcam.activity.LiveActivity;
import com.dallatia.rxcam.activity.MainActivity;
import com.dallatia.rxcam.activity.PlaybackVideosActivity;
import com.dallatia.rxcam.activity.RecordManagerActivity;
import com.dallatia.rxcam.activity.SnapShotManagerActivity;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /** J1: the database is copied, stored devices log in, the six rows open their screens. */
    @Test
    public void startCopiesDatabaseLogsInAndOpensEachRow() throws Exception {
        TestDevices.reset(RuntimeEnvironment.getApplication());
        TestDevices.store(RuntimeEnvironment.getApplication(), "dvr", 9001, "admin", "000000", 4);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        // setup() has run the activity through create and resume, so the database copy must
        // already be on disk here.
        assertTrue(new File(ApplicationAttr.getEyehomedbdir() + "equipment.db").isFile());
        // The logged-in state is checked through waitFor rather than read once, and its result
        // must be true.
        assertTrue(TestDevices.waitFor(() -> {
            EyeHomeDevice d = DevicesManager.getInstance(activity).getEyeHomeDeviceByDevName("dvr");
            return d != null && d.isLogined();
        }));

        ListView list = activity.findViewById(R.id.mainmenulistview);
        // The list creates no row views until populated, and performItemClick below needs them.
        shadowOf(list).populateItems();
        Class<?>[] screens = {LiveActivity.class, PlaybackVideosActivity.class, RecordManagerActivity.class,
                SnapShotManagerActivity.class, DeviceManagerActivity.class, AboutActivity.class};
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            shadowOf(list).performItemClick(i);
            // Each call takes the next queued intent, so row i is matched with the activity its
            // own click started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    /** J1: the first back only warns (the second, within 3 s, ends the process). */
    @Test
    public void firstBackWarns() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After one press the activity must stay open and the latest toast must carry the
        // press-twice text.
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());
        assertEquals(activity.getString(R.string.press_twotime_quit), ShadowToast.getTextOfLatestToast());
    }
}
