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
import android.widget.PopupWindow;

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

    static void tap(LiveActivity live, View target, long downTime) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        View decor = live.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static LiveActivity start() throws Exception {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().visible().get();
        TestDevices.settle();
        return live;
    }

    /** Plays every online channel of the device through the channel list. */
    static void playAll(LiveActivity live, String device) throws Exception {
        live.findViewById(R.id.liveplaylist_layout).performClick();
        Intent pick = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(ChannelSetActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(live).receiveResult(pick, 4, new Intent().putExtra("devicename", device).putExtra("channel", 0));
    }

    static boolean selected(VideoViewer cell) {
        return ((ColorDrawable) cell.getBackground()).getColor() != android.graphics.Color.DKGRAY;
    }

    /** J3: channels chosen play with pictures; select, split, stop one/all and replay, restore. */
    @Test
    public void chosenChannelsPlaySplitStopAndRestore() throws Exception {
        ActivityController<LiveActivity> first = Robolectric.buildActivity(LiveActivity.class).setup().visible();
        final LiveActivity live = first.get();
        TestDevices.settle();
        playAll(live, "dvr");
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(0), dvr, 0) && plays(cells(live).get(3), dvr, 3)));

        tap(live, cells(live).get(2), 0);
        TestDevices.settle();
        assertTrue(selected(cells(live).get(2)));
        assertTrue(!selected(cells(live).get(0)));

        live.findViewById(R.id.viewsmode_layout).performClick();
        PopupWindow modes = shadowOf(app).getLatestPopupWindow();
        LinearLayout buttons = (LinearLayout) modes.getContentView();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("9".equals(((Button) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
            }
        }
        assertTrue(TestDevices.waitFor(() -> cells(live).size() == 9 && plays(cells(live).get(3), dvr, 3)));

        tap(live, cells(live).get(5), 1000);
        TestDevices.settle();
        View plus = null;
        for (int i = 0; i < cells(live).get(5).getChildCount(); i++) {
            if (cells(live).get(5).getChildAt(i) instanceof android.widget.TextView) {
                plus = cells(live).get(5).getChildAt(i);
            }
        }
        tap(live, plus, 2000);
        Intent one = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(2, one.getIntExtra("requestCode", 0));
        shadowOf(live).receiveResult(one, 2, new Intent().putExtra("devicename", "dvr").putExtra("channel", 1));
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(5), dvr, 1)));

        live.findViewById(R.id.liveplaystop_layout).performClick();
        assertTrue(TestDevices.waitFor(() -> cells(live).get(5).getDvrId() < 0));
        live.findViewById(R.id.liveplaystop_layout).performClick();
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(5), dvr, 1)));
        live.findViewById(R.id.liveplayallstop_layout).performClick();
        assertTrue(TestDevices.waitFor(() -> cells(live).get(0).getDvrId() < 0 && cells(live).get(5).getDvrId() < 0));
        live.findViewById(R.id.liveplayallstop_layout).performClick();
        assertTrue(TestDevices.waitFor(() -> plays(cells(live).get(0), dvr, 0) && plays(cells(live).get(5), dvr, 1)));

        first.pause().stop().destroy();
        final LiveActivity again = Robolectric.buildActivity(LiveActivity.class).setup().visible().get();
        assertTrue(TestDevices.waitFor(() -> cells(again).size() == 9 && plays(cells(again).get(0), dvr, 0)
                && plays(cells(again).get(5), dvr, 1)));
    }
}
