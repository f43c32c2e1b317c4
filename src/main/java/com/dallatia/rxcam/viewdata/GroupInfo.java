/*
 * A named group of ChildInfo entries with an int id and two boolean flags. The constructor sets
 * only deviceName, so dvrId stays 0 and both flags stay false until set.
 */
package com.dallatia.rxcam.viewdata;

import java.util.ArrayList;

public class GroupInfo {

    private String deviceName;
    private int dvrId;
    private boolean favorite;
    private boolean select;
    /**
     * Created with the object and exposed only through getListChilds, which returns the live list,
     * so callers add children through that reference.
     */
    private ArrayList<ChildInfo> listChilds = new ArrayList<ChildInfo>();

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDvrId() {
        return dvrId;
    }

    public void setDvrId(int dvrId) {
        this.dvrId = dvrId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public ArrayList<ChildInfo> getListChilds() {
        return listChilds;
    }

    public GroupInfo(String deviceName) {
        this.deviceName = deviceName;
    }
}
