package com.kuaishou.dfp.base.util.task;

import com.kuaishou.dfp.base.util.DfpLogger;

/**
 * One job for {@link TaskExecutor}; an exception it throws is logged and ends only this job.
 */
public abstract class DfpTask implements Runnable {
    public abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            DfpLogger.error(e);
        }
    }
}
