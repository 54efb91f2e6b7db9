/*
 * Static logging facade that writes lines to a local file logger and forwards exceptions, crash
 * lines and reports to an ILog backend. Until initMyLog runs, writeLog and report buffer (level,
 * text) pairs in sCacheLog. initMyLog then builds the MyLog, sets sHasInitLocalLog and has
 * cleanCacheLog replay the buffer in order. Backend forwarding starts only after init; before
 * that, calls fall back to Logcat in debug builds or are dropped.
 */
package com.kwai.common.internal.log;

import android.app.Application;
import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.report.IReportData;
import com.kwai.common.internal.report.KwaiGameSDKReport;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KwaiSDKlog {
    public static final String TAG = "All_";
    private static ILog sLog;
    private static boolean sHasInitLocalLog;
    private static MyLog sMyLog;
    /**
     * Guarded by the class lock; entries are added only while sHasInitLocalLog is false.
     */
    private static List<Pair<ILog.LogLevel, String>> sCacheLog = new ArrayList<>(2);


    public static void a(String tag, String msg) {
        writeLog(ILog.LogLevel.ASSERT, tag, msg);
    }

    /**
     * Runs under the same lock writers take, so a line is either buffered before this replay or
     * written directly after it, never lost in between.
     */
    private static void cleanCacheLog() {
        synchronized (KwaiSDKlog.class) {
            if (sHasInitLocalLog && sCacheLog != null && sCacheLog.size() > 0) {
                for (Pair pair : sCacheLog) {
                    gotoMyLog((ILog.LogLevel) pair.first, (String) pair.second);
                }
                sCacheLog.clear();
            }
        }
    }

    public static void d(String tag, String msg) {
        writeLog(ILog.LogLevel.DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        writeLog(ILog.LogLevel.ERROR, tag, msg);
    }

    /**
     * Encodes the platform-charset bytes as Base64 with flag 0 (DEFAULT) and logs them at DEBUG
     * under the MSG key. Any failure, such as a null msg, is swallowed.
     */
    public static void encode(String msg) {
        try {
            d(ILog.KEY.MSG, Base64.encodeToString(msg.getBytes(), 0));
        } catch (Exception e) {

        }
    }

    /**
     * Drops the line while sMyLog is null. The tag is fixed because writeLog has already put the
     * caller's tag into msg. ASSERT lines go to the info level.
     */
    private static void gotoMyLog(ILog.LogLevel userLevel, String msg) {
        if (sMyLog == null) {
            return;
        }
        switch (userLevel) {
            case VERSION:
                sMyLog.v(TAG, msg);
                break;
            case DEBUG:
                sMyLog.d(TAG, msg);
                break;
            case INFO:
                sMyLog.i(TAG, msg);
                break;
            case WARN:
                sMyLog.w(TAG, msg);
                break;
            case ERROR:
                sMyLog.e(TAG, msg);
                break;
            case ASSERT:
                sMyLog.i(TAG, msg);
                break;
        }
    }


    public static void i(String tag, String msg) {
        writeLog(ILog.LogLevel.INFO, tag, msg);
    }

    /**
     * log must be non-null. The backend gets the application context and the configured channel
     * before the local file log is built.
     */
    public static void init(Context context, ILog log) {
        sLog = log;
        sLog.onAppCreate((Application) context.getApplicationContext(), CommonConfig.getInstance().getChannel());
        initMyLog(context);
    }

    /**
     * Only a LogImpl backend gets its crash handling set up here; the last-crash report then runs
     * off the calling thread.
     */
    public static void initLog(Application app) {
        if (sLog instanceof LogImpl) {
            ((LogImpl) sLog).onInitCrash(app);
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                KwaiGameSDKReport.reportLashCrash();
            }
        });

    }

    private static void initMyLog(Context context) {

        // Files are kept 7 days (604,800,000 ms) in blocks of 15 MiB (15,728,640 bytes), with at
        // most two blocks. They are echoed to Logcat only when the All_ tag is loggable at DEBUG.
        MyLogConfig config = new MyLogConfig(DataUtil.getSDKLogDir(context), context.getPackageName());
        config.setFileKeepPeriod(7 * 24 * 60 * 60 * 1000L);
        config.setFileBlockSize(15 * 1024 * 1024);
        config.setMaxFileBlockCount(2);
        config.setEnableLogcatTracer(Log.isLoggable(TAG, Log.DEBUG));
        config.setFileMaxSize(15 * 1024 * 1024L);
        sMyLog = new MyLog(config, context, true);
        sHasInitLocalLog = true;
        cleanCacheLog();
    }

    /**
     * Without an ICrash backend, the line reaches the local file only in debug builds, and only
     * once initMyLog has run.
     */
    public static void logCrash(ILog.LogLevel level, String msg) {
        if (sLog instanceof ILog.ICrash) {
            ((ILog.ICrash) sLog).crashLog(level, msg);
        } else if (KwaiGameConstant.DEBUG) {
            gotoMyLog(level, msg);
        }
    }

    public static void logException(int platform, String exceptionName, String reason, String stackTrace) {
        if (sLog instanceof ILog.ICrash) {
            ((ILog.ICrash) sLog).logException(platform, exceptionName, reason, stackTrace, null);
        } else if (KwaiGameConstant.DEBUG) {
            Log.e("ALL_", exceptionName + " " + reason + " " + stackTrace);
        }
    }

    public static void logException(int platform, String exceptionName, String reason, String stackTrace, Map<String, String> extraData) {
        if (sLog instanceof ILog.ICrash) {
            ((ILog.ICrash) sLog).logException(platform, exceptionName, reason, stackTrace, extraData);
        } else if (KwaiGameConstant.DEBUG) {
            Log.e("ALL_", exceptionName + " " + reason + " " + stackTrace);
        }
    }

    public static void logException(Throwable t) {
        if (sLog != null) {
            sLog.logException(Thread.currentThread(), t);
        } else {
            if (KwaiGameConstant.DEBUG) {
                Log.e("ALL_", t.getMessage() + "");
            }
        }
    }

    public static void report(IReportData data) {

        // Before local init, a report also leaves an INFO line in the buffer. After init it is not
        // written locally at all and is only passed to the backend.
        if (!sHasInitLocalLog) {
            //如果当前是缓存状态，这写入缓存区
            synchronized (KwaiSDKlog.class) {
                if (!sHasInitLocalLog) {
                    sCacheLog.add(Pair.create(ILog.LogLevel.INFO, "Report :" + data.toJson()));
                }
            }
        }

        if (sLog != null) {
            sLog.report(data);
        }
    }

    public static void v(String tag, String msg) {
        writeLog(ILog.LogLevel.VERSION, tag, msg);
    }

    public static void w(String tag, String msg) {
        writeLog(ILog.LogLevel.WARN, tag, msg);
    }

    public static void writeLog(ILog.LogLevel userLevel, String tag, String msg) {
        // Example: tag "Pay" with msg "ok" becomes "Pay:ok", which is what gets buffered or
        // written.
        msg = tag + ":" + msg;

        // The unlocked check keeps the post-init path lock-free. The re-check inside the lock
        // stops a line from being buffered after cleanCacheLog has already emptied the buffer.
        if (!sHasInitLocalLog) {
            //如果当前是缓存状态，这写入缓存区
            synchronized (KwaiSDKlog.class) {
                if (!sHasInitLocalLog) {
                    sCacheLog.add(Pair.create(userLevel, msg));
                    return;
                }
            }
        }
        gotoMyLog(userLevel, msg);
    }
}
