/*
 * Holds one background HandlerThread, started when the class loads, whose looper runs every
 * EnvReporter message; the static methods post to it or quit it, and once it has quit, posting
 * returns false.
 */
package com.kuaishou.dfp.report.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class WorkThread {
    private static final WorkThread instance = new WorkThread();

    private HandlerThread thread = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);

    private Handler handler;

    private WorkThread() {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public synchronized static void quit(){
        instance.handler.getLooper().quit();
    }

    public synchronized static boolean post(Runnable runnable) {
        return instance.handler.post(runnable);
    }

    public synchronized static boolean postDelayed(Runnable runnable, long delayMillis) {
        return instance.handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Not synchronized; returns the same looper on every call.
     */
    public static Looper getLooper() {
        return instance.handler.getLooper();
    }

}
