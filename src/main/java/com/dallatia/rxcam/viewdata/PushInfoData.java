/*
 * Mutable holder for six int settings and four byte-array values, built empty and filled through
 * setters. Until set, each int reads 0 and each array reads null. No setter checks its value, so
 * any int or array, null included, is stored as given.
 */
package com.dallatia.rxcam.viewdata;

public class PushInfoData {

    /**
     * Plain integer codes with no range check; the meaning of each value is left to the code that
     * reads them.
     */
    private int pushType;
    private int pushFlag;
    private int deviceType;
    private int status;
    private int msgType;
    private int accessId;
    /**
     * The arrays are stored and handed back by reference, so a caller that changes a returned
     * array changes what this object holds.
     */
    private byte[] deviceToken;
    private byte[] channelID;
    private byte[] apiKey;
    private byte[] secretKey;

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(int pushFlag) {
        this.pushFlag = pushFlag;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getAccessId() {
        return accessId;
    }

    public void setAccessId(int accessId) {
        this.accessId = accessId;
    }

    public byte[] getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(byte[] deviceToken) {
        this.deviceToken = deviceToken;
    }

    public byte[] getChannelID() {
        return channelID;
    }

    public void setChannelID(byte[] channelID) {
        this.channelID = channelID;
    }

    public byte[] getApiKey() {
        return apiKey;
    }

    public void setApiKey(byte[] apiKey) {
        this.apiKey = apiKey;
    }

    public byte[] getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(byte[] secretKey) {
        this.secretKey = secretKey;
    }
}
