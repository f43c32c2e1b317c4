/*
 * Holds the process-wide list of recorders and drives their login and logout through the shared
 * SCDevice. deviceLogin blocks while it retries, so loginAllDev runs it on a new thread. On
 * success it stores the response, channel count, channel statuses and abilities before marking the
 * device logged in and notifying the add-device Handler. The channel checks read only the cached
 * status list, so they answer false until a login or a refresh has filled it. This object's lock
 * guards the device list, and each device's own status list guards its entries.
 */
package com.dallatia.rxcam.db;

import android.content.Context;
import android.os.Handler;

import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.PushInfoData;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The recorders in memory and their logins. Logins and losses are told to the one add-device
 * Handler (601 logged in, 602 failed or lost, arg2 = dvrId; 1110 a channel status report) and
 * losses to the play Handler (125, arg1 = dvrId).
 */
public class DevicesManager {

    public static final int MSG_LOGIN_SUCCESS = 601;
    public static final int MSG_LOGIN_FAIL = 602;
    public static final int MSG_CHANNEL_STATUS = 1110;
    public static final int MSG_DEVICE_LOST = 125;
    /**
     * The number of attempts in one deviceLogin call, with a one-second pause after each failed
     * attempt.
     */
    private static final int LOGIN_TRIES = 3;

    private static DevicesManager instance;

    public SCDevice scDevice = SCDevice.getInstance();

    /**
     * Lookups are linear scans, and insertDevice keeps at most one entry per dvrId.
     */
    private final List<EyeHomeDevice> mDevices = new ArrayList<EyeHomeDevice>();
    /**
     * Either Handler may be null; send then drops the message.
     */
    private Handler mAddDevHandler;
    private Handler mPlayHandler;

    /**
     * The context is not stored. The single instance is created on the first call, under the class
     * lock.
     */
    public static synchronized DevicesManager getInstance(Context context) {
        if (instance == null) {
            instance = new DevicesManager();
        }
        return instance;
    }

    public void setAddDevHandler(Handler handler) {
        mAddDevHandler = handler;
    }

    public void setPlayHandler(Handler handler) {
        mPlayHandler = handler;
    }

    public synchronized EyeHomeDevice[] getAllDevices() {
        // Returns an array copy, so callers can loop over it without holding the lock while the
        // list changes.
        return mDevices.toArray(new EyeHomeDevice[mDevices.size()]);
    }

    public synchronized void insertDevices(EyeHomeDevice[] devices) {
        for (EyeHomeDevice device : devices) {
            insertDevice(device);
        }
    }

    public synchronized void insertDevice(EyeHomeDevice device) {
        // A device whose dvrId is already present is skipped, so the first one inserted stays.
        if (getEyeHomeDeviceByDvrID(device.getDvrId()) == null) {
            mDevices.add(device);
        }
    }

    /** Logs out and forgets the device. */
    public synchronized void deleteDevice(EyeHomeDevice device) {
        scDevice.logoutDevice(device.getDvrId());
        mDevices.remove(device);
    }

    public synchronized void deleteAllDevices() {
        for (EyeHomeDevice device : mDevices) {
            // Setting the stop flag first lets a deviceLogin running on another thread end before
            // its next attempt.
            device.setLoginThreadStop(true);
            scDevice.logoutDevice(device.getDvrId());
        }
        mDevices.clear();
    }

    public synchronized EyeHomeDevice getEyeHomeDeviceByDvrID(int dvrId) {
        for (EyeHomeDevice device : mDevices) {
            if (device.getDvrId() == dvrId) {
                return device;
            }
        }
        return null;
    }

    public synchronized EyeHomeDevice getEyeHomeDeviceByDevName(String name) {
        for (EyeHomeDevice device : mDevices) {
            if (device.getDeviceName() != null && device.getDeviceName().equals(name)) {
                return device;
            }
        }
        return null;
    }

    public synchronized EyeHomeDevice getEyeHomeDeviceByPushID(String pushId) {
        for (EyeHomeDevice device : mDevices) {
            if (device.getPushId() != null && device.getPushId().equals(pushId)) {
                return device;
            }
        }
        return null;
    }

