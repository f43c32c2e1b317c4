/*
 * Drives the device list screen under Robolectric: a device typed into the add dialog is checked,
 * stored in the database, logged in and shown in the list, and a long press deletes it again. The
 * add helper opens the dialog with the head button, fills its six fields, presses the positive
 * button and idles the main looper so the screen's posted work has run before the assertions. Each
 * test starts from devices reset by TestDevices and a freshly built, visible activity; refusals
 * are read from the latest toast.
 */
package com.dallatia.rxcam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.activity.DeviceManagerActivity;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    private DeviceManagerActivity activity;

    @Before
    public void setUp() {
        TestDevices.reset(RuntimeEnvironment.getApplication());
        // setup() runs create, start and resume, and visible() attaches the window so touches
        // reach views and list rows can be laid out.
        activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().visible().get();
    }

    private void add(String name, String ip, String port, String user, String password, String channels) throws Exception {
        TestDevices.touch(activity.findViewById(R.id.head_next_layout));
        // The dialog is read back as the most recent one, so the head-button touch must be what
        // opened it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        set(dialog, R.id.device_add_name, name);
        set(dialog, R.id.device_add_ip, ip);
        set(dialog, R.id.device_add_port, port);
        set(dialog, R.id.device_add_user, user);
        set(dialog, R.id.device_add_password, password);
        set(dialog, R.id.device_add_channels, channels);
        TestDevices.touch(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling runs what the positive button posted; without it the database and toast checks
        // would see the state from before that work.
        ShadowLooper.idleMainLooper();
    }

    private static void set(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** J2: a device added through the form is stored, logs in, shows as logged in; then deleted. */
    @Test
    public void addedDeviceIsStoredLogsInAndCanBeDeleted() throws Exception {
        add("hall", "127.0.0.1", "9003", "admin", "654321", "8");
        final DevicesManager manager = DevicesManager.getInstance(activity);
        // The database name check proves the row was written; the login ends later, so it is
        // polled.
        assertTrue(DBhelper.getInstance(activity).isDeviceNameDuplicate("hall"));
        assertTrue(TestDevices.waitFor(() -> manager.getEyeHomeDeviceByDevName("hall").isLogined()));
        ListView list = activity.findViewById(R.id.devicelistview);
        // populateItems lays out the adapter's rows so getChildAt(0) returns a real row view.
        org.robolectric.Shadows.shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("hall", ((TextView) row.findViewById(R.id.multiselect_listview_name_text)).getText().toString());

        // The long click is called on the listener directly; the positive button of the
        // confirmation dialog it opens performs the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        TestDevices.touch(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        // Both the manager and the database must forget the name.
        assertNull(manager.getEyeHomeDeviceByDevName("hall"));
        assertFalse(DBhelper.getInstance(activity).isDeviceNameDuplicate("hall"));
    }

    /** J2: empty or wrong fields and a duplicate name are refused with a message. */
    @Test
    public void wrongFieldsAndDuplicateNamesAreRefused() throws Exception {
        // Each case spoils one field of an otherwise valid set: an empty name, an IP octet of 300,
        // a port with a letter, and a channel count of 4000000000, beyond int range, which the
        // test expects to be reported with the port message.
        add("", "127.0.0.1", "9001", "admin", "000000", "4");
        assertEquals(activity.getString(R.string.device_field_empty), ShadowToast.getTextOfLatestToast());
        add("x", "127.0.0.300", "9001", "admin", "000000", "4");
        assertEquals(activity.getString(R.string.device_ip_error), ShadowToast.getTextOfLatestToast());
        add("x", "127.0.0.1", "90a1", "admin", "000000", "4");
        assertEquals(activity.getString(R.string.device_port_error), ShadowToast.getTextOfLatestToast());
        add("x", "127.0.0.1", "9001", "admin", "000000", "4000000000");
        assertEquals(activity.getString(R.string.device_port_error), ShadowToast.getTextOfLatestToast());
        // The first valid add stores x; the second, with another port and login, is refused only
        // for its name, so one row remains.
        add("x", "127.0.0.1", "9001", "admin", "000000", "4");
        add("x", "127.0.0.1", "9002", "admin", "123456", "8");
        assertEquals(activity.getString(R.string.device_name_duplicate), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DBhelper.getInstance(activity).getAllDevices().length);
    }
}
