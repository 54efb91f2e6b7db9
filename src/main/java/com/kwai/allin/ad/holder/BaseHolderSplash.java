/*
 * Base for splash ad holders. It shows the splash in a registered ISplash container or, if none is
 * registered, launches SplashContainActivity. The static holder points to the most recently
 * constructed instance, and the static container is shared by all instances until finish clears
 * it. Order of use: splashStart decides whether to show; attachActivity records the start time and
 * runs onActivityCreate once; subclasses call next() or onLoadFail; finish runs once. On success
 * it only releases the handler. On failure it closes the container no sooner than 2000 ms after
 * attach.
 */
package com.kwai.allin.ad.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.activity.SplashContainActivity;
import com.kwai.allin.ad.auto.face.ISplash;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.ResUtil;
import com.kwai.allin.ad.base.ThreadUtil;
import com.kwai.common.utils.JavaCalls;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseHolderSplash {
    /**
     * Bound to the main looper so delayed close checks run on the UI thread; onRelease sets it to
     * null.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Overwritten by every constructor, so getInstance returns the last holder created.
     */
    protected static BaseHolderSplash holder;
    private static ISplash mSplashContain;
    protected final ADCell mCell;
    private boolean canJump;
    protected String mAppId;

    public BaseHolderSplash(ADCell cell) {
        this.mCell = cell;
        holder = this;
    }

    public BaseHolderSplash(ADCell cell, String appId) {
        this.mCell = cell;
        this.mAppId = appId;
        holder = this;
    }
    /**
     * Set in attachActivity; a value of 0 makes the elapsed time huge, so the close check passes
     * at once.
     */
    private long mCreateTime;

    private final long mMinShowTime = 2000;

    /**
     * Ensures onActivityCreate runs only once per instance, even if attachActivity is called
     * again.
     */
    private boolean hasCall;

    public static void addPlash(ISplash splash) {
        mSplashContain = splash;
    }

    /**
     * Reposts itself until 2000 ms have passed since attach; for example, if it is called 500 ms
     * after attach, it posts again with a delay of 1500 ms. The container is taken as a parameter,
     * so clearing the static field in finish does not cancel the pending close.
     */
    private void checkAndCloseActivity(final ISplash splashContain) {
        Log.d("xsplash", "checkAndCloseActivity");
        long time = System.currentTimeMillis() - mCreateTime;
        if (time < mMinShowTime) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAndCloseActivity(splashContain);
                }
            }, mMinShowTime - time);
        } else {
            if (splashContain != null) {
                splashContain.finish();
                onRelease();
            } else {
                Log.d("xsplash", "call close with act is null");
            }
        }
    }

    protected boolean mIsFinish;

    protected abstract boolean canStartActivity();

    /**
     * mIsFinish makes repeated calls do nothing. On a successful load the handler is released on
     * the UI thread and the container is not closed here; after a failed load the container goes
     * through the minimum-time close check.
     */
    private void finish() {
        Log.d("xsplash", "mIsFinish=" + mIsFinish);
        if (mIsFinish) {
            return;
        }
        mIsFinish = true;
        Log.d("xsplash", "call finish");
        if (loadSuccess()) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    onRelease();
                }
            });

        } else {
            checkAndCloseActivity(mSplashContain);
        }
        mSplashContain = null;
        isVisible = View.GONE;

    }

    public static BaseHolderSplash getInstance() {
        return holder;
    }

    protected Activity getActivity() {
        if (mSplashContain != null) {
            return mSplashContain.getActivity();
        }
        return null;
    }

    protected String getAppId() {
        return mAppId;
    }

    /**
     * Without a registered container the activity is started from the application context, which
     * needs FLAG_ACTIVITY_NEW_TASK.
     */
    private void showSplash() {
        Log.d("xsplash", String.format("show splash with: %s", mSplashContain == null ? "activity" : "view"));
        if (mSplashContain != null) {
            mSplashContain.showSplash();
        } else {
            Intent intent = new Intent(LifeUtil.getInstance().getAppContext(), SplashContainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LifeUtil.getInstance().getAppContext().startActivity(intent);
        }
    }

    /**
     * The activity is adopted as the container only when none is registered and it is a
     * SplashContainActivity.
     */
    public void attachActivity(Activity activity) {
        mCreateTime = System.currentTimeMillis();
        if (mSplashContain == null && activity instanceof SplashContainActivity) {
            mSplashContain = (SplashContainActivity) activity;
        }
        if (mCell != null && !hasCall) {
            hasCall = true;
            onActivityCreate(activity);
        }
    }

    protected abstract void onActivityCreate(Activity activity);

    public ADCell getCell() {
        return mCell;
    }

    public ViewGroup getContainer() {
        if (mSplashContain != null) {
            return mSplashContain.getContentView();
        }
        return null;
    }

    protected String getSlotId() {
        return mCell == null ? "" : mCell.slotId;
    }

    /**
     * Starts true; only onLoadFail sets it to false, which sends finish down the closing path.
     */
    protected AtomicBoolean mLoadSuccess = new AtomicBoolean(true);

    protected boolean loadSuccess() {
        return mLoadSuccess.get();
    }

    /**
     * Finishes only when canJump is already set; otherwise it just sets it. For example, next()
     * while paused only sets canJump, and the following onResume sees it set, calls next() again
     * and finishes.
     */
    protected void next() {
        Log.d("xsplash", "" + canJump);
        if (canJump)
            finish();
        else {
            canJump = true;
        }
    }

    public final void onFinish() {
        finish();
    }

    public void onRequestPermissionsResult() {

    }

    // 记录当前可见状态，取值为 View 的可见性常量
    private int isVisible = -1;

    protected void onLoadFail() {
        if (mLoadSuccess != null)
            mLoadSuccess.set(false);
    }

    public void onPause() {
        if (isVisible == View.INVISIBLE) return;
        isVisible = View.INVISIBLE;
        Log.d("splash", "onPause");
        canJump = false;
    }

    /**
     * Removes every pending callback, including a scheduled close check, before dropping the
     * handler.
     */
    public void onRelease() {
        Log.d("SPLASH", "release");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * Repeated resumes are ignored. The activity is passed to JavaCalls.callMethod under the name
     * onActivityResume before the pending next() is carried out.
     */
    public void onResume(Activity activity) {
        if (isVisible == View.VISIBLE) return;
        isVisible = View.VISIBLE;
        Log.d("splash", "onResume");
        JavaCalls.callMethod(this, "onActivityResume", activity);
        if (canJump)
            next();
        canJump = true;
    }

    public void refreshView(View view) {
        if(mSplashContain != null){
	    Log.d("splash", "refreshView:" + mSplashContain);
            mSplashContain.refreshView(view);
        }
    }

    public void splashStart() {
        // A resource id greater than 0 means the "allin_ad_splash" drawable was found, which
        // allows showing even when canStartActivity returns false.
        int id = ResUtil.getDrawable(LifeUtil.getInstance().getAppContext(), "allin_ad_splash");
        Log.d("xplash", "splashStart()" + mCell + "-" + id);
        if (mCell != null && (id > 0 || canStartActivity())) {
            showSplash();
        } else if (mCell == null) {
            Log.d("SPLASH", "cell is null ");
        } else {
            Log.d("SPLASH", "don't allow start activity");
        }
    }

    protected void startContainerActivity() {
        Log.d("xsplash", "startContainerActivity");
        Intent intent = new Intent(LifeUtil.getInstance().getAppContext(), SplashContainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LifeUtil.getInstance().getAppContext().startActivity(intent);
    }
}
