/*
 * Status entry for one channel: its number, an online flag, stream types, status rights and a
 * nested ChnInfo. The tests change the online flag and status rights on the entries a logged-in
 * device holds, and so decide which channels its settings screens list.
 */
package com.dallatia.rxcam.viewdata;

public class RemoteChnStatusRptData {

    private int channel;
    private boolean online;
    private int streamTypes;
    private int statusRight;
    /**
     * Starts as a new ChnInfo, so getChnInfo returns non-null unless setChnInfo(null) was called.
     */
    private ChnInfo chnInfo = new ChnInfo();

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getStreamTypes() {
        return streamTypes;
    }

    public void setStreamTypes(int streamTypes) {
        this.streamTypes = streamTypes;
    }

    public int getStatusRight() {
        return statusRight;
    }

    public void setStatusRight(int statusRight) {
        this.statusRight = statusRight;
    }

    public ChnInfo getChnInfo() {
        return chnInfo;
    }

    public void setChnInfo(ChnInfo chnInfo) {
        this.chnInfo = chnInfo;
    }

    /**
     * Static nested, so it can be created without an outer instance.
     */
    public static class ChnInfo {
        private int iPCDevTypeFlag;

        public int getiPCDevTypeFlag() {
            return iPCDevTypeFlag;
        }

        public void setiPCDevTypeFlag(int iPCDevTypeFlag) {
            this.iPCDevTypeFlag = iPCDevTypeFlag;
        }
    }
}
