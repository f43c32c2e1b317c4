package com.dallatia.rxcam.util;

import android.content.Context;

import com.dallatia.rxcam.db.ApplicationAttr;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes uncaught exceptions, and the notes the app leaves, into the crash log folder.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        saveCrashInfo2File(writer.toString());
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /** Appends the text to the crash log; returns the file name, or null where there is no folder. */
    public static String saveCrashInfo2File(String info) {
        String dir = ApplicationAttr.getCrashLogSaveDir();
        if (dir == null || !new File(dir).isDirectory()) {
            return null;
        }
        String fileName = AppUtil.getMediaFileName("TXT", "");
        try {
            FileWriter fw = new FileWriter(dir + fileName, true);
            fw.write(info + "\n");
            fw.close();
        } catch (Exception e) {
            return null;
        }
        return fileName;
    }
}
