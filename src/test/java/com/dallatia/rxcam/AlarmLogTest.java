/*
 * Robolectric tests that reach the alarm log screen through the alarm menu and the device list,
 * and check what a searched day shows. setUp clears the stored devices and logs in a single
 * 4-channel device named dvr, so the device list has one row. searchDay builds each screen from
 * the intent the previous screen started. On the log screen it waits until either the status text
 * or the list is visible, sets the date and searches again. Each test then reads that day's rows
 * or its no-data text.
 */
package com.dallatia.rxcam;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.activity.AlarmFunctionSelectActivity;
import com.dallatia.rxcam.activity.AlarmLogActivity;
import com.dallatia.rxcam.activity.AlarmLogSelectDevActivity;
import com.dallatia.rxcam.db.EyeHomeDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmLogTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestDevices.reset(app);
        TestDevices.login(app, "dvr", 9001, "admin", "000000", 4);
    }

    /** Opens the log of the only device from the alarm menu and searches the given day. */
    private AlarmLogActivity searchDay(int year, int month, int day) throws Exception {
        AlarmFunctionSelectActivity menu = Robolectric.buildActivity(AlarmFunctionSelectActivity.class).setup().get();
        ListView rows = menu.findViewById(R.id.mainmenulistview);
        // populateItems makes the ListView create its row views, so getChildCount and getChildAt
        // see the menu rows.
        shadowOf(rows).populateItems();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Menu rows use their label's string id as the view id, which is how the alarm search
            // row is found.
            if (rows.getChildAt(i).getId() == R.string.alarm_search) {
                shadowOf(rows).performItemClick(i);
            }
        }
        // The click only records a started intent; the next activity is built from that intent by
        // hand.
        Intent next = shadowOf(menu).getNextStartedActivity();
        AlarmLogSelectDevActivity devices = Robolectric.buildActivity(AlarmLogSelectDevActivity.class, next).setup().get();
        ListView list = devices.findViewById(R.id.alarmlistview);
        shadowOf(list).populateItems();
        // Row 0 is the only device, the one logged in by setUp.
        shadowOf(list).performItemClick(0);
        next = shadowOf(devices).getNextStartedActivity();
        final AlarmLogActivity log = Robolectric.buildActivity(AlarmLogActivity.class, next).setup().visible().get();
        final View status = log.findViewById(R.id.alarmlog_data_status_textview);
        final View list2 = log.findViewById(R.id.alarmlog_data_list);
        // This first wait lets the screen's initial load finish before the date is changed; its
        // result is not checked.
        TestDevices.waitFor(() -> status.getVisibility() == View.VISIBLE || list2.getVisibility() == View.VISIBLE);
        ((DatePicker) log.findViewById(R.id.data_picker)).updateDate(year, month - 1, day);
        // The date set just above passes month - 1 because DatePicker months count from 0, so
        // December 16 becomes updateDate(2026, 11, 16).
        TestDevices.touch(log.findViewById(R.id.alarmlog_edittext));
        TestDevices.touch(log.findViewById(R.id.alarmlog_edittext));
        // The result of this second wait is asserted, so a search that never shows either view
        // fails here.
        assertTrue(TestDevices.waitFor(() -> status.getVisibility() == View.VISIBLE || list2.getVisibility() == View.VISIBLE));
        return log;
    }

    /** J16: a day with logged events lists them with their times and texts; a row's details open. */
    @Test
    public void loggedEventsOfTheDayAreListed() throws Exception {
        // December 16 is the day with logged events.
        AlarmLogActivity log = searchDay(2026, 12, 16);
        ListView list = log.findViewById(R.id.alarmlog_data_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Settling before reading lets the list create its rows, since getChildAt only returns
        // rows that exist.
        TestDevices.settle();
        // Three events are expected: row 0 a motion begin at 08:15:00 and row 2 an I/O alarm
        // begin.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("2026-12-16 08:15:00", ((TextView) first.findViewById(R.id.log_listview_time_text)).getText().toString());
        assertEquals(log.getString(R.string.alarm_operation_motion_begin),
                ((TextView) first.findViewById(R.id.log_listview_operation_text)).getText().toString());
        assertEquals(log.getString(R.string.alarm_operation_ioalarm_begin),
                ((TextView) list.getChildAt(2).findViewById(R.id.log_listview_operation_text)).getText().toString());
        // Touching row 0's info button opens a dialog, and the latest dialog is read next.
        TestDevices.touch(first.findViewById(R.id.log_listview_info_ib));
        // The expected message is the channel label, a space and 1, a newline, then the recorded
        // label and its yes text. So event 0 is on channel 1 and was recorded.
        assertEquals(log.getString(R.string.alarm_log_moreinfo_channel) + " 1\n" + log.getString(R.string.alarm_log_moreinfo_recorded)
                + " " + log.getString(R.string.alarm_log_moreinfo_recorded_yes),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** J16: a day without events lists none and says so. */
    @Test
    public void dayWithoutEventsSaysNoData() throws Exception {
        // December 15 has no events, so the status text is shown in place of the list.
        AlarmLogActivity log = searchDay(2026, 12, 15);
        TextView status = log.findViewById(R.id.alarmlog_data_status_textview);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(log.getString(R.string.alarm_log_no_data), status.getText().toString());
    }
}
