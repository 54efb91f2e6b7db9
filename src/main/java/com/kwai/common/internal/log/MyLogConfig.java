/*
 * Mutable settings that MyLog reads. The root folder and the logcat tag are fixed at construction;
 * every other value has a default, and only some of them can be changed through a setter. The
 * flush buffer size, flush time and file extension have no setter, so every MyLog uses their
 * defaults. GameLog, for example, overrides the keep period, maximum size, block size and block
 * count.
 */
package com.kwai.common.internal.log;

import java.io.File;

/**
 * Settings of one MyLog: where its files go, how big they grow and how long they stay, and which
 * tracers are on. The log level holds the level bits MyLog passes (31 = all five).
 */
public class MyLogConfig {
    private final File logFileRootFolder;
    private final String logcatTAG;
    /**
     * 31 is binary 11111, so it passes levels 1, 2, 4, 8 and 16. A level is passed only when all
     * of its bits are set.
     */
    private int logLevel = 31;
    private boolean enableFileTracer = true;
    private boolean enableLogcatTracer;
    /**
     * By default there are two blocks of 1 MiB (1,048,576 bytes).
     */
    private int maxFileBlockCount = 2;
    private int fileBlockSize = 1024 * 1024;
    /**
     * The buffer is flushed at 8 KiB (8192 characters) or after 10 seconds.
     */
    private int flushBuffSize = 8 * 1024;
    private long flushTimeThreshold = 10 * 1000L;
    private String fileExt = ".log";
    /**
     * Seven days, which is 604,800,000 ms.
     */
    private long fileKeepPeriod = 7 * 24 * 60 * 60 * 1000L;
    /**
     * 4 MiB, which is 4,194,304 bytes.
     */
    private long fileMaxSize = 4 * 1024 * 1024L;

    /**
     * The package name becomes the logcat tag.
     */
    public MyLogConfig(File logFileRootFolder, String packageName) {
        this.logFileRootFolder = logFileRootFolder;
        this.logcatTAG = packageName;
    }

    public File getLogFileRootFolder() {
        return logFileRootFolder;
    }

    public String getLogcatTAG() {
        return logcatTAG;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isEnableFileTracer() {
        return enableFileTracer;
    }

    public void setEnableFileTracer(boolean enableFileTracer) {
        this.enableFileTracer = enableFileTracer;
    }

    public boolean isEnableLogcatTracer() {
        return enableLogcatTracer;
    }

    public void setEnableLogcatTracer(boolean enableLogcatTracer) {
        this.enableLogcatTracer = enableLogcatTracer;
    }

    public int getMaxFileBlockCount() {
        return maxFileBlockCount;
    }

    public void setMaxFileBlockCount(int maxFileBlockCount) {
        this.maxFileBlockCount = maxFileBlockCount;
    }

    public int getFileBlockSize() {
        return fileBlockSize;
    }

    public void setFileBlockSize(int fileBlockSize) {
        this.fileBlockSize = fileBlockSize;
    }

    public int getFlushBuffSize() {
        return flushBuffSize;
    }

    public long getFlushTimeThreshold() {
        return flushTimeThreshold;
    }

    public String getFileExt() {
        return fileExt;
    }

    public long getFileKeepPeriod() {
        return fileKeepPeriod;
    }

    public void setFileKeepPeriod(long fileKeepPeriod) {
        this.fileKeepPeriod = fileKeepPeriod;
    }

    public long getFileMaxSize() {
        return fileMaxSize;
    }

    public void setFileMaxSize(long fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }
}
