/*
 * Bare public-field holder with no methods; every field starts at its Java default.
 */
package com.dallatia.rxcam.viewdata;

public class SnapshotInfo {

    public int dvrId;
    public int channel;
    public String devName;
    public String imagepath;
    public boolean gotPic;
}
