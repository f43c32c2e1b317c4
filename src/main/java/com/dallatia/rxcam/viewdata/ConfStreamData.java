/*
 * Serializable set of per-stream values: twelve int fields plus a list of ConfRateRangeData. All
 * ints start at 0 and the list starts empty, not null. There is no validation or cross-field
 * check, so fps, for example, is never compared with the ranges in rangeList.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfStreamData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int num;
    private int videoSwitch;
    /**
     * Stored as an index; nothing here ties it to an entry in rangeList or checks that it is
     * within range.
     */
    private int resolutionsetIndex;
    private int fps;
    /**
     * bitrate, bitrateType and customBitrate are independent fields, and setting one does not
     * update the others.
     */
    private int bitrate;
    private int bitrateType;
    private int customBitrate;
    private int bitRateMode;
    private int videoEncType;
    private int videoQuality;
    /**
     * audioSwitch and haveAudio are stored separately, so each must be set on its own.
     */
    private int audioSwitch;
    private int haveAudio;
    /**
     * setRangeList replaces the list object and accepts null, so a reference returned earlier by
     * getRangeList stops tracking this instance after that call.
     */
    private ArrayList<ConfRateRangeData> rangeList = new ArrayList<ConfRateRangeData>();

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getVideoSwitch() {
        return videoSwitch;
    }

    public void setVideoSwitch(int videoSwitch) {
        this.videoSwitch = videoSwitch;
    }

    public int getResolutionsetIndex() {
        return resolutionsetIndex;
    }

    public void setResolutionsetIndex(int resolutionsetIndex) {
        this.resolutionsetIndex = resolutionsetIndex;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrateType() {
        return bitrateType;
    }

    public void setBitrateType(int bitrateType) {
        this.bitrateType = bitrateType;
    }

    public int getCustomBitrate() {
        return customBitrate;
    }

    public void setCustomBitrate(int customBitrate) {
        this.customBitrate = customBitrate;
    }

    public int getBitRateMode() {
        return bitRateMode;
    }

    public void setBitRateMode(int bitRateMode) {
        this.bitRateMode = bitRateMode;
    }

    public int getVideoEncType() {
        return videoEncType;
    }

    public void setVideoEncType(int videoEncType) {
        this.videoEncType = videoEncType;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public int getAudioSwitch() {
        return audioSwitch;
    }

    public void setAudioSwitch(int audioSwitch) {
        this.audioSwitch = audioSwitch;
    }

    public int getHaveAudio() {
        return haveAudio;
    }

    public void setHaveAudio(int haveAudio) {
        this.haveAudio = haveAudio;
    }

    public ArrayList<ConfRateRangeData> getRangeList() {
        return rangeList;
    }

    public void setRangeList(ArrayList<ConfRateRangeData> rangeList) {
        this.rangeList = rangeList;
    }
}
