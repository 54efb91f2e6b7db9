package com.kwai.common.internal.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Settings of one FileTracer. Files live in the root folder and are named
 * "<yyyy-MM-dd>.<block><fileExt>", e.g. "2024-05-01.0.main.log"; each day has at most
 * maxBlockCount blocks of blockSize bytes.
 */
public class FileTracerConfig {
    private final File rootFolder;
    private final int maxBlockCount;
    private final int blockSize;
    private final int flushBuffSize;
    private final String threadName;
    private final long flushTimeThreshold;
    private final int threadPriority;
    private final String fileExt;
    private final long keepPeriod;
    private final long maxSize;

    public FileTracerConfig(File rootFolder, int maxBlockCount, int blockSize, int flushBuffSize, String threadName,
                            long flushTimeThreshold, int threadPriority, String fileExt, long keepPeriod, long maxSize) {
        this.rootFolder = rootFolder;
        this.maxBlockCount = maxBlockCount;
        this.blockSize = blockSize;
        this.flushBuffSize = flushBuffSize;
        this.threadName = threadName;
        this.flushTimeThreshold = flushTimeThreshold;
        this.threadPriority = threadPriority;
        this.fileExt = fileExt;
        this.keepPeriod = keepPeriod;
        this.maxSize = maxSize;
    }

    public File getRootFolder() {
        return rootFolder;
    }

    public int getMaxBlockCount() {
        return maxBlockCount;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getFlushBuffSize() {
        return flushBuffSize;
    }

    public String getThreadName() {
        return threadName;
    }

    public long getFlushTimeThreshold() {
        return flushTimeThreshold;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public String getFileExt() {
        return fileExt;
    }

    public long getKeepPeriod() {
        return keepPeriod;
    }

    public long getMaxSize() {
        return maxSize;
    }

    /**
     * The day part of the file names, for the given time in the default time zone.
     */
    public static String getDayName(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /**
     * The file of one block of one day.
     */
    public File getBlockFile(String day, int block) {
        return new File(rootFolder, day + "." + block + fileExt);
    }

    /**
     * True for the files this tracer writes (they end with fileExt).
     */
    public boolean isLogFile(File file) {
        return file.isFile() && file.getName().endsWith(fileExt);
    }
}
