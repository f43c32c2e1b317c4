package com.dallatia.rxcam.util;

import java.util.TimerTask;

/**
 * A timer task that stops the relay connection of one DDNS id.
 */
public abstract class RalayStopTimerTask extends TimerTask {

    private String ddnsid;

    public RalayStopTimerTask(String ddnsid) {
        this.ddnsid = ddnsid;
    }

    public String getDdnsid() {
        return ddnsid;
    }
}
