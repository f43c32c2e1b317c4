/*
 * Holds a single int osdFlag, starting at 0, with a getter and setter.
 */
package com.dallatia.rxcam.viewdata;

public class ConfLiveOsdSetData {

    private int osdFlag;

    public int getOsdFlag() {
        return osdFlag;
    }

    public void setOsdFlag(int osdFlag) {
        this.osdFlag = osdFlag;
    }
}
