/*
 * Log search criteria: start and end LogTimeData plus int main and sub types. Both times start
 * null, and nothing checks that start comes before end.
 */
package com.dallatia.rxcam.viewdata;

public class LogSearchInputData {

    /**
     * Keeps the LogTimeData reference passed to the setter, so later changes to that object change
     * these criteria.
     */
    private LogTimeData start;
    private LogTimeData end;
    private int mainType;
    private int subType;

    public LogTimeData getStart() {
        return start;
    }

    public void setStart(LogTimeData start) {
        this.start = start;
    }

    public LogTimeData getEnd() {
        return end;
    }

    public void setEnd(LogTimeData end) {
        this.end = end;
    }

    public int getMainType() {
        return mainType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
