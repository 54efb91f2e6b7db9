package com.kwai.common.internal.manager;

import android.os.SystemClock;

import com.kwai.common.internal.log.Flog;

/**
 * Checks the app's start-up integration: the Application must forward attachBaseContext before
 * onCreate, each once. Logs how long the app took from one to the other (the "check-allin" log the
 * integration check reads) and warns on a missing or repeated step.
 */
public class CheckManager {
    private static final String TAG = "check-allin";
    private static final CheckManager sInstance = new CheckManager();

    private long attachTime = -1;
    private boolean created;

    public static CheckManager getInstance() {
        return sInstance;
    }

    public synchronized void consumeOnAppAttachBaseContext() {
        if (attachTime >= 0) {
            Flog.w(TAG, "onAppAttachBaseContext called more than once");
        }
        attachTime = SystemClock.elapsedRealtime();
    }

    public synchronized void consumeOnAppCreate() {
        if (created) {
            Flog.w(TAG, "onAppCreate called more than once");
        }
        created = true;
        if (attachTime < 0) {
            Flog.w(TAG, "onAppCreate called without onAppAttachBaseContext");
        } else {
            Flog.d(TAG, "app attach to create cost " + (SystemClock.elapsedRealtime() - attachTime) + "ms");
        }
    }
}
