package com.kwai.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's threads: execute() runs a job on a shared worker pool, executeUI() posts it to the main
 * thread (always posted, so it runs after the caller returns).
 */
public class ThreadUtil {
    private static final AtomicInteger sCount = new AtomicInteger();
    private static final ExecutorService sWorkers = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "allin-worker-" + sCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });
    private static Handler sMainHandler;

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static void execute(Runnable runnable) {
        sWorkers.execute(runnable);
    }

    public static void executeUI(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void executeUIDelay(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }
}
