/*
 * Serializable record of six int stream values with getters, setters and a field-by-field copy.
 * copy lets a caller overwrite an existing instance in place, so other holders of that reference
 * see the new values.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;

public class ConfMainStreamData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mainResolution;
    private int mainResolution960;
    private int mainFps;
    private int mainBitrate;
    private int vbr;
    private int mainAudio;

    public int getMainResolution() {
        return mainResolution;
    }

    public void setMainResolution(int mainResolution) {
        this.mainResolution = mainResolution;
    }

    public int getMainResolution960() {
        return mainResolution960;
    }

    public void setMainResolution960(int mainResolution960) {
        this.mainResolution960 = mainResolution960;
    }

    public int getMainFps() {
        return mainFps;
    }

    public void setMainFps(int mainFps) {
        this.mainFps = mainFps;
    }

    public int getMainBitrate() {
        return mainBitrate;
    }

    public void setMainBitrate(int mainBitrate) {
        this.mainBitrate = mainBitrate;
    }

    public int getVbr() {
        return vbr;
    }

    public void setVbr(int vbr) {
        this.vbr = vbr;
    }

    public int getMainAudio() {
        return mainAudio;
    }

    public void setMainAudio(int mainAudio) {
        this.mainAudio = mainAudio;
    }

    /**
     * Overwrites all six fields from data; a null data throws NullPointerException on the first
     * read, and copying an instance onto itself leaves it unchanged. A field added to the class
     * must also be added here, or copy leaves it as it was.
     */
    public void copy(ConfMainStreamData data) {
        this.mainResolution = data.mainResolution;
        this.mainResolution960 = data.mainResolution960;
        this.mainFps = data.mainFps;
        this.mainBitrate = data.mainBitrate;
        this.vbr = data.vbr;
        this.mainAudio = data.mainAudio;
    }
}
