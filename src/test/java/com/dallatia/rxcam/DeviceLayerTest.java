/*
 * Exercises the device layer under Robolectric against the RecorderLibrary recorders: logins of
 * stored devices, a refused password, a stream-parameter round trip and the message order of a
 * live start. Each test first resets the devices through TestDevices. Every message posted to the
 * shared main-looper handler is copied into one list, which received and the lambdas given to
 * TestDevices.waitFor scan. The handler is passed to DevicesManager by setAddDevHandler, or to a
 * LiveVideoViewerManager, so the list fills only in tests that wire it.
 */
package com.dallatia.rxcam;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfStreamData;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {

    /**
     * Filled by the handler below as the main looper dispatches, and read by the polling lambdas;
     * it lives per test instance, so no test sees another's messages.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) takes a copy because the looper recycles the original once
            // handleMessage returns, and a kept reference could later show other fields.
            Message copy = Message.obtain(msg);
            messages.add(copy);
        }
    };

    @org.junit.Before
    public void setUp() {
        TestDevices.reset(RuntimeEnvironment.getApplication());
    }

    /**
     * True when any recorded message has this what and arg2; the tests pass a device's dvr id as
     * arg2, so a code only matches the notice for that device.
     */
    private boolean received(int what, int arg2) {
        for (Message m : messages) {
            if (m.what == what && m.arg2 == arg2) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void storedDeviceLogsInWithTheRecordersAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DevicesManager manager = DevicesManager.getInstance(app);
        manager.setAddDevHandler(handler);
        // TestDevices.login stores and logs in the device; the wait then requires code 601
        // carrying this device's id to reach the handler.
        final EyeHomeDevice nvr = TestDevices.login(app, "nvr", 9002, "admin", "123456", 4);
        assertTrue(TestDevices.waitFor(() -> received(601, nvr.getDvrId())));
        // The channel count comes from the login answer, not the stored 4: the recorder on port
        // 9002 reports 8.
        assertEquals(8, nvr.getLoginRsp().getChannelNum());
        assertEquals(1, AppUtil.getDeviceType(nvr));
        final EyeHomeDevice hybrid = TestDevices.login(app, "hybrid", 9003, "admin", "654321", 8);
        // The hybrid on port 9003 must map to type 6, where the nvr on 9002 mapped to 1.
        assertEquals(6, AppUtil.getDeviceType(hybrid));
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DevicesManager manager = DevicesManager.getInstance(app);
        manager.setAddDevHandler(handler);
        // store only builds the record; insertDevice adds it to the manager so deviceLogin can
        // run, and that call must return -1 for the wrong password.
        final EyeHomeDevice dvr = TestDevices.store(app, "bad", 9001, "admin", "wrong0", 4);
        manager.insertDevice(dvr);
        assertEquals(-1, manager.deviceLogin(dvr));
        // The failure is also posted as code 602 with the device's id, and the device stays not
        // logged in.
        assertTrue(TestDevices.waitFor(() -> received(602, dvr.getDvrId())));
        assertTrue(!dvr.isLogined());
    }

    @Test
    public void streamParameterSetComesBackOnTheNextGet() throws Exception {
        EyeHomeDevice nvr = TestDevices.login(RuntimeEnvironment.getApplication(), "nvr", 9002, "admin", "123456", 8);
        SCDevice sc = SCDevice.getInstance();
        int dvrId = nvr.getDvrId();
        // The first argument picks which set is loaded: after fps 7 is saved, a load with 1
        // returns 7 and a load with 0 returns some other value.
        assertTrue(sc.initStreamParameter(1, 8, dvrId) >= 0);
        ArrayList<ConfStreamData> list = sc.getStreamParameter(8, dvrId);
        assertEquals(8, list.size());
        list.get(3).setFps(7);
        // The whole list of eight entries goes back with only entry 3 changed, and a positive
        // result is required.
        assertTrue(sc.setStreamParameter(1, dvrId, list, 8) > 0);
        sc.initStreamParameter(1, 8, dvrId);
        assertEquals(7, sc.getStreamParameter(8, dvrId).get(3).getFps());
        sc.initStreamParameter(0, 8, dvrId);
        assertTrue(sc.getStreamParameter(8, dvrId).get(3).getFps() != 7);
    }

    @Test
    public void liveStartSendsPlayingThenPictures() throws Exception {
        EyeHomeDevice dvr = TestDevices.login(RuntimeEnvironment.getApplication(), "dvr", 9001, "admin", "000000", 4);
        // The manager posts to the same handler; it stays registered with DataUpdater only while
        // the stream runs, and the finally block stops the stream and unregisters it even when the
        // wait fails.
        LiveVideoViewerManager manager = new LiveVideoViewerManager(handler);
        DataUpdater.getInstance().registerObserver(manager);
        // Starts channel 2 with flag 4242; every 15 and 109 message checked below must carry this
        // dvr id, channel 2 and flag 4242 in its PlayVideoData.
        SCDevice.getInstance().liveStart(dvr.getDvrId(), 2, 1, 4242L);
        try {
            assertTrue(TestDevices.waitFor(() -> messages.stream().filter(m -> m.what == 109).count() >= 2));
        } finally {
            SCDevice.getInstance().liveStop(dvr.getDvrId(), 2);
            DataUpdater.getInstance().unRegisterObserver(manager);
        }
        // Positions of the first 15 and first 109 messages; -1 means none was seen.
        int first15 = -1, first109 = -1;
        for (int i = 0; i < messages.size(); i++) {
            Message m = messages.get(i);
            if (m.what == 15 || m.what == 109) {
                PlayVideoData data = (PlayVideoData) m.obj;
                assertEquals(dvr.getDvrId(), data.getDvrId());
                assertEquals(2, data.getChannel());
                assertEquals(4242L, data.getFlag());
                if (m.what == 15 && first15 < 0) first15 = i;
                if (m.what == 109 && first109 < 0) first109 = i;
            }
        }
        // A 15 must exist and come before any 109: with messages [15, 109, 109], first15 is 0 and
        // first109 is 1.
        assertTrue(first15 >= 0 && first15 < first109);
    }
}
