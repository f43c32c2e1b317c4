package com.dallatia.rxcam;

/**
 * Asks the CPU whether it has NEON, through the native library "cpufeature". Where that library is
 * absent, isLoadLib stays false and nothing is asked.
 */
public class CpuFeatureDetect {

    public static boolean isLoadLib = false;

    static {
        try {
            System.loadLibrary("cpufeature");
            isLoadLib = true;
        } catch (Throwable e) {
            isLoadLib = false;
        }
    }

    /** Less than 0 where the CPU has no NEON. */
    public native int cpuSupportNeon();
}
