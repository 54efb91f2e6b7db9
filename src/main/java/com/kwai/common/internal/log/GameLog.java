/*
 * writeLog sends each game line to one shared MyLog, calling the method that matches its level.
 * getLog builds that MyLog the first time a context is available, using settings from the current
 * KwaiGameLogClient or, when there is none, a fresh one with its defaults. Until a context exists
 * nothing is cached, so every call falls back to logcat and tries again next time.
 */
package com.kwai.common.internal.log;

import android.content.Context;
import android.util.Log;

import com.kwai.common.GlobalData;
import com.kwai.common.utils.DataUtil;

/**
 * The game's own log (AllInSDKClient.printlnLog): lines go to the game log files under the log root,
 * kept for the period and up to the size that KwaiGameLogClient sets. Before the SDK has a context
 * the lines go to logcat only.
 */
public class GameLog {
    private static final String TAG = "Game_";
    private static MyLog sMyLog;

    private GameLog() {
    }

    public static void writeLog(ILog.LogLevel level, String msg) {
        // With no tag the line is written with an empty tag, so the logcat fallback line starts
        // with a space.
        writeLog(level, "", msg);
    }

    public static void writeLog(ILog.LogLevel level, String tag, String msg) {
        MyLog log = getLog();
        if (log == null) {
            // The logcat priority is Log.VERBOSE plus the level's own value.
            Log.println(Log.VERBOSE + level.getLevel(), TAG, tag + " " + msg);
            return;
        }
        switch (level) {
            case VERSION:
                log.v(tag, msg);
                break;
            case DEBUG:
                log.d(tag, msg);
                break;
            case INFO:
            // ASSERT is written to the file log at info level.
            case ASSERT:
                log.i(tag, msg);
                break;
            case WARN:
                log.w(tag, msg);
                break;
            case ERROR:
                log.e(tag, msg);
                break;
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one MyLog. A null context returns
     * null without caching anything, so a later call can still create the log.
     */
    private static synchronized MyLog getLog() {
        if (sMyLog == null) {
            Context context = GlobalData.getContext();
            if (context == null) {
                return null;
            }
            KwaiGameLogClient client = KwaiGameLogClient.getConfig();
            if (client == null) {
                client = new KwaiGameLogClient();
            }
            MyLogConfig config = new MyLogConfig(DataUtil.getGameAppLogDir(context), context.getPackageName());
            config.setFileKeepPeriod(client.getFileKeepPeriod());
            config.setFileMaxSize(client.getFileKeepSzie());
            // Each block holds 12 MiB (12,582,912 bytes), and there are three blocks.
            config.setFileBlockSize(12 * 1024 * 1024);
            config.setMaxFileBlockCount(3);
            // Read once, when the log is built: the logcat copy is on only if the "Game_" tag is
            // loggable at DEBUG at that moment.
            config.setEnableLogcatTracer(Log.isLoggable(TAG, Log.DEBUG));
            sMyLog = new MyLog(config, context, true);
        }
        return sMyLog;
    }
}
