/*
 * Tracer that prints to Android Logcat under a single tag. The tag defaults to LogcatTracer and is
 * replaced by a non-null constructor argument.
 */
package com.kwai.common.internal.log;

import android.text.TextUtils;

/**
 * Logcat跟踪器
 *
 * @see Tracer
 */
public final class LogcatTracer extends Tracer {

    private String TAG = "LogcatTracer";

    public LogcatTracer(int traceLevel, boolean enabled, String tag) {
        setTraceLevel(traceLevel);
        setEnabled(enabled);
        if (tag != null) TAG = tag;
    }

    @Override
    protected void doTrace(String message) {
        // Plain messages always go out at verbose.
        android.util.Log.v(TAG, message);
    }

    @Override
    protected void doTrace(int level, String loggerName,
                           long logTime, long sequenceNumber, String tag, String msg, Throwable tr) {
        String message = "";
        // Example: tag "net" with msg "up" prints "[net]up"; an empty tag adds no prefix.
        if (!TextUtils.isEmpty(tag)) message = "[" + tag + "]";

        // Levels are the bit values 1, 2, 4, 8 and 16, for verbose through error. Any other level
        // is silently dropped.
        switch (level) {
            case 1:
                android.util.Log.v(TAG, message + msg, tr);
                break;
            case 2:
                android.util.Log.d(TAG, message + msg, tr);
                break;
            case 4:
                android.util.Log.i(TAG, message + msg, tr);
                break;
            case 8:
                android.util.Log.w(TAG, message + msg, tr);
                break;
            case 16:
                android.util.Log.e(TAG, message + msg, tr);
                break;
        }


    }
}
