package com.kwai.allin.ad.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * execute runs work on the ad layer's worker threads; executeUI posts it to the main thread, in order.
 */
public class ThreadUtil {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    public static void executeUI(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
