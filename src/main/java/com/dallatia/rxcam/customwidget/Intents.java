package com.dallatia.rxcam.customwidget;

/**
 * Flags of the process: whether the device library is set up, torn down, and the start done.
 */
public class Intents {
    public static boolean isInitLib = false;
    public static boolean isDeInitLib = false;
    public static boolean isStartInit = false;
}
