/*
 * Checks the recordings, snapshot and help screens against rows and files written straight into
 * the app database and storage. setUp resets the device store and stores one device named gate
 * before every test, so each test's inserted rows belong to a known device. The recordings test
 * follows the list through a device deletion and then into the per-device file list. The snapshot
 * test writes a real PNG before listing it. The help test checks the loaded URL and the asset
 * behind it.
 */
package com.dallatia.rxcam;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.activity.AboutActivity;
import com.dallatia.rxcam.activity.RecordManagerActivity;
import com.dallatia.rxcam.activity.RecordVideosActivity;
import com.dallatia.rxcam.activity.SnapShotManagerActivity;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /**
     * Refreshed per test in setUp; both the database helper and TestDevices are given this
     * instance.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestDevices.reset(app);
        TestDevices.store(app, "gate", 9001, "admin", "000000", 4);
    }

    /** J6: recordings counted per device with its address, then that device's list. */
    @Test
    public void recordingsAreCountedPerDeviceAndListed() {
        // Two rows for gate, so its count text below must start with "2 "; the file names also
        // drive the time shown in the file list later.
        DBhelper.getInstance(app).getSqlDB().execSQL("insert into videos values(null, 'gate', '2', '2026_12_16_08_15_001.264', '')");
        DBhelper.getInstance(app).getSqlDB().execSQL("insert into videos values(null, 'gate', '3', '2026_12_16_09_00_002.264', '')");
        org.robolectric.android.controller.ActivityController<RecordManagerActivity> shown =
                Robolectric.buildActivity(RecordManagerActivity.class).setup();
        RecordManagerActivity manager = shown.get();
        ListView list = manager.findViewById(R.id.recordmainlistview);
        shadowOf(list).populateItems();
        assertEquals("gate", ((TextView) list.getChildAt(0).findViewById(R.id.record_info_name_text)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.record_info_counts_text)).getText().toString().startsWith("2 "));
        // The address is expected from the stored device while it still exists in dvr_usr.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.record_info_deviceip)).getText().toString().contains("127.0.0.1"));

        // The device deleted meanwhile: on return its recordings say so.
        DBhelper.getInstance(app).getSqlDB().execSQL("delete from dvr_usr where devicename='gate'");
        // The pause and resume make the screen rebuild its rows, so the device now missing from
        // dvr_usr is noticed while its two videos rows remain.
        shown.pause().resume();
        shadowOf(list).populateItems();
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.record_info_deviceip)).getText().toString()
                .contains(app.getString(R.string.device_deleted)));

        // Clicking the first row must start the per-device list, and that intent is handed
        // straight to RecordVideosActivity.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(manager).getNextStartedActivity();
        RecordVideosActivity videos = Robolectric.buildActivity(RecordVideosActivity.class, next).setup().get();
        ListView rows = videos.findViewById(R.id.simple_listview);
        assertEquals(2, rows.getAdapter().getCount());
        // The first row must show the first file's time written with dashes and colons rather than
        // underscores.
        assertTrue(rows.getAdapter().getItem(0).toString().contains("2026-12-16 08:15:00"));
    }

    /** J7: saved snapshots listed per device with their pictures. */
    @Test
    public void snapshotsAreListedWithTheirPictures() throws Exception {
        File png = new File(ApplicationAttr.getSnapshotImageDir(), "2026_12_16_08_15_001.png");
        FileOutputStream out = new FileOutputStream(png);
        // An 8 by 8 bitmap compressed as PNG gives the row a real, decodable picture file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Only the file name is stored, so the screen must find the picture under the snapshot
        // directory.
        DBhelper.getInstance(app).getSqlDB().execSQL("insert into images values(null, 'gate', '1', ?)", new Object[] {png.getName()});
        SnapShotManagerActivity activity = Robolectric.buildActivity(SnapShotManagerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.simple_listview);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.snapshot_item_text)).getText().toString().startsWith("gate"));
        assertTrue(list.getChildAt(0).findViewById(R.id.snapshot_item_image) instanceof ImageView);
    }

    /** J8: the help page from the assets. */
    @Test
    public void helpShowsTheUserGuide() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        WebView view = activity.findViewById(R.id.aboutdesc);
        // The about screen must load the English user guide from the assets folder.
        assertEquals("file:///android_asset/help-phone/help-en/userguide.html", shadowOf(view).getLastLoadedUrl());
        // A positive available() shows the asset exists and is not empty.
        assertTrue(activity.getAssets().open("help-phone/help-en/userguide.html").available() > 0);
    }
}
