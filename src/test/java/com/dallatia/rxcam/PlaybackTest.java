/*
 * Walks playback from the chooser to the remote player for a logged-in device. The channel button
 * must start ChannelSetActivity for a result with request code 2, and that reply picks the device
 * and the channel. After the date and time are set, the play button starts the player with the
 * chosen instant in milliseconds. The player's static isOnLine flag and the library's picture time
 * then show that channel 1 plays from that instant.
 */
package com.dallatia.rxcam;

import android.app.Application;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dallatia.rxcam.activity.ChannelSetActivity;
import com.dallatia.rxcam.activity.PlaybackVideosActivity;
import com.dallatia.rxcam.activity.RemoteVideoPlayActivity;
import com.dallatia.rxcam.customwidget.VideoViewer;
import com.dallatia.rxcam.db.EyeHomeDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import recorderstandin.RecorderLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /** J9: a chosen device, channel and time play, the pictures carrying times from then on. */
    @Test
    public void chosenChannelPlaysFromTheChosenTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestDevices.reset(app);
        final EyeHomeDevice dvr = TestDevices.login(app, "dvr", 9001, "admin", "000000", 4);
        PlaybackVideosActivity chooser = Robolectric.buildActivity(PlaybackVideosActivity.class).setup().visible().get();
        TestDevices.touch(chooser.findViewById(R.id.playback_channel_btn));
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(ChannelSetActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("requestCode", 0));
        // The result comes back with the same code 2 the request carried, as if the user had
        // picked channel 1 of dvr.
        shadowOf(chooser).receiveResult(pick, 2, new Intent().putExtra("devicename", "dvr").putExtra("channel", 1));
        ((DatePicker) chooser.findViewById(R.id.playback_date)).updateDate(2026, 11, 16);
        ((TimePicker) chooser.findViewById(R.id.playback_time)).setCurrentHour(8);
        ((TimePicker) chooser.findViewById(R.id.playback_time)).setCurrentMinute(15);
        TestDevices.touch(chooser.findViewById(R.id.playback_play_btn));
        Intent play = shadowOf(chooser).getNextStartedActivity();

        // Months count from zero in both DatePicker and Calendar, so 11 here and above is
        // December: 16 December 2026 at 08:15:00.
        Calendar asked = Calendar.getInstance();
        asked.set(2026, 11, 16, 8, 15, 0);
        // Calendar.getInstance keeps the current milliseconds, which must be cleared for the extra
        // to match exactly.
        asked.set(Calendar.MILLISECOND, 0);
        final long from = asked.getTimeInMillis();
        assertEquals(from, play.getLongExtra("play_tiem", 0));
        ActivityController<RemoteVideoPlayActivity> player = Robolectric.buildActivity(RemoteVideoPlayActivity.class, play).setup();
        try {
            assertTrue(RemoteVideoPlayActivity.isOnLine);
            final VideoViewer viewer = player.get().findViewById(R.id.remote_video_viewer);
            assertTrue(TestDevices.waitFor(() -> viewer.getChannel() == 1
                    && RecorderLibrary.pictureTime(dvr.getDvrId(), 1) > from));
            long t = RecorderLibrary.pictureTime(dvr.getDvrId(), 1);
            // For example, with from at 08:15:00.000, any picture time up to 08:15:59.999 passes.
            assertTrue(t >= from && t < from + 60000);
        } finally {
            // Pausing inside finally runs even when an assertion fails, and the check below
            // expects isOnLine to be false after it.
            player.pause();
        }
        assertTrue(!RemoteVideoPlayActivity.isOnLine);
    }
}
