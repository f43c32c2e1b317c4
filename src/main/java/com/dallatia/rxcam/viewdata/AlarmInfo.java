/*
 * Holds one alarm entry as mutable fields with getters and setters, filled by one of two
 * constructors. The shorter constructor forwards to the longer one with select set to false. No
 * argument is checked, so null strings and any int or long values are stored as given.
 */
package com.dallatia.rxcam.viewdata;

public class AlarmInfo {

    private String deviceName;
    private String alarmTypeMsg;
    private String channel;
    private String msg;
    private boolean unread;
    /**
     * Plain long with no unit or range check; the stored value is whatever the caller passes.
     */
    private long playTime;
    private int alarmType;
    /**
     * Selection flag stored beside the alarm data; the eight-argument constructor starts it false,
     * and the nine-argument one takes it from the caller.
     */
    private boolean select;
    private int pushType;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAlarmTypeMsg() {
        return alarmTypeMsg;
    }

    public void setAlarmTypeMsg(String alarmTypeMsg) {
        this.alarmTypeMsg = alarmTypeMsg;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    /**
     * Delegates to the full constructor with false for select, so callers that don't track
     * selection get an unselected entry.
     */
    public AlarmInfo(String deviceName, String alarmTypeMsg, String channel, String msg, boolean unread,
            long playTime, int alarmType, int pushType) {
        this(deviceName, alarmTypeMsg, channel, msg, unread, playTime, alarmType, false, pushType);
    }

    /**
     * Assigns each argument straight to its field with no checks; channel is kept as a String
     * here, while MediaInfo and ChildInfo hold channel as an int.
     */
    public AlarmInfo(String deviceName, String alarmTypeMsg, String channel, String msg, boolean unread,
            long playTime, int alarmType, boolean select, int pushType) {
        this.deviceName = deviceName;
        this.alarmTypeMsg = alarmTypeMsg;
        this.channel = channel;
        this.msg = msg;
        this.unread = unread;
        this.playTime = playTime;
        this.alarmType = alarmType;
        this.select = select;
        this.pushType = pushType;
    }
}
