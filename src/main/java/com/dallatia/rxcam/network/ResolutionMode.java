package com.dallatia.rxcam.network;

/** The resolution modes of a DVR's main stream. */
public enum ResolutionMode {
    RSMode_1080PCIF_720P_WX(11);

    private int value;

    ResolutionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
