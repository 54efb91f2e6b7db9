/*
 * Forwards print calls to GameLog and holds a process-wide retention setting. The first setter
 * call creates its instance lazily, so getConfig returns null until one of them runs.
 */
package com.kwai.common.internal.log;

public class KwaiGameLogClient {
    public static void printlnLog(ILog.LogLevel level, String msg) {
        GameLog.writeLog(level, msg);
    }

    public static void printlnLog(ILog.LogLevel level, String tag, String msg) {
        GameLog.writeLog(level, tag, msg);
    }

    public static KwaiGameLogClient config;

    /**
     * Defaults: 7 days is 604,800,000 ms, and 12 * 3 MiB is 37,748,736 bytes.
     */
    private long fileKeepPeriod = 7 * 24 * 60 * 60 * 1000L;
    private long fileKeepSzie = 12 * 3 * 1024 * 1024L;

    public long getFileKeepPeriod() {
        return fileKeepPeriod;
    }

    public long getFileKeepSzie() {
        return fileKeepSzie;
    }

    public static KwaiGameLogClient getConfig() {
        return config;
    }

    /**
     * The value is stored unchecked, so zero or negative values pass straight through.
     */
    public static void setFileKeepPeriod(long important) {
        if (config == null) {
            config = new KwaiGameLogClient();
        }

        config.fileKeepPeriod = important;
    }

    public static void setMaxFileKeepSize(long important) {
        if (config == null) {
            config = new KwaiGameLogClient();
        }

        config.fileKeepSzie = important;
    }
}
