/*
 * Keeps process-wide SDK state in statics: the Application, a weak reference to the main activity,
 * and the activity-lifecycle and application listener lists. GlobalData forwards its context,
 * main-activity and lifecycle-listener calls here. Channel name and version are read from whatever
 * ISdk plugin PluginsManager provides, falling back to an empty string when none is registered.
 */
package com.kwai.common;

import android.app.Activity;
import android.app.Application;

import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.ISdk;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KwaiGameSDK {
    private static Application sApplicationContext;
    /**
     * Copy-on-write, so a dispatch iterates over a snapshot and listeners may add or remove
     * themselves during it. Add and remove check contains first, so an equal listener is kept only
     * once.
     */
    private static List<ActivityLifeCycleListener> sActivityLifeCycleListener = new CopyOnWriteArrayList<>();

    private static List<IApplicationListener> sApplicationListeners = new CopyOnWriteArrayList<>();
    /**
     * Held weakly so the main activity can still be garbage-collected after it finishes.
     */
    private static WeakReference<Activity> weakMainActivity;

    public static void addActivityLifeCycleListener(ActivityLifeCycleListener l) {
        if (!sActivityLifeCycleListener.contains(l)) {
            sActivityLifeCycleListener.add(l);
        }
    }

    public static void removeActivityLifeCycleListener(ActivityLifeCycleListener l) {
        if (sActivityLifeCycleListener.contains(l)) {
            sActivityLifeCycleListener.remove(l);
        }
    }

    public static List<ActivityLifeCycleListener> getActivityLifeCycleListener() {
        return sActivityLifeCycleListener;
    }


    public static void addApplication(IApplicationListener l) {
        if (!sApplicationListeners.contains(l)) {
            sApplicationListeners.add(l);
        }
    }

    public static void removeApplication(IApplicationListener l) {
        if (sApplicationListeners.contains(l)) {
            sApplicationListeners.remove(l);
        }
    }

    public static void clean() {
        sApplicationListeners.clear();
    }

    public static List<IApplicationListener> getApplications() {
        return sApplicationListeners;
    }

    public static Application getApplicationContext() {
        return sApplicationContext;
    }

    public static void setApplicationContext(Application applicationContext) {
        sApplicationContext = applicationContext;
    }

    /**
     * Null if initMain has not been called with an activity, or if the activity has been
     * collected.
     */
    public static Activity getMainActivity() {
        return weakMainActivity == null ? null : weakMainActivity.get();
    }


    /**
     * A null activity is ignored, leaving any earlier main activity in place.
     */
    public static void initMain(Activity activity) {
        if (activity != null)
            weakMainActivity = new WeakReference<Activity>(activity);
    }


    /**
     * With no ISdk plugin the builder stays empty, so the result is an empty string.
     */
    public static String getChannel() {
        ISdk impl = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        StringBuilder builder = new StringBuilder();
        if (impl != null) {
            return impl.getChannel();
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public static String getChannelVersion() {
        ISdk impl = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        return impl == null ? "" : impl.getVersion();
    }
}
