/*
 * Pairs a start and an end int, both given to the constructor; nothing relates the two, so end may
 * be below start.
 */
package com.dallatia.rxcam.viewdata;

public class SEData {

    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public SEData(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
