/*
 * Holds a device name, an alarm index and a channel string in public fields that the constructor
 * sets; there are no accessors, so callers read and write the fields directly.
 */
package com.dallatia.rxcam.viewdata;

public class NotificationInfo {

    public String deviceName;
    public int alarmIndex;
    public String channel;

    public NotificationInfo(String deviceName, int alarmIndex, String channel) {
        this.deviceName = deviceName;
        this.alarmIndex = alarmIndex;
        this.channel = channel;
    }
}
