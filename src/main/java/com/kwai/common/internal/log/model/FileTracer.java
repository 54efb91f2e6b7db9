/*
 * Records enter through doTrace, collect in a shared buffer under its lock, and are written to
 * disk by flush. Flush runs either on the tracer's HandlerThread, in response to MSG_FLUSH, or
 * directly on the caller's thread for error records. write and clean are synchronized on the
 * tracer, and so is the clean-up that cleanAllNonRetentionDays posts. As a result, block rotation,
 * file deletion and the cached day and block number never interleave. Clean-ups are queued on the
 * handler thread: one at construction and one on each block rollover.
 */
package com.kwai.common.internal.log.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.kwai.common.internal.log.FileTracerConfig;
import com.kwai.common.internal.log.Tracer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Writes trace records to day files (see FileTracerConfig). Records are buffered and written on the
 * tracer's own thread once the buffer reaches flushBuffSize or flushTimeThreshold has passed; error
 * records (level 16) are written at once on the caller's thread, so a crash record is on disk before
 * the process ends. Files older than the keep period, and the oldest files beyond the maximum total
 * size, are deleted.
 */
public class FileTracer extends Tracer implements Handler.Callback {
    private static final int MSG_FLUSH = 1;
    private static final int MSG_CLEAN = 2;
    /**
     * One day in milliseconds (86,400,000), used to step back whole days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final FileTracerConfig mConfig;
    private final StringBuilder mBuffer = new StringBuilder();
    private final Handler mHandler;
    /**
     * The day and block number of the file now being appended to. A null day makes the next write
     * look again for the highest existing block.
     */
    private String mDay;
    private int mBlock;

    public FileTracer(int traceLevel, boolean enabled, TraceFormat traceFormat, FileTracerConfig config) {
        super(traceLevel, enabled, traceFormat);
        mConfig = config;
        HandlerThread thread = new HandlerThread(config.getThreadName(), config.getThreadPriority());
        thread.start();
        mHandler = new Handler(thread.getLooper(), this);
        // Deletes expired and excess files once the tracer starts.
        mHandler.sendEmptyMessage(MSG_CLEAN);
    }

    @Override
    protected void doTrace(String message) {
        append(message, false);
    }

    @Override
    protected void doTrace(int level, String threadName, long threadID, long timestamp, String tag, String message,
                           Throwable throwable) {
        // Level 16 is the error level, which is flushed at once.
        append(getTraceFormat().formatTrace(level, threadName, threadID, timestamp, tag, message, throwable), level == 16);
    }

    /**
     * The buffer is filled under its lock. A full buffer asks for an immediate flush; otherwise a
     * delayed flush is scheduled only if none is pending, so a burst of records shares a single
     * timer.
     */
    private void append(String text, boolean now) {
        int size;
        synchronized (mBuffer) {
            mBuffer.append(text);
            size = mBuffer.length();
        }
        if (now) {
            // This runs on the caller's thread; because write is synchronized, it cannot overlap a
            // flush running on the tracer thread.
            flush();
        } else if (size >= mConfig.getFlushBuffSize()) {
            mHandler.sendEmptyMessage(MSG_FLUSH);
        } else if (!mHandler.hasMessages(MSG_FLUSH)) {
            mHandler.sendEmptyMessageDelayed(MSG_FLUSH, mConfig.getFlushTimeThreshold());
        }
    }

    /**
     * Writes what is buffered, on the calling thread.
     */
    public void flush() {
        String text;
        synchronized (mBuffer) {
            if (mBuffer.length() == 0) {
                return;
            }
            // The text is taken and the buffer cleared while holding the lock, so other appenders
            // are not blocked during the disk write.
            text = mBuffer.toString();
            mBuffer.setLength(0);
        }
        write(text.getBytes(UTF8));
    }

