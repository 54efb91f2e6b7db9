/*
 * Base class for log outputs. It holds a level value, an enabled flag and a format. Each trace
 * call passes on only if the tracer is enabled and Utils.has(mTraceLevel, level) holds. It then
 * calls the subclass's doTrace. The Thread overload turns the thread into a name and id before the
 * same check runs.
 */
package com.kwai.common.internal.log;

import com.kwai.common.internal.log.model.TraceFormat;

public abstract class Tracer {

    /**
     * 31 is 1+2+4+8+16, the sum of the level values MyLog passes. The volatile fields let setter
     * changes reach tracing threads without locking.
     */
    private volatile int mTraceLevel = 31;
    private volatile boolean mEnabled = true;
    private TraceFormat mTraceFormat = TraceFormat.DEFAULT;

    public Tracer() {
        this(31, true, TraceFormat.DEFAULT);
    }

    /**
     * Goes through the setters, so any subclass overrides of them run during construction.
     */
    public Tracer(int traceLevel, boolean isEnabled, TraceFormat traceFormat) {
        setTraceLevel(traceLevel);
        setEnabled(isEnabled);
        setTraceFormat(traceFormat);
    }

    public TraceFormat getTraceFormat() {
        return this.mTraceFormat;
    }

    public int getTraceLevel() {
        return this.mTraceLevel;
    }

    public boolean isEnabled() {
        return this.mEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public void setTraceFormat(TraceFormat traceFormat) {
        this.mTraceFormat = traceFormat;
    }

    public void setTraceLevel(int traceLevel) {
        this.mTraceLevel = traceLevel;
    }

    /**
     * Unlike the full variant below, this one lets an OutOfMemoryError from doTrace propagate.
     */
    public void trace(int level, String message) {
        if (isEnabled() && Utils.has(this.mTraceLevel, level)) {
            doTrace(message);
        }
    }

    public void trace(int level, Thread thread, long timestamp, String tag, String message,
                      Throwable throwable) {
        // A null thread is traced with id -1 and a null name.
        long threadId = -1;
        String threadName = null;
        if (thread != null) {
            threadName = thread.getName();
            threadId = thread.getId();
        }

        trace(level, threadName, threadId, timestamp, tag, message, throwable);
    }


    public void trace(int level, String threadName, long threadID, long timestamp, String tag, String message,
                      Throwable throwable) {
        if (isEnabled() && Utils.has(this.mTraceLevel, level)) {
            // An OutOfMemoryError while formatting or writing is printed and swallowed, so logging
            // does not crash the caller. Other errors still propagate.
            try {
                doTrace(level, threadName, threadID, timestamp, tag, message, throwable);
            } catch (OutOfMemoryError ome) {
                ome.printStackTrace();
            }
        }
    }

    protected abstract void doTrace(String message);

    protected abstract void doTrace(int level, String threadName, long threadID, long timestamp, String tag, String message,
                                    Throwable throwable);
}
