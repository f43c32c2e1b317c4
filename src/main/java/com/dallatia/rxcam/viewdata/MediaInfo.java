/*
 * Describes one media item for a device channel: a device name, an int channel, a display name and
 * two file-name strings. The constructor sets all five, any setter can change them later, and no
 * value is checked.
 */
package com.dallatia.rxcam.viewdata;

public class MediaInfo {

    private String deviceName;
    private int channel;
    private String displayName;
    private String imageName;
    private String videoName;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * Takes channel as an int, while AlarmInfo keeps channel as a String, so values passed between
     * the two need converting.
     */
    public MediaInfo(String deviceName, int channel, String displayName, String imageName, String videoName) {
        this.deviceName = deviceName;
        this.channel = channel;
        this.displayName = displayName;
        this.imageName = imageName;
        this.videoName = videoName;
    }
}
