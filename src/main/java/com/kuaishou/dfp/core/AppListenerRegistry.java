/*
 * Holds at most one activity lifecycle callback and its Application in static fields guarded by
 * the class lock. register() removes any earlier callback before adding a new one, and
 * unregister() removes it. Only onActivityResumed acts; every other lifecycle method is empty.
 */
package com.kuaishou.dfp.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kuaishou.dfp.base.util.AppUtils;
import com.kuaishou.dfp.base.util.DfpLogger;
import com.kuaishou.dfp.report.ReportScheduler;

/**
 * Retries when the app comes to the foreground: each resumed activity, while a network is there, asks for the device
 * id again, or, in env mode, sends the reports kept after a failed send. One registration at a time.
 */
public class AppListenerRegistry {
    private static Application sApp;
    private static Application.ActivityLifecycleCallbacks sCallbacks;

    public static synchronized void register(final Application app, final boolean envMode) {
        if (app == null) {
            return;
        }
        // Removing the earlier callback first means a second register() replaces the first instead
        // of doubling the retries on each resume.
        unregister();
        sApp = app;
        sCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Uses the app captured at registration, not sApp, so a later unregister() doesn't
                // change which context this check uses.
                if (!AppUtils.hasNetwork(app)) {
                    return;
                }
                DfpLogger.info("app resumed, retry " + (envMode ? "env" : "id"));
                // envMode is fixed when register() runs; to switch modes, register again.
                if (envMode) {
                    ReportScheduler.getInstance(app).reportPrior();
                } else {
                    // retryEgid returns early and releases the retry ways when an id is already
                    // kept, so resumes after success don't send requests.
                    DfpHelper.retryEgid(app);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        // Every resumed activity triggers a retry, so one app launch can retry several times.
        app.registerActivityLifecycleCallbacks(sCallbacks);
    }

    /**
     * With nothing registered, this only clears the fields.
     */
    public static synchronized void unregister() {
        if (sApp != null && sCallbacks != null) {
            sApp.unregisterActivityLifecycleCallbacks(sCallbacks);
        }
        sApp = null;
        sCallbacks = null;
    }
}
