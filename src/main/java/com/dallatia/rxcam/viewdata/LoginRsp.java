/*
 * Serializable record of the values returned at login: a long devType, nineteen int fields and a
 * MAC-address byte array, each with a plain getter and setter. Nothing is derived or checked. The
 * class does not relate channelNum to analogChNum or totalFPS to maxTotalFPS, so whoever fills it
 * keeps those values consistent. Some names match fields in other classes here, such as
 * resolutionMode in ConfDVRStreamData and pushType in AlarmInfo, but nothing in this class copies
 * values between them.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;

public class LoginRsp implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A long, unlike the other numeric fields, which are int; storing it in an int would drop its
     * upper 32 bits.
     */
    private long devType;
    private int hybirdDVRFlag;
    /**
     * channelNum and analogChNum are independent ints; nothing here relates one to the other.
     */
    private int channelNum;
    private int analogChNum;
    private int uiType;
    /**
     * An int, not a boolean, so the accessor is getIsAdmin and callers compare the number
     * themselves.
     */
    private int isAdmin;
    private int alarmInNum;
    private int pushType;
    private int newAapterQTParamFlag;
    private int c32PasswordFlag;
    /**
     * Stored as the array passed in and null until set; the getter returns that same array, so
     * edits through it change this object. No length is enforced, so the byte count is whatever
     * the caller supplied.
     */
    private byte[] macAddr;
    private int resolutionMode;
    /**
     * totalFPS, totalFPS960 and maxTotalFPS are three unlinked fields; each setter updates only
     * its own.
     */
    private int totalFPS;
    private int totalFPS960;
    private int maxTotalFPS;
    private int audioNum;
    private int vbrFlag;
    private int videoFormat;
    private int subStreamRestrict;
    private int maxChFps;
    private int bitrateMode;

    public long getDevType() {
        return devType;
    }

    public void setDevType(long devType) {
        this.devType = devType;
    }

    public int getHybirdDVRFlag() {
        return hybirdDVRFlag;
    }

    public void setHybirdDVRFlag(int hybirdDVRFlag) {
        this.hybirdDVRFlag = hybirdDVRFlag;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getAnalogChNum() {
        return analogChNum;
    }

    public void setAnalogChNum(int analogChNum) {
        this.analogChNum = analogChNum;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getAlarmInNum() {
        return alarmInNum;
    }

    public void setAlarmInNum(int alarmInNum) {
        this.alarmInNum = alarmInNum;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getNewAapterQTParamFlag() {
        return newAapterQTParamFlag;
    }

    public void setNewAapterQTParamFlag(int newAapterQTParamFlag) {
        this.newAapterQTParamFlag = newAapterQTParamFlag;
    }

    public int getC32PasswordFlag() {
        return c32PasswordFlag;
    }

    public void setC32PasswordFlag(int c32PasswordFlag) {
        this.c32PasswordFlag = c32PasswordFlag;
    }

    public byte[] getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(byte[] macAddr) {
        this.macAddr = macAddr;
    }

    public int getResolutionMode() {
        return resolutionMode;
    }

    public void setResolutionMode(int resolutionMode) {
        this.resolutionMode = resolutionMode;
    }

    public int getTotalFPS() {
        return totalFPS;
    }

    public void setTotalFPS(int totalFPS) {
        this.totalFPS = totalFPS;
    }

    public int getTotalFPS960() {
        return totalFPS960;
    }

    public void setTotalFPS960(int totalFPS960) {
        this.totalFPS960 = totalFPS960;
    }

    public int getMaxTotalFPS() {
        return maxTotalFPS;
    }

    public void setMaxTotalFPS(int maxTotalFPS) {
        this.maxTotalFPS = maxTotalFPS;
    }

    public int getAudioNum() {
        return audioNum;
    }

    public void setAudioNum(int audioNum) {
        this.audioNum = audioNum;
    }

    public int getVbrFlag() {
        return vbrFlag;
    }

    public void setVbrFlag(int vbrFlag) {
        this.vbrFlag = vbrFlag;
    }

    public int getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(int videoFormat) {
        this.videoFormat = videoFormat;
    }

    public int getSubStreamRestrict() {
        return subStreamRestrict;
    }

    public void setSubStreamRestrict(int subStreamRestrict) {
        this.subStreamRestrict = subStreamRestrict;
    }

    public int getMaxChFps() {
        return maxChFps;
    }

    public void setMaxChFps(int maxChFps) {
        this.maxChFps = maxChFps;
    }

    public int getBitrateMode() {
        return bitrateMode;
    }

    public void setBitrateMode(int bitrateMode) {
        this.bitrateMode = bitrateMode;
    }
}
