/*
 * Shows a splash-ad overlay on the first activity the app creates after this object is
 * constructed, using application-wide activity lifecycle callbacks. The constructor registers
 * those callbacks and starts a 5-second timeout, which onAdLoad(true) cancels. The first
 * onActivityCreated adds a full-screen FrameLayout to that activity's decor view and starts a
 * 10-second close. showSplash attaches the holder at once if the overlay exists, or sets
 * mNeedCallShow so that onActivityCreated attaches it later. release cancels pending tasks,
 * unregisters the callbacks and detaches the overlay, and closeTask also notifies the holder's
 * onFinish.
 */
package com.kwai.allin.ad.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.auto.face.ISplash;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.ResUtil;
import com.kwai.allin.ad.holder.BaseHolderSplash;

import java.lang.ref.WeakReference;

public class SplashContain implements ISplash, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "SplashContain";

    private ViewGroup mContainView;

    private WeakReference<Activity> mWeakAct;

    /**
     * Bound to the main looper so both timeouts run on the UI thread, where removing the overlay
     * view must happen.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by showSplash when no activity or overlay exists yet, and cleared in onActivityCreated
     * once the holder has been attached.
     */
    private boolean mNeedCallShow;
    private boolean mIsClose;

    /**
     * Posted 10 seconds after the overlay is created, and also run directly by timeTask, so both
     * timeouts end the splash the same way.
     */
    private Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "close run");
            mIsClose = true;
            release();
            final BaseHolderSplash holder = BaseHolderSplash.getInstance();
            if (holder != null)
                holder.onFinish();
        }
    };
    /**
     * Posted 5 seconds after construction; onAdLoad(true) removes it, so it only fires if no
     * successful load was reported in time.
     */
    private Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "time task run");
            closeTask.run();
        }
    };

    /**
     * Only activities created after this constructor runs are seen, so the object must exist
     * before the host activity starts.
     */
    public SplashContain() {
        ((Application) LifeUtil.getInstance().getAppContext())
                .registerActivityLifecycleCallbacks(this);
        mHandler.postDelayed(timeTask,5000);
    }

    private void release() {
        // Clears both pending timeouts, closeTask and timeTask, and the lifecycle registration,
        // also before any activity was created, when there is no overlay to remove.
        mHandler.removeCallbacksAndMessages(null);
        ((Application) LifeUtil.getInstance().getAppContext())
                .unregisterActivityLifecycleCallbacks(this);
        if (mContainView == null) {
            return;
        }

        // The overlay was added to the decor view, so that view is normally the parent; it is null
        // if the overlay was already detached.
        final ViewParent p = mContainView.getParent();
        Log.d(TAG,""+p);
        if (p != null) {
            ((ViewGroup) p).removeView(mContainView);
        } else {
            Log.d(TAG,"release with p is null");
        }
    }

    @Override
    public void finish() {
        release();
    }

    @Override
    public Activity getActivity() {
        // The weak reference lets the activity be collected, after which this returns null just as
        // it does before any activity was created.
        if (mWeakAct != null && mWeakAct.get() != null) {
            return mWeakAct.get();
        }
        return null;
    }

    @Override
    public ViewGroup getContentView() {
        Log.d(TAG,""+mContainView);
        return mContainView;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "" + this + "onActivityCreated:" + activity);
        // Only the first created activity gets the overlay; later activities are ignored for the
        // life of this object.
        if (mWeakAct != null) {
            return;
        }
        // This 10-second close is counted from activity creation and is separate from the 5-second
        // load timeout started in the constructor.
        mHandler.postDelayed(closeTask,10000);
        mWeakAct = new WeakReference<>(activity);
        mContainView = new FrameLayout(activity);
        int layoutDrawable = ResUtil.getDrawable(
                LifeUtil.getInstance().getAppContext(),
                "allin_ad_splash");
        // The named background is applied only when the lookup yields a positive resource id.
        if (layoutDrawable > 0) {
            mContainView.setBackgroundResource(layoutDrawable);
        }
        ((ViewGroup) activity.getWindow().getDecorView())
                .addView(mContainView, new FrameLayout
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        // Finishes a showSplash call that arrived before any activity existed; the flag stays set
        // if the holder is still missing.
        if (mNeedCallShow) {
            if (BaseHolderSplash.getInstance() != null) {
                BaseHolderSplash.getInstance().attachActivity(activity);
                mNeedCallShow = false;
            } else {
                Log.d("SPLASH", "call onCreate fail");
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, String.format("activity onActivityResumed & :%s", mIsClose));
        // Forwards resume and pause only for the activity that holds the overlay.
        if (mWeakAct != null && activity.equals(mWeakAct.get()) && BaseHolderSplash.getInstance() != null) {
            BaseHolderSplash.getInstance().onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mWeakAct != null && activity.equals(mWeakAct.get()) && BaseHolderSplash.getInstance() != null) {
            BaseHolderSplash.getInstance().onPause();
        }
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

    @Override
    public void onAdLoad(boolean isLoaded) {
        Log.d("SPLASH", "onAdLoad:" + isLoaded);
        // A failed load does not cancel the 5-second timeout, so the splash then closes once it
        // fires.
        if (isLoaded) {
            mHandler.removeCallbacks(timeTask);
        }
    }

    @Override
    public void refreshView(View view) {
        // Requires that onActivityCreated has already run, since mContainView is only assigned
        // there.
        mContainView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showSplash() {
        if (getActivity() == null || getContentView() == null) {
            mNeedCallShow = true;
            Log.d("SPLASH", "activity is null");
            return;
        }
        if (BaseHolderSplash.getInstance() != null) {
            BaseHolderSplash.getInstance().attachActivity(getActivity());
        }
    }
}
