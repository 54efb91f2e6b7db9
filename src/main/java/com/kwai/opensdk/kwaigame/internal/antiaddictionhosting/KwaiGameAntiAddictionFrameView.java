/*
 * Base class for anti-addiction screens shown as views inside a
 * KwaiGameAntiAddictionFrameViewContainer rather than as activities of their own. It mirrors part
 * of the Activity API by forwarding to a weakly held activity. Subclasses supply getView, and the
 * intent and back-press hooks do nothing by default. setRequest and setResult store values that
 * finish hands to each container's top frame through onActivityResult before all containers are
 * torn down. The container sets mIsAttach through attachActivity and detachedActivity, and
 * isFinishing reads it.
 */
package com.kwai.opensdk.kwaigame.internal.antiaddictionhosting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

public abstract class KwaiGameAntiAddictionFrameView {

    /**
     * Weak, so a frame does not keep the activity alive. Methods that call mAct.get() need the
     * activity to still be reachable.
     */
    private WeakReference<Activity> mAct;

    protected boolean mIsAttach;

    private int mRequestCode;

    private int mResultCode;

    private Intent mResultData = null;

    /**
     * The intent is not kept by this base class.
     */
    public KwaiGameAntiAddictionFrameView(Activity act, Intent intent) {
        mAct = new WeakReference<>(act);
    }

    public abstract View getView();

    public void processIntent(Intent intent) {
    }

    public void onNewIntent(Intent intent) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public String getPackageName() {
        return mAct.get().getPackageName();
    }

    /**
     * Earlier result data stays in place; only the code changes.
     */
    public void setResult(int resultCode) {
        mResultCode = resultCode;
    }

    public void setResult(int resultCode, Intent resultData) {
        mResultData = resultData;
        mResultCode = resultCode;
    }

    public void setRequest(int requestCode) {
        mRequestCode = requestCode;
    }

    /**
     * Affects every registered container, not only this frame's own. For each one, its top frame
     * receives this frame's stored request code, result code and data. Then all of its frames are
     * removed. For example, with frames A then B in a container, B gets onActivityResult.
     */
    public void finish() {
        Map<WeakReference<Activity>, KwaiGameAntiAddictionFrameViewContainer> current = KwaiGameAntiAddictionFrameViewContainer.getCurrent();
        Iterator<Map.Entry<WeakReference<Activity>, KwaiGameAntiAddictionFrameViewContainer>> iterator = current.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<WeakReference<Activity>, KwaiGameAntiAddictionFrameViewContainer> next = iterator.next();
            KwaiGameAntiAddictionFrameViewContainer kwaiGameAntiAddictionFrameViewContainer = next.getValue();
            KwaiGameAntiAddictionFrameView topFrame = kwaiGameAntiAddictionFrameViewContainer.getTopFrame();
            if (topFrame != null) {
                topFrame.onActivityResult(mRequestCode, mResultCode, mResultData);
            }
            if (current != null) {
                // removeAll unregisters the container from this same map during iteration.
                // ConcurrentHashMap iterators allow that without a
                // ConcurrentModificationException.
                kwaiGameAntiAddictionFrameViewContainer.removeAll();
            }
        }
        // Leaves the registry empty, so hasAntiAddictionView returns false afterwards.
        current.clear();
    }

    public boolean isFinishing() {
        return !mIsAttach;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mAct.get().startActivityForResult(intent, requestCode);
    }

    protected void runOnUiThread(Runnable paramRunnable) {
        mAct.get().runOnUiThread(paramRunnable);
    }

    public Activity getActivity() {
        return mAct.get();
    }

    /**
     * The activity argument is not used; only the attached flag changes.
     */
    public void attachActivity(Activity act) {
        mIsAttach = true;
    }

    public void detachedActivity() {
        mIsAttach = false;
    }

}
