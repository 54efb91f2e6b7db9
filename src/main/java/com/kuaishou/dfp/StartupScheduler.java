package com.kuaishou.dfp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.kuaishou.dfp.base.util.task.DfpTask;
import com.kuaishou.dfp.base.util.task.TaskExecutor;

/**
 * Defers the SDK's start-up work until the app's main thread is first idle, then runs it on the SDK's background
 * threads, so that it does not slow the app's own start.
 */
public class StartupScheduler {
    private static volatile StartupScheduler sInstance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Task {
        void run();
    }

    private StartupScheduler() {
    }

    public static StartupScheduler get(Context context) {
        if (sInstance == null) {
            synchronized (StartupScheduler.class) {
                if (sInstance == null) {
                    sInstance = new StartupScheduler();
                }
            }
        }
        return sInstance;
    }

    public void schedule(final Task task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        TaskExecutor.getInstance().submit(new DfpTask() {
                            @Override
                            public void execute() {
                                task.run();
                            }
                        });
                        return false;
                    }
                });
            }
        });
    }
}
