/*
 * Serializable record of one width and height with a minimum and maximum frame rate and a bitrate
 * value. It has only getters and setters, so nothing checks that frameRateMin is at most
 * frameRateMax or that the sizes are positive.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;

public class ConfRateRangeData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int resolutionWidth;
    private int resolutionHight;
    private int frameRateMin;
    private int frameRateMax;
    /**
     * A single int, unlike the frame rate, which is stored as a separate min and max.
     */
    private int bitrateRange;

    public int getResolutionWidth() {
        return resolutionWidth;
    }

    public void setResolutionWidth(int resolutionWidth) {
        this.resolutionWidth = resolutionWidth;
    }

    public int getResolutionHight() {
        return resolutionHight;
    }

    public void setResolutionHight(int resolutionHight) {
        this.resolutionHight = resolutionHight;
    }

    public int getFrameRateMin() {
        return frameRateMin;
    }

    public void setFrameRateMin(int frameRateMin) {
        this.frameRateMin = frameRateMin;
    }

    public int getFrameRateMax() {
        return frameRateMax;
    }

    public void setFrameRateMax(int frameRateMax) {
        this.frameRateMax = frameRateMax;
    }

    public int getBitrateRange() {
        return bitrateRange;
    }

    public void setBitrateRange(int bitrateRange) {
        this.bitrateRange = bitrateRange;
    }
}
