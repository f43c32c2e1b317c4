/*
 * Tests that a recorder's alarm-push switch registers with and unregisters from the push services,
 * and that alarms arriving from them are listed, notified and played. The push server is started
 * once for the class, and each test starts from a reset database holding "dvr", which has a TK
 * uid, and "nvr", which has no push id. Helpers turn a switch, run the registration service the
 * switch started, deliver intents to a new NotificationService and read the saved usedpush flag.
 * Static state (the service's alarm list and the two push tokens) carries across tests, so tests
 * clear or save and restore it.
 */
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
        // The permission is granted on the shadow application before any screen or service of the
        // test runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Wipes devices, media rows, started services and local broadcast receivers left by
        // earlier tests, so the rows below are the only recorders.
        TestDevices.reset(app);
        // The uid stored here is the one the push server must later map and the one the delivered
        // TK alarms carry.
        dvr = TestDevices.store(app, "dvr", 9001, "admin", "000000", 4, "TKUID00000000001");
        DevicesManager.getInstance(app).insertDevice(dvr);
        // The login result is not checked here, unlike TestDevices.login, which asserts that
        // deviceLogin returns 0.
        DevicesManager.getInstance(app).deviceLogin(dvr);
        nvr = TestDevices.login(app, "nvr", 9002, "admin", "123456", 8);
    }

    /** Turns the device's switch in PushSetActivity and runs the registration the switch starts. */
    static void toggle(PushSetActivity screen, String device, boolean on) throws Exception {
        ListView list = screen.findViewById(R.id.alarmlistview);
        // Lets the list's rows load and lay out; before that getChildCount can be 0 and the loop
        // would find no row.
        TestDevices.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (device.equals(((TextView) list.getChildAt(i).findViewById(R.id.alarm_device_name_text)).getText().toString())) {
                CompoundButton button = list.getChildAt(i).findViewById(R.id.alarm_push_switch);
                // Touching only when the state differs makes toggle idempotent, but every call
                // still expects a started service below.
                if (button.isChecked() != on) {
                    TestDevices.touch(button);
                }
            }
        }
        // If the switch started no service this is null and the next line throws, so the test
        // fails at this point.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushRegisterIntentService.class.getName(), service.getComponent().getClassName());
        // Runs the registration synchronously on the test thread instead of waiting for a worker.
        Robolectric.buildIntentService(PushRegisterIntentService.class, service).create().handleIntent();
        TestDevices.settle();
    }

    static int usedPush(String device) {
        // Reads the flag from the database rather than from the device object, proving it was
        // saved; only the first matching row is read.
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
        PushNotificationsActivity alarms = Robolectric.buildActivity(PushNotificationsActivity.class).setup().visible().get();
        // Tapping the header's next control starts the settings screen; its intent is captured and
        // used to build that screen.
        TestDevices.touch(alarms.findViewById(R.id.head_next_layout));
        Intent next = shadowOf(alarms).getNextStartedActivity();
        PushSetActivity screen = Robolectric.buildActivity(PushSetActivity.class, next).setup().visible().get();

        toggle(screen, "dvr", true);
        assertTrue(pushserver.PushServer.isMapped("TKUID00000000001"));
        assertTrue(dvr.isUsedPush());
        assertEquals(1, usedPush("dvr"));

        toggle(screen, "nvr", true);
        // The nvr has no TK uid, so its registration is checked on the recorder library's session,
        // with push flag 1 meaning enabled.
        assertTrue(recorderstandin.RecorderLibrary.session(nvr.getDvrId()).push != null);
        assertEquals(1, recorderstandin.RecorderLibrary.session(nvr.getDvrId()).push.getPushFlag());
        assertEquals(1, usedPush("nvr"));

        // No progress or error dialog may be left open after both registrations.
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        // The alarm service, torn down and created again, knows the recorders again. Its teardown
        // also stops the push clients, which the later tests of this class need.
        String baidu = PushRegisterIntentService.baiduToken, tencent = PushRegisterIntentService.tencentToken;
        Robolectric.buildService(com.dallatia.rxcam.service.NotificationService.class).create().destroy();
        // Destroying the service clears both tokens (stopWork and unregisterPush set them to
        // null), so they are restored before the later toggles that need them.
        PushRegisterIntentService.baiduToken = baidu;
        PushRegisterIntentService.tencentToken = tencent;
        com.dallatia.rxcam.service.NotificationService.mAlarmInfoList.clear();
        // Channel 2, event 1 packs to event_type 513; the new service must match the uid to "dvr"
        // to list it.
        deliver(tkAlarm("TKUID00000000001", 2, 1, 1797000000L));
        assertEquals(1, com.dallatia.rxcam.service.NotificationService.mAlarmInfoList.size());

        toggle(screen, "dvr", false);
        assertTrue(!pushserver.PushServer.isMapped("TKUID00000000001"));
        assertEquals(0, usedPush("dvr"));
        // Turning push off must leave the settings screen open.
        assertTrue(!screen.isFinishing());
    }

    /** Turns the switch; whether it started a registration. */
    static boolean toggleRefused(PushSetActivity screen, String device) {
        ListView list = screen.findViewById(R.id.alarmlistview);
        // Creates the rows directly instead of waiting through settle, since this check runs no
        // worker threads.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (device.equals(((TextView) list.getChildAt(i).findViewById(R.id.alarm_device_name_text)).getText().toString())) {
                CompoundButton button = list.getChildAt(i).findViewById(R.id.alarm_push_switch);
                // The switch may be disabled for a refused device, so it is enabled before being
                // checked; setChecked fires its listener without a touch.
                button.setEnabled(true);
                button.setChecked(true);
            }
        }
        // Returns true when no service was started, that is when the switch was refused.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null;
    }

    /** J17 rules: no login, no push id, and no Baidu channel are each refused with their message. */
    @Test
    public void pushSwitchRefusals() throws Exception {
        // Stored with an empty push id and logged in, so the only rule it can break is the missing
        // push id.
        EyeHomeDevice gate = TestDevices.store(app, "gate", 9001, "admin", "000000", 4);
        DevicesManager.getInstance(app).insertDevice(gate);
        DevicesManager.getInstance(app).deviceLogin(gate);
        PushSetActivity screen = Robolectric.buildActivity(PushSetActivity.class).setup().visible().get();

        assertTrue(toggleRefused(screen, "gate"));
        assertEquals(app.getString(R.string.push_id_error_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        String token = PushRegisterIntentService.baiduToken;
        // With no channel token the nvr's Baidu path must refuse; the finally restores the token
        // for later tests even if an assertion fails.
        PushRegisterIntentService.baiduToken = null;
        try {
            assertTrue(toggleRefused(screen, "nvr"));
            assertEquals(app.getString(R.string.baidu_init_error_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            PushRegisterIntentService.baiduToken = token;
        }

        // Only the in-memory login flag is cleared; the refusal must leave usedpush at 0 in the
        // database.
        dvr.setLogined(false);
        assertTrue(toggleRefused(screen, "dvr"));
        assertEquals(app.getString(R.string.login_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, usedPush("dvr"));
    }

    /** Delivers an intent to NotificationService as the push service's receiver would. */
    static void deliver(Intent intent) {
        // Each call builds a fresh service instance, so anything that survives between calls lives
        // in static fields such as mAlarmInfoList.
        Robolectric.buildService(com.dallatia.rxcam.service.NotificationService.class, intent).create().startCommand(0, 1);
        // Runs work the service posted to the main thread, such as list refreshes and
        // notifications.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    static Intent tkAlarm(String uid, int channel, int event, long epochSeconds) {
        // message_type "gcm" matches GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE; the event type
        // puts the channel above the low 8 bits, for example channel 2 and event 1 give (2 << 8) |
        // 1 = 513.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("uid", uid)
                .putExtra("event_type", String.valueOf((channel << 8) | event))
                .putExtra("event_time", String.valueOf(epochSeconds)).putExtra("message_type", "gcm");
    }

    /** J18: an alarm push becomes a list entry and a refresh in foreground, a notification in background. */
    @Test
    public void alarmPushIsListedOrNotified() throws Exception {
        com.dallatia.rxcam.service.NotificationService.mAlarmInfoList.clear();
        // Only in memory; the incoming alarm is accepted for a device using push.
        dvr.setUsedPush(true);
        PushNotificationsActivity alarms = Robolectric.buildActivity(PushNotificationsActivity.class).setup().visible().get();
        ListView list = alarms.findViewById(R.id.devicelistview);

        deliver(tkAlarm("TKUID00000000001", 2, 1, 1797000000L));
        assertEquals(1, com.dallatia.rxcam.service.NotificationService.mAlarmInfoList.size());
        com.dallatia.rxcam.viewdata.AlarmInfo alarm = com.dallatia.rxcam.service.NotificationService.mAlarmInfoList.get(0);
        assertEquals("dvr", alarm.getDeviceName());
        assertEquals("2", alarm.getChannel());
        // event_time is sent in seconds and stored in milliseconds: 1797000000 × 1000 =
        // 1797000000000.
        assertEquals(1797000000000L, alarm.getPlayTime());
        // The open alarms screen's adapter already shows the entry, which is the foreground
        // refresh.
        assertEquals(1, list.getAdapter().getCount());

        // Invokes the other push client's callback directly with {device, channel, event type,
        // event time}; it starts a service whose intent is delivered next.
        com.dallatia.rxcam.util.AppUtil.mPushServiceCallBack.alarmInfoCallBack(new String[] {"dvr", "1", "2", "2026-12-16 08:15:00"});
        deliver(shadowOf(app).getNextStartedService());
        assertEquals(2, com.dallatia.rxcam.service.NotificationService.mAlarmInfoList.size());

        // Making another package's activity the top task makes the app look backgrounded to the
        // service.
        android.app.ActivityManager.RunningTaskInfo other = new android.app.ActivityManager.RunningTaskInfo();
        other.topActivity = new android.content.ComponentName("com.example.other", "Other");
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(other));
        deliver(tkAlarm("TKUID00000000001", 0, 1, 1797000100L));
        android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(shadowOf(notifications).getAllNotifications().get(0).contentIntent != null);
        // In background the alarm gives a tappable notification while the list still holds two
        // entries.
        assertEquals(2, com.dallatia.rxcam.service.NotificationService.mAlarmInfoList.size());
    }

    /** Delivers a Baidu alarm of the nvr in background and taps its notification; the alarm's time. */
    long tapBaiduAlarm(String channels, String time) throws Exception {
        android.app.ActivityManager.RunningTaskInfo other = new android.app.ActivityManager.RunningTaskInfo();
        other.topActivity = new android.content.ComponentName("com.example.other", "Other");
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(other));
        android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Baidu alarms name the device by pushID and the channel by channelID, with the time as a
        // formatted string.
        deliver(new Intent("com.dallatia.intent.action.bd.RECEIVE").putExtra("pushID", "00:1A:2B:00:00:02")
                .putExtra("channelID", channels).putExtra("alarmType", 1).putExtra("alarmTime", time));
        java.util.List<android.app.Notification> shown = shadowOf(notifications).getAllNotifications();
        // The newest notification is taken as the last one in the list.
        android.app.Notification note = shown.get(shown.size() - 1);
        // Delivering the intent saved in the notification's PendingIntent acts as the user's tap.
        deliver(shadowOf(note.contentIntent).getSavedIntent());
        // The parse uses the default time zone, matching the playback time the app is expected to
        // derive.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(time).getTime();
    }

    /** J18, J19: tapped Baidu alarms are listed with their time and play their channel from it, the second in the open player. */
    @Test
    public void tappedAlarmsPlayTheirChannelFromTheirTime() throws Exception {
        com.dallatia.rxcam.service.NotificationService.mAlarmInfoList.clear();
        nvr.setUsedPush(true);
        final long first = tapBaiduAlarm("4", "2026-12-11 14:41:40");
        assertEquals(first, com.dallatia.rxcam.service.NotificationService.mAlarmInfoList.get(0).getPlayTime());
        Intent player = shadowOf(app).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<com.dallatia.rxcam.activity.RemoteVideoPlayActivity> playing =
                Robolectric.buildActivity(com.dallatia.rxcam.activity.RemoteVideoPlayActivity.class, player).setup();
        try {
            // Playback is async, so the test waits until channel 2's picture time reaches the
            // alarm time.
            assertTrue(TestDevices.waitFor(() -> recorderstandin.RecorderLibrary.pictureTime(nvr.getDvrId(), 2) >= first));
            final long second = tapBaiduAlarm("64", "2026-12-12 09:00:00");
            assertEquals(second, com.dallatia.rxcam.service.NotificationService.mAlarmInfoList.get(1).getPlayTime());
            assertTrue(TestDevices.waitFor(() -> recorderstandin.RecorderLibrary.pictureTime(nvr.getDvrId(), 6) >= second));
            // The second alarm switches the open player, so channel 2's stream is gone (-1).
            assertEquals(-1, recorderstandin.RecorderLibrary.playingStream(nvr.getDvrId(), 2));
        } finally {
            // Pausing in finally stops playback so later tests do not see this player's streams.
            playing.pause();
        }
    }

    /** J19: the alarm list deletes one and clears all; a tap plays the alarm's recording. */
    @Test
    public void alarmListDeletesClearsAndPlays() throws Exception {
        java.util.List<com.dallatia.rxcam.viewdata.AlarmInfo> list = com.dallatia.rxcam.service.NotificationService.mAlarmInfoList;
        list.clear();
        // Entries go straight into the static list, which the screen reads when created.
        list.add(new com.dallatia.rxcam.viewdata.AlarmInfo("nvr", "Motion", "3", "nvr CH4", true, 1797000000000L, 4, 0));
        list.add(new com.dallatia.rxcam.viewdata.AlarmInfo("nvr", "Motion", "5", "nvr CH6", true, 1797000200000L, 4, 0));
        list.add(new com.dallatia.rxcam.viewdata.AlarmInfo("nvr", "IO", "1", "nvr CH2", true, 1797000300000L, 4, 0));
        PushNotificationsActivity alarms = Robolectric.buildActivity(PushNotificationsActivity.class).setup().visible().get();
        ListView rows = alarms.findViewById(R.id.devicelistview);
        shadowOf(rows).populateItems();

        // Long-pressing row 2, the "IO" entry, asks for confirmation; the positive button deletes
        // it.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(2), 2, 2);
        TestDevices.touch(((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, list.size());
        assertEquals(2, rows.getAdapter().getCount());

        // Row 1 is the channel "5" entry with time 1797000200000, which the player intent must
        // carry.
        shadowOf(rows).performItemClick(1);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO", play.getAction());
        deliver(play);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(com.dallatia.rxcam.activity.RemoteVideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("nvr", player.getStringExtra("devicename"));
        assertEquals("5", player.getStringExtra("channel"));
        // The extra key "play_tiem" is the one the app writes; 0 is returned if it is absent.
        assertEquals(1797000200000L, player.getLongExtra("play_tiem", 0));
        org.robolectric.android.controller.ActivityController<com.dallatia.rxcam.activity.RemoteVideoPlayActivity> playing =
                Robolectric.buildActivity(com.dallatia.rxcam.activity.RemoteVideoPlayActivity.class, player).setup();
        try {
            assertTrue(TestDevices.waitFor(() -> recorderstandin.RecorderLibrary.pictureTime(nvr.getDvrId(), 5) >= 1797000200000L));
        } finally {
            playing.pause();
        }

        // Clear all also asks for confirmation before emptying the list.
        TestDevices.touch(alarms.findViewById(R.id.device_clear_btn));
        TestDevices.touch(((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, list.size());
    }

    /** J17 (platform choice): Tencent chosen for the recorder is saved and its switch registers through it. */
    @Test
    public void platformChoiceRegistersThroughTencent() throws Exception {
        com.dallatia.rxcam.activity.AlarmManagerActivity screen =
                Robolectric.buildActivity(com.dallatia.rxcam.activity.AlarmManagerActivity.class).setup().visible().get();
        ListView list = screen.findViewById(R.id.alarmlistview);
        TestDevices.settle();
        assertEquals(2, list.getAdapter().getCount());
        // Row order is not fixed, so the nvr's row is found by its name.
        int row = "nvr".equals(((TextView) list.getChildAt(0).findViewById(R.id.alarm_device_name_text)).getText().toString()) ? 0 : 1;
        shadowOf(list).performItemClick(row);
        android.app.AlertDialog choice = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        // Item 2 of the platform dialog is the one whose value 2 is then expected in memory and in
        // the pushplatform column.
        shadowOf(choice.getListView()).performItemClick(2);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, nvr.getPushplatform());
        android.database.Cursor c = DBhelper.getInstance(app).getSqlDB().rawQuery("select pushplatform from dvr_usr where devicename='nvr'", null);
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        c.close();

        TestDevices.settle();
        TestDevices.touch(list.getChildAt(row).findViewById(R.id.alarm_push_switch));
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(PushRegisterIntentService.class, service).create().handleIntent();
        TestDevices.settle();
        // The push type 2 on the recorder's session confirms the switch registered through the
        // chosen platform.
        assertEquals(2, recorderstandin.RecorderLibrary.session(nvr.getDvrId()).push.getPushType());
        assertEquals(1, usedPush("nvr"));
    }
}
