package com.kwai.opensdk.allin.internal.log;

import com.kwai.common.internal.log.Flog;

/**
 * The open SDK's log: each line goes to the SDK log (Flog) and to the game's log when one was set.
 */
public class Log {
    private static ILog sAppLog;

    private Log() {
    }

    public static void setAppLog(ILog log) {
        sAppLog = log;
    }

    public static void v(String tag, String msg) {
        Flog.v(tag, msg);
        if (sAppLog != null) {
            sAppLog.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        Flog.d(tag, msg);
        if (sAppLog != null) {
            sAppLog.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Flog.e(tag, msg);
        if (sAppLog != null) {
            sAppLog.e(tag, msg);
        }
    }
}
