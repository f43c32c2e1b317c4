package com.dallatia.rxcam;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.activity.PushNotificationsActivity;
import com.dallatia.rxcam.activity.PushSetActivity;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.service.PushRegisterIntentService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private EyeHomeDevice dvr, nvr;

    @BeforeClass
    public static void pushServer() throws Exception {
        pushserver.PushServer.start(18080);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestDevices.reset(app);
        dvr = TestDevices.store(app, "dvr", 9001, "admin", "000000", 4, "TKUID00000000001");
        DevicesManager.getInstance(app).insertDevice(dvr);
        DevicesManager.getInstance(app).deviceLogin(dvr);
        nvr = TestDevices.login(app, "nvr", 9002, "admin", "123456", 8);
    }

    /** Turns the device's switch in PushSetActivity and runs the registration the switch starts. */
    static void toggle(PushSetActivity screen, String device, boolean on) throws Exception {
        ListView list = screen.findViewById(R.id.alarmlistview);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (device.equals(((TextView) list.getChildAt(i).findViewById(R.id.alarm_device_name_text)).getText().toString())) {
                ((CompoundButton) list.getChildAt(i).findViewById(R.id.alarm_push_switch)).setChecked(on);
            }
        }
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushRegisterIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(PushRegisterIntentService.class, service).create().handleIntent();
        TestDevices.settle();
    }

    static int usedPush(String device) {
        android.database.Cursor c = DBhelper.getInstance(RuntimeEnvironment.getApplication()).getSqlDB()
                .rawQuery("select usedpush from dvr_usr where devicename=?", new String[] {device});
        c.moveToFirst();
        int used = c.getInt(0);
        c.close();
        return used;
    }

    /** J17: switching push on registers it and saves it, for a TK and a Baidu recorder; off unregisters. */
    @Test
    public void pushSwitchRegistersAndSaves() throws Exception {
        PushNotificationsActivity alarms = Robolectric.buildActivity(PushNotificationsActivity.class).setup().get();
        alarms.findViewById(R.id.head_next_layout).performClick();
        Intent next = shadowOf(alarms).getNextStartedActivity();
        PushSetActivity screen = Robolectric.buildActivity(PushSetActivity.class, next).setup().visible().get();

        toggle(screen, "dvr", true);
        assertTrue(pushserver.PushServer.isMapped("TKUID00000000001"));
        assertTrue(dvr.isUsedPush());
        assertEquals(1, usedPush("dvr"));

        toggle(screen, "nvr", true);
        assertTrue(recorderstandin.RecorderLibrary.session(nvr.getDvrId()).push != null);
        assertEquals(1, recorderstandin.RecorderLibrary.session(nvr.getDvrId()).push.getPushFlag());
        assertEquals(1, usedPush("nvr"));

        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        toggle(screen, "dvr", false);
        assertTrue(!pushserver.PushServer.isMapped("TKUID00000000001"));
        assertEquals(0, usedPush("dvr"));
        assertTrue(!screen.isFinishing());
    }

    /** Turns the switch; whether it started a registration. */
    static boolean toggleRefused(PushSetActivity screen, String device) {
        ListView list = screen.findViewById(R.id.alarmlistview);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (device.equals(((TextView) list.getChildAt(i).findViewById(R.id.alarm_device_name_text)).getText().toString())) {
                CompoundButton button = list.getChildAt(i).findViewById(R.id.alarm_push_switch);
                button.setEnabled(true);
                button.setChecked(true);
            }
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null;
    }

    /** J17 rules: no login, no push id, and no Baidu channel are each refused with their message. */
    @Test
    public void pushSwitchRefusals() throws Exception {
        EyeHomeDevice gate = TestDevices.store(app, "gate", 9001, "admin", "000000", 4);
        DevicesManager.getInstance(app).insertDevice(gate);
        DevicesManager.getInstance(app).deviceLogin(gate);
        PushSetActivity screen = Robolectric.buildActivity(PushSetActivity.class).setup().visible().get();
        assertTrue(toggleRefused(screen, "gate"));
        assertEquals(app.getString(R.string.push_id_error_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        String token = PushRegisterIntentService.baiduToken;
        PushRegisterIntentService.baiduToken = null;
        try {
            assertTrue(toggleRefused(screen, "nvr"));
            assertEquals(app.getString(R.string.baidu_init_error_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            PushRegisterIntentService.baiduToken = token;
        }

        dvr.setLogined(false);
        assertTrue(toggleRefused(screen, "dvr"));
        assertEquals(app.getString(R.string.login_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, usedPush("dvr"));
    }
}
