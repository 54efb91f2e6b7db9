/*
 * Holds one process-wide single-thread executor, so submitted tasks run one at a time, in the
 * order they are submitted, off the caller's thread.
 */
package com.base.deviceutils.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The device info's worker thread: requests are collected one after another, off the caller's thread.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "base-device");
            // Daemon, so an idle worker does not keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only returns the shared executor; it starts nothing itself and creates no new thread.
     */
    public ExecutorService startThread() {
        return executor;
    }
}
