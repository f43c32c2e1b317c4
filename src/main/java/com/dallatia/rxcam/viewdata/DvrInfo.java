/*
 * Holds a device name, an int id and a list of Integer channel values.
 */
package com.dallatia.rxcam.viewdata;

import java.util.ArrayList;

public class DvrInfo {

    private String dvrName;
    private int dvrID;

    public String getDvrName() {
        return dvrName;
    }

    public void setDvrName(String dvrName) {
        this.dvrName = dvrName;
    }

    public int getDvrID() {
        return dvrID;
    }

    public void setDvrID(int dvrID) {
        this.dvrID = dvrID;
    }

    /**
     * Public and created eagerly, so the field and getChannelList give the same live list; code
     * outside the class could also reassign the field.
     */
    public ArrayList<Integer> channelList = new ArrayList<Integer>();

    public ArrayList<Integer> getChannelList() {
        return channelList;
    }
}
