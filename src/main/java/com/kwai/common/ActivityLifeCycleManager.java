package com.kwai.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.App2HomeEvent;
import com.kwai.common.internal.log.Flog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks activities from create or start until stop or destroy, along with the resumed activity
 * and moves to foreground and background. Every callback is forwarded to KwaiGameSDK's listeners.
 */
public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifeCycleManager sInstance = new ActivityLifeCycleManager();

    private List<Activity> activityList;
    // Every activity from create or start until destroy, stopped ones included.
    private List<Activity> liveActivityList;
    private Activity mCurrentShowActivity;

    private ActivityLifeCycleManager() {
        // A copy-on-write list, so each add or remove builds a new array and readers never see a
        // half-done change.
        this.activityList = new CopyOnWriteArrayList<>();
        this.liveActivityList = new CopyOnWriteArrayList<>();
    }

    public static ActivityLifeCycleManager getInstance() {
        return sInstance;
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        if (null != liveActivityList && 0 < liveActivityList.size()) {
            // Finishes from newest to oldest every activity not yet destroyed, stopped ones
            // included. Ones already finishing are skipped.
            for (int i = liveActivityList.size() - 1; i >= 0; i--) {
                Activity activity = liveActivityList.get(i);
                if (null == activity || activity.isFinishing()) {
                    continue;
                } else {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 获取当前处于前台的Activity，为空时取栈顶Activity
     *
     * @return 取出的前台Activity
     */
    public Activity getCurrentShowActivity() {
        // This is null after the resumed activity stops, and the newest tracked activity is used
        // then.
        return mCurrentShowActivity == null ? getLastActivity() : mCurrentShowActivity;
    }

    /**
     * 获取栈顶未结束的Activity，没有时返回主Activity
     */
    public Activity getLastActivity() {
        if (null == activityList || 0 >= activityList.size()) {
            // Falls back to the main activity when nothing is tracked or every tracked activity is
            // finishing.
            return KwaiGameSDK.getMainActivity();
        }

        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            if (null == activity || activity.isFinishing()) {
                continue;
            } else {
                return activity;
            }
        }
        return KwaiGameSDK.getMainActivity();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The contains check keeps each activity once, since both create and start add it.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
        if (!liveActivityList.contains(activity)) {
            liveActivityList.add(activity);
        }
        for (ActivityLifeCycleListener listener : KwaiGameSDK.getActivityLifeCycleListener()) {
            listener.onCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before adding, so foreground is posted only when an activity starts while no
        // other activity is tracked.
        if (activityList.isEmpty()
                || (activityList.size() == 1 && activityList.contains(activity))) {
            Flog.d("ActivityLifeCycleManager", "foreground");
            KwaiEventCenter.getInstance()
                    .post(App2HomeEvent.class)
                    .foreground();
        }
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
        if (!liveActivityList.contains(activity)) {
            liveActivityList.add(activity);
        }
        for (ActivityLifeCycleListener listener : KwaiGameSDK.getActivityLifeCycleListener()) {
            listener.onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentShowActivity = activity;
        for (ActivityLifeCycleListener listener : KwaiGameSDK.getActivityLifeCycleListener()) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifeCycleListener listener : KwaiGameSDK.getActivityLifeCycleListener()) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == mCurrentShowActivity) {
            mCurrentShowActivity = null;
        }
        // Stopped activities leave the list and rejoin at the end when started again.
        activityList.remove(activity);
        for (ActivityLifeCycleListener listener : KwaiGameSDK.getActivityLifeCycleListener()) {
            listener.onStop(activity);
        }

        // Posted after listeners get onStop, once the last tracked activity has stopped.
        if (activityList.isEmpty()) {
            Flog.d("ActivityLifeCycleManager", "background");
            KwaiEventCenter.getInstance()
                    .post(App2HomeEvent.class)
                    .background();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
        liveActivityList.remove(activity);
        for (ActivityLifeCycleListener listener : KwaiGameSDK.getActivityLifeCycleListener()) {
            listener.onDestroy(activity);
        }
    }
}
