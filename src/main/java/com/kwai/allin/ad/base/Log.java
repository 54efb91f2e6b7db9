package com.kwai.allin.ad.base;

import java.util.Map;

/**
 * Log and event report of the ad layer. Lines go to the Logger set by the host (android.util.Log
 * until one is set); events go to the Report set by the host and are dropped until one is set.
 */
public class Log {

    public interface Logger {
        void v(String tag, String msg);

        void i(String tag, String msg);

        void d(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    public interface Report {
        void report(String action, Map<String, String> params);
    }

    private static Logger sLogger;
    private static Report sReport;

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void setReport(Report report) {
        sReport = report;
    }

    public static void v(String tag, String msg) {
        if (sLogger != null) {
            sLogger.v(tag, msg);
        } else {
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sLogger != null) {
            sLogger.i(tag, msg);
        } else {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sLogger != null) {
            sLogger.d(tag, msg);
        } else {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLogger != null) {
            sLogger.e(tag, msg);
        } else {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void report(String action, Map<String, String> params) {
        d("report", action + ":" + params);
        if (sReport != null) {
            sReport.report(action, params);
        }
    }
}
