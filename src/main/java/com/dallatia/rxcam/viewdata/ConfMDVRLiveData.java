/*
 * Serializable set of live-view values: a channel-name byte array and seven int flags and modes,
 * each with a plain getter and setter. No encoding, length or range is enforced, so callers decide
 * how the bytes and numbers are read.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;

public class ConfMDVRLiveData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Raw bytes with no charset attached, null until set; the getter and setter share the array
     * reference, so edits through either change this object.
     */
    private byte[] chnName;
    /**
     * This and the six ints below start at 0 and accept any value; each setter changes only its
     * own field.
     */
    private int showChnNameFlag;
    private int showDateTimeFlag;
    private int recordTimeSet;
    private int covert;
    private int dateMode;
    private int timeMode;
    private int flickerCtrl;

    public byte[] getChnName() {
        return chnName;
    }

    public void setChnName(byte[] chnName) {
        this.chnName = chnName;
    }

    public int getShowChnNameFlag() {
        return showChnNameFlag;
    }

    public void setShowChnNameFlag(int showChnNameFlag) {
        this.showChnNameFlag = showChnNameFlag;
    }

    public int getShowDateTimeFlag() {
        return showDateTimeFlag;
    }

    public void setShowDateTimeFlag(int showDateTimeFlag) {
        this.showDateTimeFlag = showDateTimeFlag;
    }

    public int getRecordTimeSet() {
        return recordTimeSet;
    }

    public void setRecordTimeSet(int recordTimeSet) {
        this.recordTimeSet = recordTimeSet;
    }

    public int getCovert() {
        return covert;
    }

    public void setCovert(int covert) {
        this.covert = covert;
    }

    public int getDateMode() {
        return dateMode;
    }

    public void setDateMode(int dateMode) {
        this.dateMode = dateMode;
    }

    public int getTimeMode() {
        return timeMode;
    }

    public void setTimeMode(int timeMode) {
        this.timeMode = timeMode;
    }

    public int getFlickerCtrl() {
        return flickerCtrl;
    }

    public void setFlickerCtrl(int flickerCtrl) {
        this.flickerCtrl = flickerCtrl;
    }
}
