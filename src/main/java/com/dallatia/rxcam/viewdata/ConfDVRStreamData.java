/*
 * Serializable holder for an int resolutionMode and a list of ConfMainStreamData entries; the list
 * starts empty rather than null.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfDVRStreamData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int resolutionMode;
    /**
     * setConfMainStreamDatas swaps in a whole new list, so a reference taken earlier from the
     * getter no longer reflects this object afterwards.
     */
    private ArrayList<ConfMainStreamData> confMainStreamDatas = new ArrayList<ConfMainStreamData>();

    public int getResolutionMode() {
        return resolutionMode;
    }

    public void setResolutionMode(int resolutionMode) {
        this.resolutionMode = resolutionMode;
    }

    public ArrayList<ConfMainStreamData> getConfMainStreamDatas() {
        return confMainStreamDatas;
    }

    public void setConfMainStreamDatas(ArrayList<ConfMainStreamData> confMainStreamDatas) {
        this.confMainStreamDatas = confMainStreamDatas;
    }
}
