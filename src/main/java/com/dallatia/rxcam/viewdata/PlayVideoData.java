/*
 * Mutable state for one playback slot: which device and channel it shows, its stream type and a
 * separate older stream type, a position, a long flag and seven booleans. dvrId and channel start
 * at -1, and deviceName starts as an empty string rather than null. Extra overloads take boxed
 * Integer or Boolean values and unbox them into the same primitive fields.
 */
package com.dallatia.rxcam.viewdata;

public class PlayVideoData {

    /**
     * dvrId and channel start at -1, unlike the other ints, which start at 0.
     */
    private int dvrId = -1;
    private int channel = -1;
    private String deviceName = "";
    private int streamType;
    /**
     * Kept apart from streamType; setStreamType does not touch it, so a caller that wants the
     * previous type must save it here before changing streamType.
     */
    private int oldStreamType;
    private long flag;
    private int position;
    private boolean used;
    private boolean played;
    private boolean stop;
    private boolean loading;
    private boolean playSuccessful;
    private boolean recording;
    /**
     * Independent of used; nothing here copies used into it, so callers set it themselves.
     */
    private boolean usedBeforeSaveStatus;

    public int getDvrId() {
        return dvrId;
    }

    public void setDvrId(int dvrId) {
        this.dvrId = dvrId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getOldStreamType() {
        return oldStreamType;
    }

    public void setOldStreamType(int oldStreamType) {
        this.oldStreamType = oldStreamType;
    }

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isPlaySuccessful() {
        return playSuccessful;
    }

    public void setPlaySuccessful(boolean playSuccessful) {
        this.playSuccessful = playSuccessful;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isUsedBeforeSaveStatus() {
        return usedBeforeSaveStatus;
    }

    public void setUsedBeforeSaveStatus(boolean usedBeforeSaveStatus) {
        this.usedBeforeSaveStatus = usedBeforeSaveStatus;
    }

    /**
     * Boxed overload: auto-unboxing makes a null argument throw NullPointerException. A call with
     * an int literal still selects setChannel(int), because an exact primitive match wins overload
     * resolution.
     */
    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    /**
     * Same unboxing rule as setChannel(Integer): a null position throws NullPointerException
     * instead of being stored.
     */
    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * This and the Boolean overloads below unbox, so passing null throws NullPointerException,
     * while a boolean literal still selects the primitive setter.
     */
    public void setPlayed(Boolean played) {
        this.played = played;
    }

    public void setStop(Boolean stop) {
        this.stop = stop;
    }

    public void setUsedBeforeSaveStatus(Boolean usedBeforeSaveStatus) {
        this.usedBeforeSaveStatus = usedBeforeSaveStatus;
    }
}
