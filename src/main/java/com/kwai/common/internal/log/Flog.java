package com.kwai.common.internal.log;

import android.app.Application;
import android.content.Context;

import com.kwai.common.internal.report.IReportData;

import java.util.Map;

/**
 * The SDK's log facade. Lines go to KwaiSDKlog (the SDK log files); events, exceptions and the crash
 * setup go to LogImpl, which hands them to the log backends. Call order: init, initLog, initCrash.
 */
public class Flog {

    private Flog() {
    }

    /**
     * Opens the SDK log files and makes LogImpl the log behind KwaiSDKlog; LogImpl loads its backends.
     */
    public static void init(Context context) {
        KwaiSDKlog.init(context, LogImpl.getInstance());
    }

    /**
     * Gives LogImpl the channel its backends receive when initCrash starts them.
     */
    public static void initLog(Application application, String channel) {
        LogImpl.getInstance().setChannel(channel);
    }

    /**
     * Installs the crash handler, starts the backends and reports the last crash.
     */
    public static void initCrash(Application application) {
        KwaiSDKlog.initLog(application);
    }

    public static void v(String tag, String msg) {
        KwaiSDKlog.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        KwaiSDKlog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        KwaiSDKlog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        KwaiSDKlog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        KwaiSDKlog.e(tag, msg);
    }

    public static void logException(Throwable t) {
        KwaiSDKlog.logException(t);
    }

    public static void report(IReportData data) {
        KwaiSDKlog.report(data);
    }

    public static void logCustom(String action, Map<String, String> properties) {
        LogImpl.getInstance().logCustom(action, properties);
    }

    public static void logPay(String action, Map<String, String> properties) {
        LogImpl.getInstance().logPay(action, properties);
    }
}
