/*
 * Describes one channel entry under a device: name strings, an int channel, status flags and a
 * list of MediaInfo items. The constructor sets the four identifying fields, and the remaining
 * flags keep Java defaults until their setters run. The media list is created with the object and
 * has no setter, so callers fill it through the reference that getMediaInfoList returns.
 */
package com.dallatia.rxcam.viewdata;

import java.util.ArrayList;

public class ChildInfo {

    private String deviceName;
    private String name;
    private int channel;
    private String imageName;
    private boolean online;
    private int favoriteFlag;
    private int alarmout;
    private boolean stop;
    /**
     * Created eagerly, so getMediaInfoList returns a list rather than null; nothing in this class
     * reassigns it.
     */
    private ArrayList<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(int favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public int getAlarmout() {
        return alarmout;
    }

    public void setAlarmout(int alarmout) {
        this.alarmout = alarmout;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes this object's
     * contents.
     */
    public ArrayList<MediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }

    /**
     * online, favoriteFlag, alarmout and stop are not taken here and stay false or 0 until set.
     */
    public ChildInfo(String deviceName, String name, int channel, String imageName) {
        this.deviceName = deviceName;
        this.name = name;
        this.channel = channel;
        this.imageName = imageName;
    }
}
