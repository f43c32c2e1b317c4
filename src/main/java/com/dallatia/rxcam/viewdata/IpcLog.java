/*
 * One log record: an int operation code, a LogTimeData timestamp and an optional AlarmLog holding
 * a channel id and a record value. time and alarmLog start null and stay null until their setters
 * run.
 */
package com.dallatia.rxcam.viewdata;

public class IpcLog {

    private int operation;
    private LogTimeData time;
    private AlarmLog alarmLog;

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public LogTimeData getTime() {
        return time;
    }

    public void setTime(LogTimeData time) {
        this.time = time;
    }

    public AlarmLog getAlarmLog() {
        return alarmLog;
    }

    public void setAlarmLog(AlarmLog alarmLog) {
        this.alarmLog = alarmLog;
    }

    /**
     * Static nested, so it can be built without an IpcLog; its two fields are set only in the
     * constructor and have no setters, so an instance keeps its values after creation.
     */
    public static class AlarmLog {
        private int chnID;
        private int record;

        public AlarmLog(int chnID, int record) {
            this.chnID = chnID;
            this.record = record;
        }

        public int getChnID() {
            return chnID;
        }

        public int getRecord() {
            return record;
        }
    }
}
