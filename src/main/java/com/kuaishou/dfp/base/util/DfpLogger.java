package com.kuaishou.dfp.base.util;

import android.util.Log;

/**
 * The fingerprint SDK's log, silent until {@link #setEnabled(boolean)} turns it on. The files call it
 * under several names: info/debug/log/logMessage write a message, error/logError/logThrowable an exception.
 */
public class DfpLogger {
    private static final String TAG = "KWEGIDDFP";
    private static volatile boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void info(String msg) {
        if (sEnabled) {
            Log.i(TAG, msg);
        }
    }

    public static void debug(String msg) {
        info(msg);
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void logMessage(String msg) {
        info(msg);
    }

    public static void error(Throwable e) {
        if (sEnabled) {
            Log.e(TAG, String.valueOf(e), e);
        }
    }

    public static void logError(Throwable e) {
        error(e);
    }

    public static void logThrowable(Throwable e) {
        error(e);
    }
}
