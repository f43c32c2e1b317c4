/*
 * Robolectric tests for the device settings menu and the screens its rows open, run against three
 * logged-in recorders: dvr with 4 channels, nvr with 8 and hybrid with 8. Tests reach a screen as
 * the menu does: row() builds ConfigurationActivity for a device name, and click() finds the row
 * whose view id is the label's string id and returns the intent it started. open() then builds
 * that screen visible and settles it. Spinners are driven by PairData value or by position, and
 * copying is answered by feeding a result list back to the screen. Saved data is checked by
 * refreshing from the recorder and reading the controls again.
 */
package com.dallatia.rxcam;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.dallatia.rxcam.activity.ConfInfoActivity;
import com.dallatia.rxcam.activity.ConfMainStreamActivity;
import com.dallatia.rxcam.activity.ConfUserActivity;
import com.dallatia.rxcam.activity.ConfUserBrowseActivity;
import com.dallatia.rxcam.activity.ConfUserEditActivity;
import com.dallatia.rxcam.activity.UpdatePasswdActivity;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.activity.ConfScheduleActivity;
import com.dallatia.rxcam.activity.ConfScheduleHalfHourActivity;
import com.dallatia.rxcam.cellview.HalfHourLayout;
import com.dallatia.rxcam.cellview.HourLayout;
import com.dallatia.rxcam.activity.ConfMDVRLiveActivity;
import com.dallatia.rxcam.activity.ConfMDVRStreamActivity;
import com.dallatia.rxcam.activity.ConfNVRStreamActivity;
import com.dallatia.rxcam.activity.ConfNetworkActivity;
import com.dallatia.rxcam.activity.ConfigurationActivity;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.viewdata.ConfMainStreamData;
import com.dallatia.rxcam.viewdata.PairData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestDevices.reset(app);
        // Ports 9001 to 9003 and channel counts 4, 8 and 8; port 9003 shows up again in the
        // network screen check.
        TestDevices.login(app, "dvr", 9001, "admin", "000000", 4);
        TestDevices.login(app, "nvr", 9002, "admin", "123456", 8);
        TestDevices.login(app, "hybrid", 9003, "admin", "654321", 8);
    }

    /** The screen that the menu row with this label opens for the device. */
    Intent row(String device, int label) {
        // ConfigurationActivity finds its device through the devicename extra.
        Intent intent = new Intent(app, ConfigurationActivity.class).putExtra("devicename", device);
        // The menu is set up but not made visible; clicking a row only needs the list populated.
        return click(Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get(), label);
    }

    static Intent click(ConfigurationActivity menu, int label) {
        ListView list = menu.findViewById(R.id.mainmenulistview);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() == label) {
                shadowOf(list).performItemClick(i);
                // Null when the click started nothing, as happens for a refused row; the tests
                // check for that null with the toast.
                return shadowOf(menu).getNextStartedActivity();
            }
        }
        // Also null when the menu has no row with this label.
        return null;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T screen = Robolectric.buildActivity(type, intent).setup().visible().get();
        // Settling after setup lets the screen finish loading before the test reads it.
        TestDevices.settle();
        return screen;
    }

    static void select(Spinner spinner, int value) throws Exception {
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches the PairData value rather than the position, so select(fps, 6) picks the
            // entry worth 6 wherever it sits; a missing value fails the test.
            if (((PairData) adapter.getItem(i)).getValue() == value) {
                spinner.setSelection(i);
                TestDevices.settle();
                return;
            }
        }
        throw new AssertionError("no value " + value);
    }

    static int selected(Spinner spinner) {
        // Only for spinners of PairData; the stream screens in streamSavesCopiesAndRefreshes hold
        // strings, and their getSelectedItem is read directly.
        return ((PairData) spinner.getSelectedItem()).getValue();
    }

    /** J11 (DVR): an fps changed on a channel and saved comes back from the recorder on Refresh. */
    @Test
    public void dvrMainStreamSavesAndRefreshes() throws Exception {
        ConfMainStreamActivity screen = open(ConfMainStreamActivity.class, row("dvr", R.string.conf_menu_mainstream));
        Spinner channel = screen.findViewById(R.id.mainstream_channel_spinner);
        Spinner fps = screen.findViewById(R.id.mainstream_fps_spinner);
        select(channel, 2);
        // Channel 2 opens at fps value 5 before any change.
        assertEquals(5, selected(fps));
        select(fps, 6);
        TestDevices.touch(screen.findViewById(R.id.mainstream_save_channels_info));
        TestDevices.settle();
        assertEquals(screen.getString(R.string.save_mainstream_data_success), ShadowToast.getTextOfLatestToast());
        // Channel 0 is shown before Refresh, so reading channel 2 afterwards shows what came back
        // from the recorder: the saved 6, while channel 1 keeps 5.
        select(channel, 0);
        TestDevices.touch(screen.findViewById(R.id.mainstream_ref_channels_info));
        TestDevices.settle();
        select(channel, 2);
        assertEquals(6, selected(fps));
        select(channel, 1);
        assertEquals(5, selected(fps));
    }

    /** Copies the shown channel to the others through ConfCopyChannelActivity. */
    static void copyToChannels(Activity screen, int button, Integer... channels) throws Exception {
        TestDevices.touch(screen.findViewById(button));
        // The copy screen is started for result; sel_type is 0 for channel copies, against 1 for
        // the weekday copy in the hour schedule test.
        Intent copy = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(0, copy.getIntExtra("sel_type", -1));
        // The varargs become the sel_channels list, so copyToChannels(screen, id, 1, 2, 3) sends
        // [1, 2, 3].
        ArrayList<Integer> sel = new ArrayList<Integer>(java.util.Arrays.asList(channels));
        // 10001 is passed as the result code; the screen applies the copy when it receives the
        // result.
        shadowOf(screen).receiveResult(copy, 10001, new Intent().putIntegerArrayListExtra("sel_channels", sel));
        TestDevices.settle();
    }

    /** J11 (DVR): a copy over the frame budget is refused and rolled back; one within it applies. */
    @Test
    public void dvrMainStreamCopyKeepsTheFrameBudget() throws Exception {
        ConfMainStreamActivity screen = open(ConfMainStreamActivity.class, row("dvr", R.string.conf_menu_mainstream));
        Spinner channel = screen.findViewById(R.id.mainstream_channel_spinner);
        Spinner fps = screen.findViewById(R.id.mainstream_fps_spinner);
        // Value 11 on channel 0, copied to channels 1 to 3, is refused, and channel 3 still reads
        // 5 afterwards.
        select(fps, 11);
        copyToChannels(screen, R.id.mainstream_copy_channels_info, 1, 2, 3);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.mobliestream_copy_failed)));
        select(channel, 3);
        assertEquals(5, selected(fps));
        // Value 3 copied to channels 0 and 1 is accepted, and channel 1 then reads 3.
        select(fps, 3);
        copyToChannels(screen, R.id.mainstream_copy_channels_info, 0, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.mobliestream_copy_suc)));
        select(channel, 1);
        assertEquals(3, selected(fps));
    }

    /** J11 (DVR): a new resolution keeps or clamps the bitrate to its range; a new fps keeps it. */
    @Test
    public void dvrMainStreamResolutionAndFpsKeepTheBitrateInRange() throws Exception {
        ConfMainStreamActivity screen = open(ConfMainStreamActivity.class, row("dvr", R.string.conf_menu_mainstream));
        Spinner channel = screen.findViewById(R.id.mainstream_channel_spinner);
        Spinner resolution = screen.findViewById(R.id.mainstream_resolution_spinner);
        // Channel 0 gets fps value 11 before the screen moves to channel 1; the stored result for
        // channel 0 is checked below.
        select(screen.<Spinner>findViewById(R.id.mainstream_fps_spinner), 11);
        select(channel, 1);
        // Channel 1's resolution is changed twice, to 1 and then 2, leaving its bitrate to be
        // clamped or kept.
        select(resolution, 1);
        select(resolution, 2);
        TestDevices.touch(screen.findViewById(R.id.mainstream_save_channels_info));
        TestDevices.settle();
        assertEquals(screen.getString(R.string.save_mainstream_data_success), ShadowToast.getTextOfLatestToast());
        int dvrId = DevicesManager.getInstance(app).getEyeHomeDeviceByDevName("dvr").getDvrId();
        // getMainStream reads what RecorderLibrary now holds for dvr's id, so the checks cover the
        // saved values rather than the screen's.
        List<?> held = recorderstandin.RecorderLibrary.getMainStream(dvrId).getConfMainStreamDatas();
        ConfMainStreamData first = (ConfMainStreamData) held.get(0);
        ConfMainStreamData second = (ConfMainStreamData) held.get(1);
        // Each channel's resolution, fps and bitrate are joined by spaces for one compare.
        assertEquals("0 12 17", first.getMainResolution() + " " + first.getMainFps() + " " + first.getMainBitrate());
        // 1024 lies outside HD1's range at 6 fps (48 to 320): the range's first entry, kept by CIF
        assertEquals("2 6 1", second.getMainResolution() + " " + second.getMainFps() + " " + second.getMainBitrate());
    }

    /** J11, J12 (DVR): the sub stream and live screens list the DVR's channels as analog, with copy. */
    @Test
    public void dvrChannelsAreAnalogOnSubStreamAndLiveScreens() throws Exception {
        ConfMDVRStreamActivity sub = open(ConfMDVRStreamActivity.class, row("dvr", R.string.conf_menu_substream));
        Spinner channel = sub.findViewById(R.id.mainstream_channel_spinner);
        // Item 3 of the channel list is labelled CH4, the last of dvr's 4 channels.
        assertEquals("CH4", channel.getAdapter().getItem(3).toString());
        // The audio row is shown for dvr's channels.
        assertEquals(View.VISIBLE, sub.findViewById(R.id.mainstream_audio_tablerow).getVisibility());
        copyToChannels(sub, R.id.mainstream_copy_channels_info, 2);
        TestDevices.touch(sub.findViewById(R.id.mainstream_save_channels_info));
        TestDevices.settle();
        assertEquals(sub.getString(R.string.save_mainstream_data_success), ShadowToast.getTextOfLatestToast());
        ConfMDVRLiveActivity live = open(ConfMDVRLiveActivity.class, row("dvr", R.string.conf_menu_live));
        // The live screen also starts its list at CH1.
        assertEquals("CH1", live.<Spinner>findViewById(R.id.live_channel_spinner).getAdapter().getItem(0).toString());
    }

    /** The labels of the device's menu rows. */
    List<Integer> rows(String device) {
        Intent intent = new Intent(app, ConfigurationActivity.class).putExtra("devicename", device);
        ConfigurationActivity menu = Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();
        ListView list = menu.findViewById(R.id.mainmenulistview);
        shadowOf(list).populateItems();
        List<Integer> labels = new ArrayList<Integer>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's view id is its label's string id, so the list holds R.string ids in menu
            // order.
            labels.add(list.getChildAt(i).getId());
        }
        return labels;
    }

    /** J10: rows by the device's kind, each opening its screen. */
    @Test
    public void menuRowsFollowTheKindAndOpenTheirScreens() {
        List<Integer> dvr = rows("dvr");
        // dvr has 7 rows and no mobile stream row; nvr and hybrid have 8.
        assertEquals(7, dvr.size());
        assertTrue(!dvr.contains(R.string.conf_menu_mobilestream));
        assertEquals(8, rows("nvr").size());
        assertEquals(8, rows("hybrid").size());
        assertEquals("com.dallatia.rxcam.activity.ConfMainStreamActivity", row("dvr", R.string.conf_menu_mainstream).getComponent().getClassName());
        assertEquals("com.dallatia.rxcam.activity.ConfNVRStreamActivity", row("nvr", R.string.conf_menu_mainstream).getComponent().getClassName());
        // hybrid's sub stream row opens the same screen class as its main stream, with stream_type
        // 1.
        Intent hybridSub = row("hybrid", R.string.conf_menu_substream);
        assertEquals("com.dallatia.rxcam.activity.ConfMDVRStreamActivity", hybridSub.getComponent().getClassName());
        assertEquals(1, hybridSub.getIntExtra("stream_type", -1));
        // dvr's schedule uses the half-hour grid and nvr's uses the hour grid.
        assertEquals("com.dallatia.rxcam.activity.ConfScheduleHalfHourActivity", row("dvr", R.string.conf_menu_schedule).getComponent().getClassName());
        assertEquals("com.dallatia.rxcam.activity.ConfScheduleActivity", row("nvr", R.string.conf_menu_schedule).getComponent().getClassName());
        assertEquals("com.dallatia.rxcam.activity.ConfMDVRLiveActivity", row("nvr", R.string.conf_menu_live).getComponent().getClassName());
        assertEquals("com.dallatia.rxcam.activity.ConfUserActivity", row("nvr", R.string.conf_menu_user).getComponent().getClassName());
        // nvr has a mobile stream row, but it starts nothing and shows not_support_feature.
        assertEquals(null, row("nvr", R.string.conf_menu_mobilestream));
        assertEquals(app.getString(R.string.not_support_feature), ShadowToast.getTextOfLatestToast());
    }

    /** J10: a device that is not logged in opens nothing and says connect_fail; logged in later, it opens its screens. */
    @Test
    public void notLoggedInSaysConnectFail() throws Exception {
        EyeHomeDevice nvr = DevicesManager.getInstance(app).getEyeHomeDeviceByDevName("nvr");
        // Only the in-memory flag is cleared, and the menu then refuses every row it is asked
        // about here.
        nvr.setLogined(false);
        assertEquals(null, row("nvr", R.string.conf_menu_info));
        assertEquals(app.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());

        // The recorder logs in while its menu is open: the rows open their screens.
        nvr.setLoginRsp(null);
        // The login answer is cleared as well, just above, before this menu opens. deviceLogin
        // then succeeds with 0 while the menu is open, and the live row works on that same menu.
        ConfigurationActivity menu = Robolectric.buildActivity(ConfigurationActivity.class,
                new Intent(app, ConfigurationActivity.class).putExtra("devicename", "nvr")).setup().get();
        assertEquals(0, DevicesManager.getInstance(app).deviceLogin(nvr));
        assertEquals(ConfMDVRLiveActivity.class.getName(), click(menu, R.string.conf_menu_live).getComponent().getClassName());
    }

    /** The rows of a read-only list screen. */
    static String text(Activity screen) {
        ListView list = screen.findViewById(R.id.simple_listview);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item's toString is joined with newlines, so contains() can match any
            // row.
            all.append(list.getAdapter().getItem(i)).append('\n');
        }
        return all.toString();
    }

    /** J15: the device's stored entry and login answer. */
    @Test
    public void infoAndNetworkShowWhatTheAppKnows() throws Exception {
        String info = text(open(ConfInfoActivity.class, row("hybrid", R.string.conf_menu_info)));
        assertTrue(info.contains("hybrid"));
        // For hybrid, info_channels is followed directly by 8 and info_analog_channels by 4.
        assertTrue(info.contains(app.getString(R.string.info_channels) + "8"));
        assertTrue(info.contains(app.getString(R.string.info_analog_channels) + "4"));
        String network = text(open(ConfNetworkActivity.class, row("hybrid", R.string.conf_menu_network)));
        // The network screen shows the loopback address, port 9003 given at login, and the
        // device's reported MAC.
        assertTrue(network.contains("127.0.0.1"));
        assertTrue(network.contains("9003"));
        assertTrue(network.contains("00:1A:2B:00:00:03"));
    }

    static void selectPosition(Spinner spinner, int position) throws Exception {
        // Selects by position, for spinners whose items are not PairData.
        spinner.setSelection(position);
        TestDevices.settle();
    }

    /** Changes channel 3's frame rate, copies it to channel 5, saves and refreshes. */
    static void streamSavesCopiesAndRefreshes(Activity screen) throws Exception {
        Spinner channel = screen.findViewById(R.id.mainstream_channel_spinner);
        Spinner fps = screen.findViewById(R.id.mainstream_fps_spinner);
        selectPosition(channel, 3);
        // A typed bitrate left empty or out of range is refused with the range.
        Spinner mode = screen.findViewById(R.id.mainstream_bitrate_mode_spinner);
        EditText typed = screen.findViewById(R.id.mainstream_bitrate_edit);
        // With the bitrate mode at position 1, save checks the typed value: both an empty field
        // and 99999999 bring the size error with its range.
        selectPosition(mode, 1);
        for (String bitrate : new String[] {"", "99999999"}) {
            typed.setText(bitrate);
            TestDevices.touch(screen.findViewById(R.id.mainstream_save_channels_info));
            TestDevices.settle();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.save_mainstream_bitrate_size_err)));
        }
        // Mode back at position 0 before the fps change, so the rest of the save does not depend
        // on the typed field.
        selectPosition(mode, 0);
        selectPosition(fps, 9);
        // Position 9 of the fps list holds the text 10.
        assertEquals("10", fps.getSelectedItem());
        copyToChannels(screen, R.id.mainstream_copy_channels_info, 5);
        TestDevices.touch(screen.findViewById(R.id.mainstream_save_channels_info));
        TestDevices.settle();
        assertEquals(screen.getString(R.string.save_mainstream_data_success), ShadowToast.getTextOfLatestToast());
        // Channel 0 is shown before Refresh, so channels 3 and 5 are then read from the recorder's
        // answer.
        selectPosition(channel, 0);
        TestDevices.touch(screen.findViewById(R.id.mainstream_ref_channels_info));
        TestDevices.settle();
        selectPosition(channel, 3);
        assertEquals("10", fps.getSelectedItem());
        selectPosition(channel, 5);
        assertEquals("10", fps.getSelectedItem());
        selectPosition(channel, 4);
        // Channel 4 was not in the copy and must not read 10.
        assertTrue(!"10".equals(fps.getSelectedItem()));
    }

    /** J11 (NVR): a stream setting saved and copied comes back on Refresh. */
    @Test
    public void nvrStreamSavesCopiesAndRefreshes() throws Exception {
        streamSavesCopiesAndRefreshes(open(ConfNVRStreamActivity.class, row("nvr", R.string.conf_menu_substream)));
    }

    /** J11 (hybrid): the same on the hybrid recorder's stream screen. */
    @Test
    public void hybridStreamSavesCopiesAndRefreshes() throws Exception {
        ConfMDVRStreamActivity screen = open(ConfMDVRStreamActivity.class, row("hybrid", R.string.conf_menu_mainstream));
        // CH1 opens with the bitrate that the recorder holds: index 2, 768 in the 1080p list.
        assertEquals("768", ((Spinner) screen.findViewById(R.id.mainstream_bitrate_spinner)).getSelectedItem());
        streamSavesCopiesAndRefreshes(screen);
    }

    /** What the recorder reported for the channel at login: its online state and its status rights. */
    static void channelStatus(String device, int channel, boolean online, int statusRight) {
        // Edits the status entry held by the logged-in device in place; screens opened afterwards
        // read it.
        com.dallatia.rxcam.viewdata.RemoteChnStatusRptData status =
                DevicesManager.getInstance(RuntimeEnvironment.getApplication()).getEyeHomeDeviceByDevName(device).getChnStatusList().get(channel);
        status.setOnline(online);
        status.setStatusRight(statusRight);
    }

    /**
     * J11, J12 rules: the listed channels are the online or permitted ones, each shown with its own
     * data; a channel without the feature is refused and the choice goes back; no channel online
     * shows nothing.
     */
    @Test
    public void channelsListedAreTheOnesThatCanBeSet() throws Exception {
        // hybrid's channel 0 goes offline, and channel 3 stays online with status right 0.
        channelStatus("hybrid", 0, false, 0);
        channelStatus("hybrid", 3, true, 0);
        ConfMDVRLiveActivity live = open(ConfMDVRLiveActivity.class, row("hybrid", R.string.conf_menu_live));
        Spinner liveChannel = live.findViewById(R.id.live_channel_spinner);
        // With channel 0 off the list, the live screen opens on channel 1, named CH2.
        assertEquals(1, selected(liveChannel));
        assertEquals("CH2", ((EditText) live.findViewById(R.id.live_name_edittext)).getText().toString());
        // Picking channel 3 is refused with channel_not_support_feature, and the spinner goes back
        // to 1.
        select(liveChannel, 3);
        assertEquals(live.getString(R.string.channel_not_support_feature), ShadowToast.getTextOfLatestToast());
        assertEquals(1, selected(liveChannel));

        Spinner streamChannel = open(ConfMDVRStreamActivity.class, row("hybrid", R.string.conf_menu_mainstream))
                .findViewById(R.id.mainstream_channel_spinner);
        // The main stream screen refuses channel 3 too and keeps 1.
        select(streamChannel, 3);
        assertEquals(1, selected(streamChannel));

        // The nvr's menu asks for its channel status again, so the status is set once it has come.
        Intent nvrStream = row("nvr", R.string.conf_menu_substream);
        // row() has already asked for nvr's status, so the edit that follows lands after that
        // answer instead of being overwritten.
        TestDevices.settle();
        channelStatus("nvr", 1, true, 0);
        Spinner nvrChannel = open(ConfNVRStreamActivity.class, nvrStream).findViewById(R.id.mainstream_channel_spinner);
        // Clearing the toast record lets the null check prove that picking channel 2 raised no
        // toast; channel 2 stays selected.
        ShadowToast.reset();
        select(nvrChannel, 2);
        assertEquals(null, ShadowToast.getLatestToast());
        assertEquals(2, selected(nvrChannel));
        nvrStream = row("nvr", R.string.conf_menu_substream);
        TestDevices.settle();
        // Channels 0 to 6 online and channel 7 offline, all with status right 0: the NVR stream
        // screen then lists no channel.
        for (int i = 0; i < 8; i++) {
            channelStatus("nvr", i, i < 7, 0);
        }
        assertEquals(0, ((Spinner) open(ConfNVRStreamActivity.class, nvrStream).findViewById(R.id.mainstream_channel_spinner)).getAdapter().getCount());

        // All hybrid channels offline: its main stream screen lists none.
        for (int i = 0; i < 8; i++) {
            channelStatus("hybrid", i, false, 0);
        }
        ConfMDVRStreamActivity none = open(ConfMDVRStreamActivity.class, row("hybrid", R.string.conf_menu_mainstream));
        assertEquals(0, ((Spinner) none.findViewById(R.id.mainstream_channel_spinner)).getAdapter().getCount());
    }

    /** J12: a channel's name and OSD flag, copied to another channel and saved, come back. */
    @Test
    public void liveNameAndOsdSaveCopyAndRefresh() throws Exception {
        ConfMDVRLiveActivity screen = open(ConfMDVRLiveActivity.class, row("hybrid", R.string.conf_menu_live));
        Spinner channel = screen.findViewById(R.id.live_channel_spinner);
        Spinner showName = screen.findViewById(R.id.live_show_name_spinner);
        EditText name = screen.findViewById(R.id.live_name_edittext);
        // Before any edit, channel 5 is named CH6 with show-name position 1.
        selectPosition(channel, 5);
        assertEquals("CH6", name.getText().toString());
        assertEquals(1, showName.getSelectedItemPosition());
        name.setText("Gate");
        selectPosition(showName, 0);
        // Name and flag are copied to channel 6 before saving.
        copyToChannels(screen, R.id.live_copy_channels_info, 6);
        TestDevices.touch(screen.findViewById(R.id.live_save_channels_info));
        TestDevices.settle();
        assertEquals(screen.getString(R.string.save_live_data_success), ShadowToast.getTextOfLatestToast());
        // Channel 0 is shown before Refresh so channels 5 to 7 are read from the recorder's
        // answer: 5 and 6 carry Gate and position 0, and 7 keeps CH8.
        selectPosition(channel, 0);
        TestDevices.touch(screen.findViewById(R.id.live_ref_channels_info));
        TestDevices.settle();
        selectPosition(channel, 5);
        assertEquals("Gate", name.getText().toString());
        assertEquals(0, showName.getSelectedItemPosition());
        selectPosition(channel, 6);
        assertEquals("Gate", name.getText().toString());
        selectPosition(channel, 7);
        assertEquals("CH8", name.getText().toString());
    }

    /** Taps the cell of a schedule grid where the screen shows it: row 0 normal, 1 motion, 2 alarm; column the hour or half hour. */
    static void tap(ViewGroup layout, View grid, int columns, int row, int column) throws Exception {
        // Cells are square, with cell width = grid width / columns, and rows start one cell down.
        // With a 480-pixel grid and 24 columns, a cell is 20, so row 0 column 23 is tapped at x
        // 470, y 30.
        int cell = grid.getMeasuredWidth() / columns;
        TestDevices.touchAt(layout, column * cell + cell / 2, (row + 1) * cell + cell / 2);
    }

    /** J13 (hour grid): hours 0 and 23 ticked, copied to a day, saved, come back on Refresh. */
    @Test
    public void hourScheduleSavesCopiesAndRefreshes() throws Exception {
        ConfScheduleActivity screen = open(ConfScheduleActivity.class, row("nvr", R.string.conf_menu_schedule));
        HourLayout layout = screen.findViewById(R.id.channel_layout);
        Spinner channel = screen.findViewById(R.id.schedule_channel_spinner);
        Spinner week = screen.findViewById(R.id.schedule_week_spinner);
        selectPosition(channel, 2);
        selectPosition(week, 3);
        // Normal hours 0 and 23 and motion hour 12 are set on channel 2, weekday position 3.
        tap(layout, layout.getMainView(), 24, 0, 0);
        tap(layout, layout.getMainView(), 24, 0, 23);
        tap(layout, layout.getMainView(), 24, 1, 12);
        TestDevices.touch(screen.findViewById(R.id.schedule_copy_week_btn));
        Intent copy = shadowOf(screen).getNextStartedActivityForResult().intent;
        // sel_type 1 marks the weekday copy.
        assertEquals(1, copy.getIntExtra("sel_type", -1));
        // Weekday position 5 is sent in sel_week with result code 10002.
        shadowOf(screen).receiveResult(copy, 10002, new Intent().putIntegerArrayListExtra("sel_week",
                new ArrayList<Integer>(java.util.Arrays.asList(5))));
        TestDevices.settle();
        TestDevices.touch(screen.findViewById(R.id.schedule_save_channels_info));
        TestDevices.settle();
        assertEquals(screen.getString(R.string.save_schedule_data_success), ShadowToast.getTextOfLatestToast());
        selectPosition(channel, 0);
        TestDevices.touch(screen.findViewById(R.id.schedule_ref_channels_info));
        TestDevices.settle();
        selectPosition(channel, 2);
        for (int day : new int[] {3, 5}) {
            selectPosition(week, day);
            // The hour bytes read as 32 characters, with hour h at index 31 - h: hour 0 at 31,
            // hour 23 at 8 and motion hour 12 at 19.
            String normal = new String(layout.getMainView().getNormalHourBytes());
            String motion = new String(layout.getMainView().getMotionHourBytes());
            assertEquals("00000000100000000000000000000001", normal);
            assertEquals('1', motion.charAt(31 - 12));
        }
        // Weekday 4 was not copied and stays all zeros.
        selectPosition(week, 4);
        assertEquals("00000000000000000000000000000000", new String(layout.getMainView().getNormalHourBytes()));
        // An edit stays when another day is shown and this one again.
        tap(layout, layout.getMainView(), 24, 0, 6);
        // Hour 6 was just set on weekday 4, and after switching away and back it is still found at
        // index 31 - 6 = 25.
        selectPosition(week, 3);
        selectPosition(week, 4);
        assertEquals('1', new String(layout.getMainView().getNormalHourBytes()).charAt(31 - 6));
    }

    /** J13 (half hours): a channel copied to another keeps its own week when the first changes. */
    @Test
    public void halfHourScheduleCopiesToChannelsAndSaves() throws Exception {
        ConfScheduleHalfHourActivity screen = open(ConfScheduleHalfHourActivity.class, row("dvr", R.string.conf_menu_schedule));
        HalfHourLayout layout = screen.findViewById(R.id.channel_layout);
        Spinner channel = screen.findViewById(R.id.schedule_channel_spinner);
        // Half hours 0 and 47 are set on the opening channel before the copy to channel 2; half
        // hour 10 is set after it, so only the opening channel has it.
        tap(layout, layout.getMainView(), 48, 0, 0);
        tap(layout, layout.getMainView(), 48, 0, 47);
        copyToChannels(screen, R.id.schedule_copy_channel_btn, 2);
        tap(layout, layout.getMainView(), 48, 0, 10);
        TestDevices.touch(screen.findViewById(R.id.schedule_save_channels_info));
        TestDevices.settle();
        assertEquals(screen.getString(R.string.save_schedule_data_success), ShadowToast.getTextOfLatestToast());
        TestDevices.touch(screen.findViewById(R.id.schedule_ref_channels_info));
        TestDevices.settle();
        // Half-hour bytes index slots directly, unlike the hour grid, so slot 10 is index 10.
        String first = new String(layout.getMainView().getNormalHourBytes());
        assertEquals('1', first.charAt(0));
        assertEquals('1', first.charAt(10));
        assertEquals('1', first.charAt(47));
        selectPosition(channel, 2);
        // The copied channel has slots 0 and 47 but not slot 10, which was set after the copy.
        String copied = new String(layout.getMainView().getNormalHourBytes());
        assertEquals('1', copied.charAt(0));
        assertEquals('0', copied.charAt(10));
        assertEquals('1', copied.charAt(47));
        // An edit stays when another day is shown and this one again.
        Spinner week = screen.findViewById(R.id.schedule_week_spinner);
        // Motion slot 20 must still be there after weekday positions 1 and 0.
        tap(layout, layout.getMainView(), 48, 1, 20);
        selectPosition(week, 1);
        selectPosition(week, 0);
        assertEquals('1', new String(layout.getMainView().getMotionHourBytes()).charAt(20));
    }

    /** The user rows of a user list screen (row 0 is its header). */
    static String users(Activity screen) {
        ListView list = screen.findViewById(R.id.conf_user_list);
        shadowOf(list).populateItems();
        StringBuilder names = new StringBuilder();
        // Starts at child 1 to skip the header; the names are joined by spaces and trimmed, for
        // example "admin viewer".
        for (int i = 1; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.user_listview_username_text)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** J14: a user who is not admin only browses the users. */
    @Test
    public void userWhoIsNotAdminBrowsesUsers() throws Exception {
        // The devices are cleared and dvr is logged in again as guest, so its user row opens the
        // browse screen.
        DevicesManager.getInstance(app).deleteAllDevices();
        TestDevices.reset(app);
        TestDevices.login(app, "dvr", 9001, "guest", "guest1", 4);
        Intent intent = row("dvr", R.string.conf_menu_user);
        assertEquals(ConfUserBrowseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("admin guest", users(open(ConfUserBrowseActivity.class, intent)));
    }

    /** J14: the admin renames a user, takes its live right and sets its password on the recorder. */
    @Test
    public void adminEditsUserAndSavesToTheRecorder() throws Exception {
        ConfUserActivity list = open(ConfUserActivity.class, row("nvr", R.string.conf_menu_user));
        assertEquals("admin viewer", users(list));
        ListView rows = list.findViewById(R.id.conf_user_list);
        // List row 2 is the second user, and the edit intent carries it as position 1, one less
        // because of the header.
        shadowOf(rows).performItemClick(2);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(1, edit.getIntExtra("position", -1));
        ConfUserEditActivity screen = open(ConfUserEditActivity.class, edit);
        ((EditText) screen.findViewById(R.id.user_user_name_edittext)).setText("watcher");
        // This touch takes away the live right that is checked below as UserPreview 0.
        TestDevices.touch(screen.findViewById(R.id.user_live_switch));
        TestDevices.touch(screen.findViewById(R.id.user_password_layout));
        Intent passwd = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UpdatePasswdActivity.class.getName(), passwd.getComponent().getClassName());
        // The password form is answered with code 200 and passwd 424242 without being opened.
        shadowOf(screen).receiveResult(passwd, 200, new Intent().putExtra("passwd", "424242"));
        TestDevices.touch(screen.findViewById(R.id.user_edit_save_user_info));
        TestDevices.settle();
        assertEquals(screen.getString(R.string.save_user_data_success), ShadowToast.getTextOfLatestToast());

        ConfUserActivity again = open(ConfUserActivity.class, row("nvr", R.string.conf_menu_user));
        assertEquals("admin watcher", users(again));
        // Logging in as watcher with 424242 on nvr's port 9002 shows that the rename and the
        // password reached the recorder.
        EyeHomeDevice watcher = TestDevices.login(app, "nvr-watcher", 9002, "watcher", "424242", 8);
        UserRightParam right = new UserRightParam();
        assertEquals(0, SCDevice.getInstance().getUserRight(watcher.getDvrId(), right));
        assertEquals(0, right.UserPreview);

        // The admin saved from its own row stays active.
        shadowOf((ListView) again.findViewById(R.id.conf_user_list)).performItemClick(1);
        // Opens the admin's own row, row 1, and saves it unchanged.
        ConfUserEditActivity admin = open(ConfUserEditActivity.class, shadowOf(again).getNextStartedActivity());
        TestDevices.touch(admin.findViewById(R.id.user_edit_save_user_info));
        TestDevices.settle();
        int nvr = DevicesManager.getInstance(app).getEyeHomeDeviceByDevName("nvr").getDvrId();
        assertEquals(0, SCDevice.getInstance().initUserParameter(nvr));
        // User 0 must still have getHaveUser 1 on the recorder after that save.
        assertEquals(1, SCDevice.getInstance().getUserParameter(nvr).get(0).getHaveUser());
    }
}
