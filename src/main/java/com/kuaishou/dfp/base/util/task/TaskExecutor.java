/*
 * Wraps one ScheduledThreadPoolExecutor shared by the whole SDK through a single eagerly made
 * instance. Jobs come in as DfpTask, whose run() catches and logs its own exceptions, so a failing
 * job doesn't surface through the pool.
 */
package com.kuaishou.dfp.base.util.task;

import com.kuaishou.dfp.base.util.DfpLogger;
import com.kuaishou.dfp.core.LogStrings;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The fingerprint SDK's background threads: a small pool of daemon threads that runs its jobs now or after a delay.
 */
public class TaskExecutor {
    /**
     * This is the core size, so at most two jobs run at once and the rest wait in the queue.
     */
    private static final int POOL_SIZE = 2;
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ScheduledThreadPoolExecutor executor;

    private TaskExecutor() {
        // Numbers the threads in the order they are made: dfp-task-1, dfp-task-2.
        final AtomicInteger count = new AtomicInteger();
        executor = new ScheduledThreadPoolExecutor(POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "dfp-task-" + count.incrementAndGet());
                // Daemon threads don't keep the VM alive for pending jobs.
                thread.setDaemon(true);
                return thread;
            }
        });
        DfpLogger.info(LogStrings.THREAD_POOL_SIZE_LOG + POOL_SIZE);
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void submit(DfpTask task) {
        executor.execute(task);
    }

    public void submitDelayed(DfpTask task, long delayMillis) {
        // A zero or negative delay runs the job as soon as a thread is free.
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