    public synchronized EyeHomeDevice getEyeHomeDeviceByMacAddr(String macAddr) {
        for (EyeHomeDevice device : mDevices) {
            LoginRsp rsp = device.getLoginRsp();
            if (rsp != null && rsp.getMacAddr() != null
                    && new String(rsp.getMacAddr(), StandardCharsets.UTF_8).trim().equalsIgnoreCase(macAddr)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Logs the device in, trying again a second later until it answers, LOGIN_TRIES have failed
     * or setLoginThreadStop(true) is called. Blocks; -1 when not logged in.
     */
    public int deviceLogin(EyeHomeDevice device) {
        // Resetting stop means an earlier stop request does not cut this call short. The running
        // flag lets loginAllDev skip devices that are already trying.
        device.setLoginThreadStop(false);
        device.setLoginThreadRunning(true);
        LoginRsp rsp = null;
        try {
            // With no answer at all, attempts start at about 0s, 1s and 2s, and the call returns
            // after one more second, because the sleep follows every failed attempt.
            for (int i = 0; i < LOGIN_TRIES && !device.isLoginThreadStop(); i++) {
                rsp = scDevice.login(device.getDvrId(), device.getDeviceIP(), device.getDevicePort(),
                        device.getUsrName(), device.getUsrPassword());
                if (rsp != null) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt ends the retries with rsp still null, which is treated as a
                    // failed login.
                    break;
                }
            }
        } finally {
            // The finally block clears the running flag even if login throws.
            device.setLoginThreadRunning(false);
        }
        // Clearing the old response keeps MAC lookups from matching a device that is not logged
        // in. The 602 message carries the dvrId in arg2.
        if (rsp == null) {
            device.setLogined(false);
            device.setLoginRsp(null);
            send(mAddDevHandler, MSG_LOGIN_FAIL, 0, device.getDvrId());
            return -1;
        }
        device.setLoginRsp(rsp);
        // Order matters here. The channel count must be set before fillChannelStatus sizes the
        // list from it, and setLogined(true) comes last so that status() only reads a fully filled
        // device.
        device.setChannelNum(rsp.getChannelNum());
        fillChannelStatus(device);
        scDevice.getDevAbility(device.getDvrId(), device.getDevAbility());
        device.setLogined(true);
        send(mAddDevHandler, MSG_LOGIN_SUCCESS, 0, device.getDvrId());
        return 0;
    }

    /** Each channel's status as the recorder reports it; one it does not answer for stays offline. */
    private void fillChannelStatus(EyeHomeDevice device) {
        ArrayList<RemoteChnStatusRptData> list = device.getChnStatusList();
        // Holding the list's own lock means status() sees either the old list or the complete new
        // one, never a half-filled one.
        synchronized (list) {
            list.clear();
            for (int i = 0; i < device.getChannelNum(); i++) {
                RemoteChnStatusRptData data = new RemoteChnStatusRptData();
                data.setChannel(i);
                // getChannelStatus fills data in place. A channel the recorder does not answer for
                // keeps its defaults and counts as offline.
                scDevice.getChannelStatus(device.getDvrId(), i, data);
                list.add(data);
            }
        }
    }

    /** The recorder's answer to SCDevice.initChanneslStatus. */
    public void onChannelStatusReport(int dvrId) {
        EyeHomeDevice device = getEyeHomeDeviceByDvrID(dvrId);
        // Reports for unknown devices or devices not logged in are dropped, and no message is
        // sent.
        if (device != null && device.isLogined()) {
            fillChannelStatus(device);
            send(mAddDevHandler, MSG_CHANNEL_STATUS, 0, dvrId);
        }
    }

    public void getOneChannelStatus(int dvrId) {
        // Like getChanneslStatus, this refreshes every channel of the device, not just one.
        getChanneslStatus(dvrId);
    }

    public void getChanneslStatus(int dvrId) {
        EyeHomeDevice device = getEyeHomeDeviceByDvrID(dvrId);
        if (device != null && device.isLogined()) {
            fillChannelStatus(device);
        }
    }

    private RemoteChnStatusRptData status(int dvrId, int channel) {
        EyeHomeDevice device = getEyeHomeDeviceByDvrID(dvrId);
        if (device == null || !device.isLogined()) {
            return null;
        }
        ArrayList<RemoteChnStatusRptData> list = device.getChnStatusList();
        synchronized (list) {
            // A negative or out-of-range channel gives null, which every check treats as false.
            return channel >= 0 && channel < list.size() ? list.get(channel) : null;
        }
    }

    public boolean checkChannleIsOnline(int dvrId, int channel) {
        RemoteChnStatusRptData data = status(dvrId, channel);
        return data != null && data.isOnline();
    }

    /** streamType 0 main, 1 sub, 2 third. */
    public boolean checkSupportStreamType(int dvrId, int channel, int streamType) {
        RemoteChnStatusRptData data = status(dvrId, channel);
        // Bit n of the mask stands for stream type n. For example, a mask of 0b011 supports main
        // and sub but not third.
        return data != null && (data.getStreamTypes() & (1 << streamType)) != 0;
    }

    public boolean checkStatusRight(int dvrId, int channel, int streamType) {
        RemoteChnStatusRptData data = status(dvrId, channel);
        // Uses the same bit scheme, applied to the rights mask.
        return data != null && (data.getStatusRight() & (1 << streamType)) != 0;
    }

    /** Logs every device in again (the network came back). */
    public void loginAllDev(Context context) {
        for (final EyeHomeDevice device : getAllDevices()) {
            // Skips devices that are logged in or still mid-login, so repeated network events do
            // not start duplicate login threads.
            if (!device.isLogined() && !device.isLoginThreadRunning()) {
                new Thread() {
                    @Override
                    public void run() {
                        // Clearing stop here undoes the stop set by logoutAllDevicesNoDel.
                        device.setLoginThreadStop(false);
                        deviceLogin(device);
                    }
                }.start();
            }
        }
    }

    /** Logs every device out but keeps them (the network went away). */
    public void logoutAllDevicesNoDel() {
        for (EyeHomeDevice device : getAllDevices()) {
            // Setting stop first ends any running login loop before its next attempt.
            device.setLoginThreadStop(true);
            scDevice.logoutDevice(device.getDvrId());
            device.setLogined(false);
            // Both Handlers are told: 602 with the dvrId in arg2 goes to the add-device side, and
            // 125 with the dvrId in arg1 goes to playback.
            send(mAddDevHandler, MSG_LOGIN_FAIL, 0, device.getDvrId());
            send(mPlayHandler, MSG_DEVICE_LOST, device.getDvrId(), 0);
        }
    }

    public int setPushParameter(int dvrId, PushInfoData data) {
        return scDevice.setPushParameter(dvrId, data);
    }

    private static void send(Handler handler, int what, int arg1, int arg2) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2).sendToTarget();
        }
    }
}
