// Stand-in for the channel SDK's (com.obratix) log helper.
package com.obratix.android.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ObraTix";

    public static void printExceptionStackTrace(Throwable e) {
        Log.w(TAG, String.valueOf(e.getMessage()), e);
    }
}
