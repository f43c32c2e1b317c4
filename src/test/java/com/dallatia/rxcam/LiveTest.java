/*
 * Tests the live-view screen under Robolectric: picking channels, split layouts, selection, stop
 * and restart, sound, snapshots, recording, PTZ, stream type, favourites, user rights, full
 * screen, dragging and alarm taps. setUp resets the devices and logs in a four-channel dvr on port
 * 9001, which most tests play through playAll. Static helpers find the VideoViewer cells of the
 * shown page by walking the view tree and comparing window positions, send taps as raw touch
 * events to the decor view, and answer the channel picker through the activity's shadow. Results
 * are checked on screen, in toasts, in database rows via count, in saved files, and in the play,
 * sound, camera and record state that RecorderLibrary exposes.
 */
package com.dallatia.rxcam;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallatia.rxcam.activity.ChannelSetActivity;
import com.dallatia.rxcam.activity.LiveActivity;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.db.EyeHomeDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private Application app;
    private EyeHomeDevice dvr;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestDevices.reset(app);
        dvr = TestDevices.login(app, "dvr", 9001, "admin", "000000", 4);
    }

    /** The cells of the shown page, in their order on screen. */
    static List<VideoViewer> cells(LiveActivity live) {
        // Collects every VideoViewer under the pager, off-screen pages included; the loop keeps
        // cells whose left edge lies inside the pager's span. Example: a pager at x 0 and 1080
        // wide keeps a cell at x 540 and drops one at 1080, which sits on the next page.
        List<VideoViewer> all = new ArrayList<VideoViewer>();
        collect(live.findViewById(R.id.pager_layout), all);
        List<VideoViewer> shown = new ArrayList<VideoViewer>();
        int[] pager = new int[2];
        live.findViewById(R.id.pager_layout).getLocationInWindow(pager);
        int width = live.findViewById(R.id.pager_layout).getWidth();
        for (VideoViewer v : all) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (at[0] >= pager[0] && at[0] < pager[0] + width) {
                shown.add(v);
            }
        }
        return shown;
    }

    /**
     * Depth-first walk that stops at a VideoViewer, so the list follows the layout's child order
     * and viewers nested inside a viewer are skipped.
     */
    private static void collect(View root, List<VideoViewer> all) {
        if (root instanceof VideoViewer) {
            all.add((VideoViewer) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), all);
            }
        }
    }

    /** Whether the cell plays the channel and shows a picture of it. */
    static boolean plays(VideoViewer cell, EyeHomeDevice device, int channel) {
        // A cell counts only if it is bound to this device and channel and has an ImageView child
        // with a drawable; a bound cell with no picture yet gives false, so the waits keep
        // polling.
        if (cell.getDvrId() != device.getDvrId() || cell.getChannel() != channel) {
            return false;
        }
        for (int i = 0; i < cell.getChildCount(); i++) {
            View child = cell.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a down and, 50 ms later, an up at the target's centre through the decor view, so the
     * screen's own touch handling sees them; spacing downTime, as 0 then 1000 then 2000, keeps
     * taps from pairing, while 100 ms apart they form a double tap.
     */
    static void tap(LiveActivity live, View target, long downTime) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        View decor = live.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * settle after setup lets the screen's startup work finish before cells are read.
     */
    static LiveActivity start() throws Exception {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().visible().get();
        TestDevices.settle();
        return live;
    }

    /** Plays every online channel of the device through the channel list. */
    static void playAll(LiveActivity live, String device) throws Exception {
        // The list button must open ChannelSetActivity for a result; result code 4 with the device
        // name and channel 0 is what the tests expect to fill cells with every online channel of
        // that device.
        TestDevices.touch(live.findViewById(R.id.liveplaylist_layout));
        Intent pick = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(ChannelSetActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(live).receiveResult(pick, 4, new Intent().putExtra("devicename", device).putExtra("channel", 0));
    }

    /** The plus of an empty cell. */
    static View plus(VideoViewer cell) {
        for (int i = 0; i < cell.getChildCount(); i++) {
            if (cell.getChildAt(i) instanceof android.widget.TextView) {
                return cell.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Unselected cells have a DKGRAY background, and any other colour counts as selected; the cast
     * fails if the background is not a ColorDrawable.
     */
    static boolean selected(VideoViewer cell) {
        return ((ColorDrawable) cell.getBackground()).getColor() != android.graphics.Color.DKGRAY;
    }

    /** J3: channels chosen play with pictures; select, split, stop one/all and replay, restore. */
    @Test
    public void chosenChannelsPlaySplitStopAndRestore() throws Exception {
        // The controller is kept so this activity can be destroyed later and a new one checked for
        // the restored layout.
        ActivityController<LiveActivity> first = Robolectric.buildActivity(LiveActivity.class).setup().visible();
        final LiveActivity live = first.get();
        TestDevices.settle();
        TestDevices.touch(plus(cells(live).get(0)));
        // The plus of an empty cell must start the picker with requestCode extra 2; that intent is
        // only inspected before playAll uses the list picker instead.
        assertEquals(2, shadowOf(live).getNextStartedActivityForResult().intent.getIntExtra("requestCode", 0));
        playAll(live, "dvr");
        // In the default four-cell page, cells 0 and 3 must show channels 0 and 3.
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(0), dvr, 0) && plays(cells(live).get(3), dvr, 3)));

        // Tapping cell 2 selects it and moves the selection off cell 0.
        tap(live, cells(live).get(2), 0);
        TestDevices.settle();
        assertTrue(selected(cells(live).get(2)));
        assertTrue(!selected(cells(live).get(0)));

        // Switching to nine cells keeps channel 3 in cell 3.
        split(live, app, "9");
        assertTrue(TestDevices.waitFor(() -> cells(live).size() == 9 && plays(cells(live).get(3), dvr, 3)));

        // Cell 5 is selected, then its plus opens the picker; result code 2 with channel 1 fills
        // that cell.
        tap(live, cells(live).get(5), 1000);
        TestDevices.settle();
        tap(live, plus(cells(live).get(5)), 2000);
        Intent one = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(2, one.getIntExtra("requestCode", 0));
        shadowOf(live).receiveResult(one, 2, new Intent().putExtra("devicename", "dvr").putExtra("channel", 1));
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(5), dvr, 1)));

        // Reads channel 1's sound state, then each press of the sound button must flip it.
        boolean audible = recorderstandin.RecorderLibrary.audible(dvr.getDvrId(), 1);
        TestDevices.touch(live.findViewById(R.id.liveplaysound_layout));
        assertEquals(!audible, recorderstandin.RecorderLibrary.audible(dvr.getDvrId(), 1));
        TestDevices.touch(live.findViewById(R.id.liveplaysound_layout));
        assertEquals(audible, recorderstandin.RecorderLibrary.audible(dvr.getDvrId(), 1));

        // The first stop press empties the selected cell, leaving its dvr id below 0, and a second
        // press brings channel 1 back; the all-stop button does the same for every cell.
        TestDevices.touch(live.findViewById(R.id.liveplaystop_layout));
        assertTrue(TestDevices.waitFor(() -> cells(live).get(5).getDvrId() < 0));
        TestDevices.touch(live.findViewById(R.id.liveplaystop_layout));
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(5), dvr, 1)));
        TestDevices.touch(live.findViewById(R.id.liveplayallstop_layout));
        assertTrue(TestDevices.waitFor(() -> cells(live).get(0).getDvrId() < 0 && cells(live).get(5).getDvrId() < 0));
        TestDevices.touch(live.findViewById(R.id.liveplayallstop_layout));
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(0), dvr, 0) && plays(cells(live).get(5), dvr, 1)));

        // A new activity after destroy must come back with nine cells and the channels of cells 0
        // and 5.
        first.pause().stop().destroy();
        final LiveActivity again = Robolectric.buildActivity(LiveActivity.class).setup().visible().get();
        assertTrue(TestDevices.waitFor(() -> cells(again).size() == 9 && plays(cells(again).get(0), dvr, 0)
                && plays(cells(again).get(5), dvr, 1)));
    }

    /** Count of rows of a table, given SQL and values. */
    static int count(String sql, String... values) {
        // Runs the query on the app database and returns the first column of the first row, so sql
        // must be a single-row count.
        android.database.Cursor c = com.dallatia.rxcam.db.DBhelper.getInstance(RuntimeEnvironment.getApplication())
                .getSqlDB().rawQuery(sql, values);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Looks up id in the most recently shown popup window, so it must follow the touch that opened
     * that popup.
     */
    static View popupView(Application app, int id) {
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** J4: snapshot one and all, record, PTZ, stream quality and favourite reach files, rows and the recorder. */
    @Test
    public void toolsSnapshotRecordPtzStreamAndFavourite() throws Exception {
        final LiveActivity live = start();
        playAll(live, "dvr");
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(3), dvr, 3)));
        // Selects cell 1; the rows checked below name its channel '2'.
        tap(live, cells(live).get(1), 0);
        TestDevices.settle();

        TestDevices.touch(live.findViewById(R.id.liveplayscreenshot_layout));
        TestDevices.touch(popupView(app, R.id.live_snapshot_view2_btn));
        assertEquals(live.getString(R.string.snapshot_done), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // One snapshot of the selected view adds one images row.
        assertEquals(1, count("select count(*) from images where devicename=? and channel='2'", "dvr"));
        TestDevices.touch(popupView(app, R.id.live_snapshot_all_btn));
        // Snapshot all adds one row per playing cell, four here, making five.
        assertTrue(TestDevices.waitFor(() -> count("select count(*) from images") == 5));
        android.database.Cursor images = com.dallatia.rxcam.db.DBhelper.getInstance(app).getSqlDB().rawQuery("select imagename from images", null);
        while (images.moveToNext()) {
            java.io.File png = new java.io.File(com.dallatia.rxcam.db.ApplicationAttr.getSnapshotImageDir(), images.getString(0));
            byte[] head = new byte[4];
            java.io.FileInputStream in = new java.io.FileInputStream(png);
            in.read(head);
            in.close();
            // Each saved file must begin with byte 0x89 then 'P', the start of the PNG signature.
            assertEquals((byte) 0x89, head[0]);
            assertEquals('P', head[1]);
        }
        images.close();

        TestDevices.touch(live.findViewById(R.id.liveplaysrecord_layout));
        TestDevices.touch(popupView(app, R.id.live_record_view2_btn));
        assertEquals(1, count("select count(*) from videos where devicename=? and channel='2'", "dvr"));
        // The recording runs about 600 ms before the second press ends it, so the .264 file has
        // data.
        Thread.sleep(600);
        TestDevices.touch(popupView(app, R.id.live_record_view2_btn));
        android.database.Cursor video = com.dallatia.rxcam.db.DBhelper.getInstance(app).getSqlDB().rawQuery("select videoname from videos", null);
        video.moveToFirst();
        assertTrue(video.getString(0).endsWith(".264") && new java.io.File(com.dallatia.rxcam.db.ApplicationAttr.getRecordVideoDir(), video.getString(0)).length() > 0);
        video.close();

        TestDevices.touch(live.findViewById(R.id.liveplaycloud_layout));
        TestDevices.settle();
        // Camera 1 belongs to the selected channel; the assertions below require camera 0 to stay
        // unmoved.
        recorderstandin.RecorderLibrary.Camera camera = recorderstandin.RecorderLibrary.session(dvr.getDvrId()).camera(1);
        int y = camera.y, zoom = camera.zoom;
        TestDevices.touch(live.findViewById(R.id.cloud_arrow_up_btn));
        TestDevices.touch(live.findViewById(R.id.cloudscalefocus_near_btn));
        assertTrue(camera.y > y);
        assertTrue(camera.zoom != zoom);
        assertEquals(0, recorderstandin.RecorderLibrary.session(dvr.getDvrId()).camera(0).y);
        // With 3 entered, ptzset_goto leaves preset 3 stored on the camera; after another up move,
        // ptzset_call with 3 brings y back to the saved value.
        TestDevices.touch(live.findViewById(R.id.cloudset_btn));
        android.app.Dialog presets = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) presets.findViewById(R.id.pointset_text)).setText("3");
        TestDevices.touch(presets.findViewById(R.id.ptzset_goto));
        assertTrue(camera.presets.containsKey(3));
        int saved = camera.y;
        TestDevices.touch(live.findViewById(R.id.cloud_arrow_up_btn));
        assertTrue(camera.y != saved);
        TestDevices.touch(live.findViewById(R.id.cloudset_btn));
        presets = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) presets.findViewById(R.id.pointset_text)).setText("3");
        TestDevices.touch(presets.findViewById(R.id.ptzset_call));
        assertEquals(saved, camera.y);

        // The clear button of the single-cell stream popup must switch channel 1 to stream 0,
        // while channel 0 stays on 1.
        TestDevices.touch(live.findViewById(R.id.playtype_layout));
        TestDevices.touch(popupView(app, R.id.live_clear_button));
        assertTrue(TestDevices.waitFor(() -> recorderstandin.RecorderLibrary.playingStream(dvr.getDvrId(), 1) == 0));
        assertEquals(1, recorderstandin.RecorderLibrary.playingStream(dvr.getDvrId(), 0));

        // The favourite button toggles: the first press adds a channelinfo row with favorite=1,
        // the second removes every row of the device.
        TestDevices.touch(live.findViewById(R.id.favorite_layout));
        TestDevices.settle();
        assertEquals(live.getString(R.string.favorite_add), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("select count(*) from channelinfo where devicename=? and favorite=1", "dvr"));
        TestDevices.touch(live.findViewById(R.id.favorite_layout));
        TestDevices.settle();
        assertEquals(live.getString(R.string.favorite_del), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("select count(*) from channelinfo where devicename=?", "dvr"));
    }

    /** Takes the preview right of the dvr's guest, or only of one of its channels. */
    static void limitGuest(EyeHomeDevice admin, boolean preview, long channels) {
        // Loads the dvr's user list through the admin login, rewrites entry 1's preview flag and
        // PreviewChannel value, then saves the whole list back.
        com.dallatia.rxcam.network.SCDevice sc = com.dallatia.rxcam.network.SCDevice.getInstance();
        sc.initUserParameter(admin.getDvrId());
        java.util.ArrayList<com.dallatia.rxcam.viewdata.ConfUserData> users = sc.getUserParameter(admin.getDvrId());
        users.get(1).getUserRights().UserPreview = preview ? 1 : 0;
        users.get(1).getUserRights().PreviewChannel = channels;
        sc.setUserParameter(admin.getDvrId(), users);
    }

    /**
     * J3 rule: a user without the preview right, or without it on a channel (the nvr's viewer on
     * CH3), is refused and nothing plays; an offline channel (the nvr's CH8) is not played.
     */
    @Test
    public void previewRightAndOfflineChannelAreChecked() throws Exception {
        // With preview off for the dvr's guest, the gate login on the same port is refused
        // outright.
        limitGuest(dvr, false, 0xF);
        final EyeHomeDevice guest = TestDevices.login(app, "gate", 9001, "guest", "guest1", 4);
        final LiveActivity live = start();
        playAll(live, "gate");
        assertTrue(TestDevices.waitFor(() -> live.getString(R.string.authority_limited).equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        TestDevices.settle();
        // Nothing streams for the guest and cell 0 stays empty.
        assertEquals(-1, recorderstandin.RecorderLibrary.playingStream(guest.getDvrId(), 0));
        assertEquals(-1, cells(live).get(0).getDvrId());

        // The viewer on the nvr lacks the right on channel 2 and channel 7 is offline: with nine
        // cells, channels 0, 3 and 6 play while cell 2 stays empty and neither refused channel
        // streams.
        final EyeHomeDevice viewer = TestDevices.login(app, "lobby", 9002, "viewer", "viewer1", 8);
        split(live, app, "9");
        playAll(live, "lobby");
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(0), viewer, 0) && plays(cells(live).get(3), viewer, 3)
                && plays(cells(live).get(6), viewer, 6)));
        assertEquals(-1, cells(live).get(2).getDvrId());
        assertEquals(live.getString(R.string.channel_authority_limited), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(-1, recorderstandin.RecorderLibrary.playingStream(viewer.getDvrId(), 2));
        assertEquals(-1, recorderstandin.RecorderLibrary.playingStream(viewer.getDvrId(), 7));
    }

    /** J4 rules: a stream type the recorder lacks is not offered; no mounted storage, no snapshot. */
    @Test
    public void unsupportedStreamAndMissingStorageAreRefused() throws Exception {
        final LiveActivity live = start();
        playAll(live, "dvr");
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(0), dvr, 0)));
        TestDevices.touch(live.findViewById(R.id.playtype_layout));
        // The dvr lacks the fluent stream type, so its button is hidden.
        assertEquals(View.GONE, popupView(app, R.id.live_fluent_button).getVisibility());

        // MEDIA_SHARED leaves external storage unmounted, so a snapshot must be refused and write
        // no row.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_SHARED);
        TestDevices.touch(live.findViewById(R.id.liveplayscreenshot_layout));
        TestDevices.touch(popupView(app, R.id.live_snapshot_view1_btn));
        assertEquals(live.getString(R.string.nostorage), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("select count(*) from images"));
    }

    /** J3 rule: a double tap shows one cell full screen and ends the other cells' streams and recordings. */
    @Test
    public void fullScreenStopsTheOtherCellsAndTheirRecordings() throws Exception {
        final LiveActivity live = start();
        playAll(live, "dvr");
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(3), dvr, 3)));
        // Real uptime is used so this tap and the later double tap compare on one clock.
        tap(live, cells(live).get(2), android.os.SystemClock.uptimeMillis());
        TestDevices.settle();
        TestDevices.touch(live.findViewById(R.id.liveplaysrecord_layout));
        TestDevices.touch(popupView(app, R.id.live_record_view3_btn));
        // After recording starts on view 3, its button shows the live_record_view_a2_3 drawable.
        assertEquals(R.drawable.live_record_view_a2_3, shadowOf(popupView(app, R.id.live_record_view3_btn).getBackground()).getCreatedFromResId());
        final VideoViewer first = cells(live).get(0);
        long now = android.os.SystemClock.uptimeMillis();
        // Two taps 100 ms apart on cell 0 make the double tap; cell 2's stream and its recording
        // must end while channel 0 keeps playing.
        tap(live, first, now);
        tap(live, first, now + 100);
        assertTrue(TestDevices.waitFor(() -> recorderstandin.RecorderLibrary.playingStream(dvr.getDvrId(), 2) == -1));
        assertTrue(recorderstandin.RecorderLibrary.playingStream(dvr.getDvrId(), 0) >= 0);
        assertEquals(-1, recorderstandin.RecorderLibrary.stopRecord(dvr.getDvrId(), 2));
        android.widget.ImageView recordButton = (android.widget.ImageView) popupView(app, R.id.live_record_view3_btn);
        // The record button falls back to live_record_view_a_3.
        assertEquals(R.drawable.live_record_view_a_3, shadowOf(recordButton.getBackground()).getCreatedFromResId());
    }

    /**
     * Opens the layout popup and touches the button whose text equals count; if none matches it
     * returns without a change.
     */
    static void split(LiveActivity live, Application app, String count) throws InterruptedException {
        TestDevices.touch(live.findViewById(R.id.viewsmode_layout));
        LinearLayout buttons = (LinearLayout) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (count.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
                TestDevices.touch(buttons.getChildAt(i));
                return;
            }
        }
    }

    /**
     * Depth-first search for the first VideoViewPager; null if the tree has none.
     */
    static com.dallatia.rxcam.customwidget.VideoViewPager pager(View root) {
        if (root instanceof com.dallatia.rxcam.customwidget.VideoViewPager) {
            return (com.dallatia.rxcam.customwidget.VideoViewPager) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                com.dallatia.rxcam.customwidget.VideoViewPager found = pager(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** J3/J4: split 1 stops the streams it hides; on a later page, a stream change restarts the page's channel in its cell. */
    @Test
    public void laterPagePlaysAndChangesStreamInPlace() throws Exception {
        final EyeHomeDevice nvr = TestDevices.login(app, "nvr", 9002, "admin", "123456", 8);
        final LiveActivity live = start();
        playAll(live, "nvr");
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(1), nvr, 1)));
        // In sixteen cells, cell 10 is selected and given dvr channel 2.
        split(live, app, "16");
        assertTrue(TestDevices.waitFor(() -> cells(live).size() == 16));
        tap(live, cells(live).get(10), android.os.SystemClock.uptimeMillis());
        TestDevices.settle();
        tap(live, plus(cells(live).get(10)), android.os.SystemClock.uptimeMillis() + 1000);
        Intent far = shadowOf(live).getNextStartedActivityForResult().intent;
        shadowOf(live).receiveResult(far, 2, new Intent().putExtra("devicename", "dvr").putExtra("channel", 2));
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(10), dvr, 2)));
        // Split 1 shows only nvr channel 0, and the dvr channel 2 it hides must stop.
        split(live, app, "1");
        assertTrue(TestDevices.waitFor(() -> cells(live).size() == 1 && plays(cells(live).get(0), nvr, 0)));
        assertEquals(-1, recorderstandin.RecorderLibrary.playingStream(dvr.getDvrId(), 2));
        // Page 1, shown without animation, has an empty single cell, which gets nvr channel 5.
        pager(live.getWindow().getDecorView()).setCurrentItem(1, false);
        TestDevices.settle();
        tap(live, plus(cells(live).get(0)), android.os.SystemClock.uptimeMillis());
        Intent one = shadowOf(live).getNextStartedActivityForResult().intent;
        shadowOf(live).receiveResult(one, 2, new Intent().putExtra("devicename", "nvr").putExtra("channel", 5));
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(0), nvr, 5)));
        // The all-cells stream popup's clear button must switch channel 5 to stream 0 and keep it
        // in the same cell.
        TestDevices.touch(live.findViewById(R.id.allplaytype_layout));
        TestDevices.touch(popupView(app, R.id.live_clear_button));
        assertTrue(TestDevices.waitFor(() -> recorderstandin.RecorderLibrary.playingStream(nvr.getDvrId(), 5) == 0
                && plays(cells(live).get(0), nvr, 5)));
    }

    /**
     * Builds an event at the cell's centre with separate down time and event time, so a move or
     * cancel can belong to an earlier down.
     */
    static MotionEvent at(View cell, long downTime, long time, int action) {
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        return MotionEvent.obtain(downTime, time, action, at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f, 0);
    }

    /** J3: a drag that the screen cancels leaves each video in its own cell. */
    @Test
    public void cancelledDragPutsTheVideoBack() throws Exception {
        final LiveActivity live = start();
        playAll(live, "dvr");
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(0), dvr, 0)));
        View decor = live.getWindow().getDecorView();
        VideoViewer first = cells(live).get(0), below = cells(live).get(2);
        long down = android.os.SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(at(first, down, down, MotionEvent.ACTION_DOWN));
        // One second of main-looper time passes with the finger down, which the asserts below
        // require to lift the video out of cell 0.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        decor.dispatchTouchEvent(at(below, down, down + 1100, MotionEvent.ACTION_MOVE));
        // While dragging, the lifted cell is off the page, so three remain.
        assertEquals(3, cells(live).size());
        // Cancel must put the video back: four cells, channel 0 in cell 0 and channel 2 still in
        // cell 2.
        decor.dispatchTouchEvent(at(below, down, down + 1200, MotionEvent.ACTION_CANCEL));
        TestDevices.settle();
        assertEquals(4, cells(live).size());
        assertTrue(plays(cells(live).get(0), dvr, 0));
        assertTrue(plays(cells(live).get(2), dvr, 2));
    }

    /**
     * Intent shaped like an alarm tap: push true, pushType 0, device dvr and the channel as a
     * string.
     */
    static Intent alarmTap(String channel) {
        return new Intent().putExtra("push", true).putExtra("pushType", 0).putExtra("devicename", "dvr").putExtra("channel", channel);
    }

    /** J18: a second alarm tapped while the live screen is open plays its channel and keeps it on resume. */
    @Test
    public void secondAlarmTapPlaysItsChannel() throws Exception {
        // Launching with the first alarm puts channel 1 in cell 0.
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, alarmTap("1")).setup().visible();
        final LiveActivity live = controller.get();
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(0), dvr, 1)));
        // The second alarm comes through newIntent between pause and resume, and channel 3 must
        // replace channel 1 in cell 0.
        controller.pause().newIntent(alarmTap("3")).resume();
        TestDevices.settle();
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(0), dvr, 3)));
        // Half a second later cell 0 must still show channel 3, so later work from the resume has
        // not swapped it back.
        Thread.sleep(500);
        TestDevices.settle();
        assertTrue(plays(cells(live).get(0), dvr, 3));
    }
}
