/*
 * Installs the crash handler when the app starts, and keeps a list of open activities that are
 * registered through addActivity and removeActivity.
 */
package com.dallatia.rxcam.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the activities that are open and installs the crash handler.
 */
public class CrashApplication extends Application {

    private List<Activity> mActivityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(this);
    }

    public void addActivity(Activity activity) {
        // The contains check keeps each activity in the list at most once, however often it is
        // added.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }
}
