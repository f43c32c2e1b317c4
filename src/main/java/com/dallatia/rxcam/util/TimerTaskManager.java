/*
 * Keeps at most one relay stop task per DDNS id in a map guarded by the instance lock; removing
 * and clearing cancel the tasks they drop.
 */
package com.dallatia.rxcam.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The relay stop timers, one per DDNS id.
 */
public class TimerTaskManager {

    private static TimerTaskManager instance = new TimerTaskManager();
    private Map<String, RalayStopTimerTask> mTasks = new HashMap<String, RalayStopTimerTask>();

    public static TimerTaskManager getInstance() {
        return instance;
    }

    public synchronized boolean isTimerTaskExist(String ddnsid) {
        return mTasks.containsKey(ddnsid);
    }

    public synchronized void insertTimerTask(RalayStopTimerTask task) {
        // A task with the same id replaces the stored one in the map without cancelling it; only
        // removeTimerTask and clearTimerTask cancel.
        mTasks.put(task.getDdnsid(), task);
    }

    public synchronized void removeTimerTask(String ddnsid) {
        RalayStopTimerTask task = mTasks.remove(ddnsid);
        if (task != null) {
            task.cancel();
        }
    }

    public synchronized void clearTimerTask() {
        for (RalayStopTimerTask task : mTasks.values()) {
            task.cancel();
        }
        mTasks.clear();
    }
}
