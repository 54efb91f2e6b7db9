package com.kwai.common.internal.log;

import android.util.Log;

import com.kwai.common.internal.report.KwaiGameSDKReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide uncaught-exception handler that LogImpl installs. A crash is written to the SDK
 * log, kept for the next start to report (KwaiGameSDKReport.saveCrash) and handed to every log backend
 * (LogImpl.unCaughtException), then to the handlers the backends installed (addThirdCrash) and last
 * to the handler that was in place before init.
 */
public class AUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "crash";
    private static final AUncaughtExceptionHandler INSTANCE = new AUncaughtExceptionHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private final List<Thread.UncaughtExceptionHandler> mThirdHandlers = new ArrayList<>();
    private final ThreadLocal<Boolean> mHandlingOnThread = new ThreadLocal<>();

    private AUncaughtExceptionHandler() {
    }

    public static AUncaughtExceptionHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Becomes the default handler, keeping the one in place to pass crashes on to.
     */
    public synchronized void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Called after a backend started: a handler it installed is kept to be called in turn, and this
     * one becomes the default again.
     */
    public synchronized void addThirdCrash() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != null && current != this && current != mDefaultHandler && !mThirdHandlers.contains(current)) {
            mThirdHandlers.add(current);
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A backend handler that passes the crash on to the one it replaced (this one) ends here.
        if (Boolean.TRUE.equals(mHandlingOnThread.get())) {
            return;
        }
        mHandlingOnThread.set(Boolean.TRUE);
        try {
            KwaiSDKlog.e(TAG, "uncaught exception in thread " + thread.getName() + "\n" + Log.getStackTraceString(throwable));
            KwaiGameSDKReport.saveCrash(thread, throwable);
            try {
                LogImpl.getInstance().unCaughtException(thread, throwable);
            } catch (Throwable e) {
                Log.e(TAG, "log backend failed on crash", e);
            }
            for (Thread.UncaughtExceptionHandler handler : new ArrayList<>(mThirdHandlers)) {
                try {
                    handler.uncaughtException(thread, throwable);
                } catch (Throwable e) {
                    Log.e(TAG, "crash handler failed", e);
                }
            }
        } finally {
            mHandlingOnThread.remove();
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
