/*
 * Counts started activities by identity hash in a set and reports only the edges. The first start
 * after the set was empty is a move to the foreground, and the stop that empties it is a move to
 * the background. Nothing is counted until this object is registered with an Application as its
 * lifecycle callbacks. Each notification gives all listeners the same timestamp.
 */
package com.kwai.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells its listeners when the app comes to the foreground (the first activity starts) or goes to
 * the background (the last started activity stops). Activities are counted by identity, so being
 * registered more than once with the Application does not count an activity twice.
 */
public class AppForegroundStatusTracker implements Application.ActivityLifecycleCallbacks {
    private static final AppForegroundStatusTracker sInstance = new AppForegroundStatusTracker();

    /**
     * Holds identity hashes rather than activities, so the tracker keeps no reference to a started
     * activity.
     */
    private final Set<Integer> mStarted = new CopyOnWriteArraySet<>();
    private final List<AppForegroundChangeListener> mListeners = new CopyOnWriteArrayList<>();

    private AppForegroundStatusTracker() {
    }

    public static AppForegroundStatusTracker getInstance() {
        return sInstance;
    }

    public interface AppForegroundChangeListener {
        void onForegroundChanged(boolean foreground, int activityHash, long time, Activity activity);
    }

    public void registerForegroundChangeListener(AppForegroundChangeListener listener) {
        // Duplicates are skipped, so a listener is called once per change however often it
        // registers.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterForegroundChangeListener(AppForegroundChangeListener listener) {
        mListeners.remove(listener);
    }

    private void notifyChanged(boolean foreground, Activity activity) {
        long time = System.currentTimeMillis();
        // The copy-on-write list lets a listener unregister itself during this loop without a
        // ConcurrentModificationException.
        for (AppForegroundChangeListener listener : mListeners) {
            listener.onForegroundChanged(foreground, System.identityHashCode(activity), time, activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // This is read before adding. With activity A started, a second start of A adds nothing,
        // and a start of B finds the set non-empty, so neither notifies.
        boolean wasBackground = mStarted.isEmpty();
        if (mStarted.add(System.identityHashCode(activity)) && wasBackground) {
            notifyChanged(true, activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // remove returns false for an activity that was never counted, so a stop without a start
        // cannot report background.
        if (mStarted.remove(System.identityHashCode(activity)) && mStarted.isEmpty()) {
            notifyChanged(false, activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops a destroyed activity that never got its stop, so it cannot keep the app counted as
        // foreground. This removal never notifies.
        mStarted.remove(System.identityHashCode(activity));
    }
}