    private synchronized void write(byte[] bytes) {
        File root = mConfig.getRootFolder();
        if (!root.exists()) {
            root.mkdirs();
        }
        String day = FileTracerConfig.getDayName(System.currentTimeMillis());
        if (!day.equals(mDay)) {
            mDay = day;
            mBlock = 0;
            // Resumes at the highest existing block, counting up without gaps from 0 and staying
            // below maxBlockCount. For example, with a maximum of 3 and blocks 0 and 1 present,
            // writing continues in block 1.
            while (mBlock + 1 < mConfig.getMaxBlockCount() && mConfig.getBlockFile(day, mBlock + 1).exists()) {
                mBlock++;
            }
        }
        File file = mConfig.getBlockFile(day, mBlock);
        // A roll happens only when the file is non-empty and the new bytes would push it past
        // blockSize. For example, with a 1000-byte block, 900 bytes already written and 200 more
        // arriving, the 200 go to the next block. A single oversized record still goes whole into
        // an empty file.
        if (file.length() > 0 && file.length() + bytes.length > mConfig.getBlockSize()) {
            mBlock++;
            // With a maximum of 3, block number 3 leads to deleting block 0, renaming 1 to 0 and 2
            // to 1, and then writing to block 2.
            if (mBlock >= mConfig.getMaxBlockCount()) {
                // The day is full: the oldest block goes and the others move down one place.
                mConfig.getBlockFile(day, 0).delete();
                for (int i = 1; i < mConfig.getMaxBlockCount(); i++) {
                    mConfig.getBlockFile(day, i).renameTo(mConfig.getBlockFile(day, i - 1));
                }
                mBlock = mConfig.getMaxBlockCount() - 1;
            }
            file = mConfig.getBlockFile(day, mBlock);
            mHandler.sendEmptyMessage(MSG_CLEAN);
        }
        FileOutputStream out = null;
        try {
            // Opens in append mode, so each write adds to whatever the block already holds.
            out = new FileOutputStream(file, true);
            out.write(bytes);
        } catch (IOException e) {
            // On failure the stack trace is printed; these bytes were already taken from the
            // buffer and are not retried.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes the files older than the keep period, then the oldest ones while the folder holds more
     * than the maximum size.
     */
    private synchronized void clean() {
        File[] files = mConfig.getRootFolder().listFiles();
        // listFiles returns null when the folder is missing or cannot be read.
        if (files == null) {
            return;
        }
        List<File> logs = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (!mConfig.isLogFile(file)) {
                continue;
            }
            if (now - file.lastModified() > mConfig.getKeepPeriod()) {
                file.delete();
            } else {
                logs.add(file);
            }
        }
        // Sorted oldest first, so the size loop below removes the oldest files first.
        Collections.sort(logs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File file : logs) {
            total += file.length();
        }
        // The loop stops before the newest file, so at least one file is kept even if it alone is
        // over the limit. For example, with a 10-byte limit and files of 4, 4 and 4 bytes (12 in
        // total), only the oldest is deleted, leaving 8.
        for (int i = 0; i < logs.size() - 1 && total > mConfig.getMaxSize(); i++) {
            total -= logs.get(i).length();
            logs.get(i).delete();
        }
    }

    /**
     * Deletes the files of the given days, each counted back from today (0 = today, 1 = yesterday).
     */
    public void cleanAllNonRetentionDays(final int[] nonRetentionDays) {
        // The deletion runs on the tracer thread and under the tracer's lock, so it cannot race a
        // write or a clean.
        if (nonRetentionDays == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FileTracer.this) {
                    long now = System.currentTimeMillis();
                    List<String> days = new ArrayList<>();
                    for (int d : nonRetentionDays) {
                        // The trailing "." makes the prefix match only whole day names. For
                        // example, d = 1 gives yesterday's name followed by a dot.
                        days.add(FileTracerConfig.getDayName(now - d * DAY) + ".");
                    }
                    File[] files = mConfig.getRootFolder().listFiles();
                    if (files == null) {
                        return;
                    }
                    for (File file : Arrays.asList(files)) {
                        for (String day : days) {
                            if (mConfig.isLogFile(file) && file.getName().startsWith(day)) {
                                file.delete();
                            }
                        }
                    }
                    // The current day's files may be gone, so the next write recomputes its block
                    // number.
                    mDay = null;
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FLUSH:
                flush();
                return true;
            case MSG_CLEAN:
                clean();
                return true;
            // Unknown messages are left unhandled.
            default:
                return false;
        }
    }
}
