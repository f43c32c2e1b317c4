/*
 * Serializable weekly schedule: three int arrays of length 7 and a 7-by-48 byte grid, all
 * allocated up front. The getters therefore return arrays, not null, unless a setter has been
 * passed null.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;

public class ConfScheduleData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Seven slots, indexed 0 to 6; a setter can swap in an array of another length, so readers
     * should check length instead of assuming 7.
     */
    private int[] normalHourList = new int[7];
    private int[] motionHourList = new int[7];
    private int[] alarmHourList = new int[7];
    /**
     * Seven rows of 48 bytes each; 48 equals 24 × 2, one cell per half hour of a day, and the
     * setter does not check either dimension.
     */
    private byte[][] halfHour = new byte[7][48];

    public int[] getNormalHourList() {
        return normalHourList;
    }

    public void setNormalHourList(int[] normalHourList) {
        this.normalHourList = normalHourList;
    }

    public int[] getMotionHourList() {
        return motionHourList;
    }

    public void setMotionHourList(int[] motionHourList) {
        this.motionHourList = motionHourList;
    }

    public int[] getAlarmHourList() {
        return alarmHourList;
    }

    public void setAlarmHourList(int[] alarmHourList) {
        this.alarmHourList = alarmHourList;
    }

    public byte[][] getHalfHour() {
        return halfHour;
    }

    public void setHalfHour(byte[][] halfHour) {
        this.halfHour = halfHour;
    }
}
