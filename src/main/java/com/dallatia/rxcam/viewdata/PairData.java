/*
 * Pairs an int value with a display label. toString returns label, so anything that shows the
 * object through toString displays the label, while code reads getValue for the number.
 */
package com.dallatia.rxcam.viewdata;

public class PairData {

    private int value;
    private String label;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public PairData(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
