/*
 * Robolectric tests for the channel picker screen, opened with a requestCode extra that sets its
 * mode: the tests use 2 to get a device and channel back, and 4 to list devices without channels.
 * setUp logs in dvr (4 channels, password 000000) and nvr (8 channels, password 123456). Helpers
 * find a device's group in the expandable tree, click one of its channels, and read the icon
 * resource of a channel row. The controller field keeps the last picker opened so tearDown can
 * pause, stop and destroy it. One test follows a dvr pick through the password form and back;
 * another checks the form's refusals on its own.
 */
package com.dallatia.rxcam;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.dallatia.rxcam.activity.ChannelSetActivity;
import com.dallatia.rxcam.activity.UpdatePasswdActivity;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.viewdata.GroupInfo;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelPickerTest {

    private Application app;
    private EyeHomeDevice dvr, nvr;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestDevices.reset(app);
        dvr = TestDevices.login(app, "dvr", 9001, "admin", "000000", 4);
        nvr = TestDevices.login(app, "nvr", 9002, "admin", "123456", 8);
    }

    /**
     * Set only by open(int). It stays null when a test opens just the password form, and tearDown
     * then has nothing to close.
     */
    private org.robolectric.android.controller.ActivityController<ChannelSetActivity> controller;

    @org.junit.After
    public void tearDown() {
        // Guards the tests that never open the picker.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    ChannelSetActivity open() throws Exception {
        // Request code 2 is the channel-pick mode most tests use.
        return open(2);
    }

    ChannelSetActivity open(int requestCode) throws Exception {
        // fetchDevice 1 and an empty dataList go with every open; only requestCode varies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelSetActivity.class)
                .putExtra("fetchDevice", 1).putExtra("requestCode", requestCode).putExtra("dataList", "");
        // visible() attaches the window so clicks and list rows behave as on a device.
        controller = Robolectric.buildActivity(ChannelSetActivity.class, intent).setup().visible();
        TestDevices.settle();
        return controller.get();
    }

    /** The device's group in the picker's tree. */
    static int group(ExpandableListView tree, String device) {
        // Starts at -1 and keeps the last match, so a missing device gives -1 and a repeated name
        // gives its last group.
        int group = -1;
        for (int g = 0; g < tree.getExpandableListAdapter().getGroupCount(); g++) {
            if (device.equals(((GroupInfo) tree.getExpandableListAdapter().getGroup(g)).getDeviceName())) {
                group = g;
            }
        }
        return group;
    }

    /** Clicks the channel of the device in the picker's tree. */
    static void pick(ChannelSetActivity picker, String device, int channel) throws Exception {
        ExpandableListView tree = picker.findViewById(R.id.playbacklistview);
        int group = group(tree, device);
        // The group is expanded first, since child rows only get flat positions when their group
        // is open.
        tree.expandGroup(group);
        TestDevices.settle();
        // performItemClick takes flat positions, so the packed (group, channel) position is
        // converted; the channel number is the child index.
        int flat = tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, channel));
        // A new View is passed as the row, with id 0; the flat position selects the channel.
        tree.performItemClick(new View(picker), flat, 0);
        TestDevices.settle();
    }

    /** The picture of the channel's state in the tree. */
    static int icon(ExpandableListView tree, String device, int channel) {
        // The child view is built straight from the adapter with no convertView, so this works
        // whether or not the group is expanded.
        View row = tree.getExpandableListAdapter().getChildView(group(tree, device), channel, false, null, tree);
        // Returns the resource id the background drawable was made from, for comparison with
        // R.drawable ids.
        return shadowOf(row.findViewById(R.id.channel_icon_view).getBackground()).getCreatedFromResId();
    }

    /** J5: the tree lists the devices and the state of their channels; a pick returns the device and channel. */
    @Test
    public void pickReturnsDeviceAndChannel() throws Exception {
        ChannelSetActivity picker = open();
        ExpandableListView tree = picker.findViewById(R.id.playbacklistview);
        // One group for each logged-in device, dvr and nvr.
        assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
        // nvr's channel 7 is drawn with device_state_off and channel 6 with mini_channel, so the
        // icon follows each channel's reported state.
        assertEquals(R.drawable.device_state_off, icon(tree, "nvr", 7));
        assertEquals(R.drawable.mini_channel, icon(tree, "nvr", 6));
        pick(picker, "nvr", 5);
        assertTrue(picker.isFinishing());
        // The result code is 2, the same value as the requestCode extra that open() passed.
        assertEquals(2, shadowOf(picker).getResultCode());
        assertEquals("nvr", shadowOf(picker).getResultIntent().getStringExtra("devicename"));
        assertEquals(5, shadowOf(picker).getResultIntent().getIntExtra("channel", -1));
    }

    /** J3 (all channels of a device): the picker lists devices alone, also after a device logs in. */
    @Test
    public void devicePickListsNoChannels() throws Exception {
        // Request code 4 is the mode that lists devices alone.
        ChannelSetActivity picker = open(4);
        ExpandableListView tree = picker.findViewById(R.id.playbacklistview);
        assertEquals(0, tree.getExpandableListAdapter().getChildrenCount(group(tree, "dvr")));
        // deviceLogin returns 0 here and -1 for the wrong password in the form test; after this
        // login the group must still have no children.
        assertEquals(0, DevicesManager.getInstance(app).deviceLogin(dvr));
        TestDevices.settle();
        assertEquals(0, tree.getExpandableListAdapter().getChildrenCount(group(tree, "dvr")));
    }

    /** J5: an admin still on the default password sets a new one on the recorder before the pick returns. */
    @Test
    public void defaultPasswordIsChangedBeforeThePick() throws Exception {
        ChannelSetActivity picker = open();
        pick(picker, "dvr", 2);
        // A pick on dvr first raises a dialog, and its positive button leads on to the password
        // form.
        TestDevices.touch(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling the main looper runs the work the click queued before the started intent is read.
        ShadowLooper.idleMainLooper();
        // It is read as started for result, because the picker waits for the form's answer.
        Intent change = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(UpdatePasswdActivity.class.getName(), change.getComponent().getClassName());

        UpdatePasswdActivity form = Robolectric.buildActivity(UpdatePasswdActivity.class, change).setup().visible().get();
        ((EditText) form.findViewById(R.id.update_passwd_new)).setText("135790");
        ((EditText) form.findViewById(R.id.update_passwd_again)).setText("135790");
        TestDevices.touch(form.findViewById(R.id.update_passwd_ok));
        // 200 is the result code the form sets once a new password is accepted.
        assertEquals(200, shadowOf(form).getResultCode());

        // The form's result is delivered by hand, since Robolectric does not route results between
        // the two activities built here.
        shadowOf(picker).receiveResult(change, 200, shadowOf(form).getResultIntent());
        // The picker finishes only after it has handled the result, so the test polls for it.
        assertTrue(TestDevices.waitFor(() -> picker.isFinishing()));
        assertEquals("dvr", shadowOf(picker).getResultIntent().getStringExtra("devicename"));
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("channel", -1));
        EyeHomeDevice stored = DevicesManager.getInstance(app).getEyeHomeDeviceByDevName("dvr");
        // The new password must reach the in-memory device and its login state, and then the first
        // stored row read back through DBhelper.
        assertEquals("135790", stored.getUsrPassword());
        assertTrue(stored.isLogined());
        assertEquals("135790", com.dallatia.rxcam.db.DBhelper.getInstance(app).getAllDevices()[0].getUsrPassword());
    }

    /** J5 rule: the new password must be entered twice alike and have the required length. */
    @Test
    public void passwordFormRefusesMismatchAndLength() throws Exception {
        // Opened directly with only a dvrId extra, outside the picker.
        UpdatePasswdActivity form = Robolectric.buildActivity(UpdatePasswdActivity.class,
                new Intent(app, UpdatePasswdActivity.class).putExtra("dvrId", dvr.getDvrId())).setup().visible().get();
        ((EditText) form.findViewById(R.id.update_passwd_new)).setText("135790");
        ((EditText) form.findViewById(R.id.update_passwd_again)).setText("135791");
        TestDevices.touch(form.findViewById(R.id.update_passwd_ok));
        // 135790 against 135791 is refused as not the same.
        assertEquals(form.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.update_passwd_new)).setText("1357");
        ((EditText) form.findViewById(R.id.update_passwd_again)).setText("1357");
        TestDevices.touch(form.findViewById(R.id.update_passwd_ok));
        // 1357 matches but is refused for its length. Neither refusal closes the form.
        assertEquals(form.getString(R.string.password_length_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        // A new entry with admin and 1357 on dvr's port 9001 fails to log in with -1, showing that
        // the refused form changed nothing on the recorder.
        assertEquals(-1, DevicesManager.getInstance(app).deviceLogin(
                TestDevices.store(app, "dvr-again", 9001, "admin", "1357", 4)));
    }
}
