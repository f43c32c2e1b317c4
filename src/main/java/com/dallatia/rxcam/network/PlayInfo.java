package com.dallatia.rxcam.network;

/** Codes of the recorder's network library. */
public enum PlayInfo {
    NetTypeP2PRelay(2),
    MsgDevStatReport(1);

    private int value;

    PlayInfo(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
