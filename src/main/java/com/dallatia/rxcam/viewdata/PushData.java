/*
 * Holds a device's name, push id and company id, all three given together to the constructor, plus
 * a delete flag. Every accessor only reads or writes its one field.
 */
package com.dallatia.rxcam.viewdata;

public class PushData {

    private String mDeviceName;
    private String mPushId;
    private String mCompanyId;
    /**
     * The constructor leaves this unset, so it is false until setmDelFlag is called.
     */
    private boolean mDelFlag;

    public String getmDeviceName() {
        return mDeviceName;
    }

    public void setmDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getmPushId() {
        return mPushId;
    }

    public void setmPushId(String mPushId) {
        this.mPushId = mPushId;
    }

    public String getmCompanyId() {
        return mCompanyId;
    }

    public void setmCompanyId(String mCompanyId) {
        this.mCompanyId = mCompanyId;
    }

    public boolean ismDelFlag() {
        return mDelFlag;
    }

    public void setmDelFlag(boolean mDelFlag) {
        this.mDelFlag = mDelFlag;
    }

    public PushData(String deviceName, String pushId, String companyId) {
        this.mDeviceName = deviceName;
        this.mPushId = pushId;
        this.mCompanyId = companyId;
    }
}
