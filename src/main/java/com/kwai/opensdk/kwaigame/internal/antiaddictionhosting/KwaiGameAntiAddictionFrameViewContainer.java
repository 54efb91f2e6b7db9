/*
 * Hosts a stack of frame views in a full-screen FrameLayout added to an activity's decor view.
 * Containers are registered in a static map keyed by a weak reference to their activity.
 * newInstance builds a container, whose constructor attaches the root view, and then registers it.
 * addFrame pushes a frame and shows its view; getTopFrame returns the most recently added frame.
 * removeAll detaches every frame, empties and removes the root view, and unregisters the
 * container. The root stays hidden until a frame is shown.
 */
package com.kwai.opensdk.kwaigame.internal.antiaddictionhosting;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KwaiGameAntiAddictionFrameViewContainer {

    private static final String BACKGROUND_COLOR = "#88000000";

    /**
     * WeakReference does not override equals, so keys match by identity. Lookup by activity has to
     * scan the entries, and removal uses the exact instance held in mWeakAct.
     */
    private static Map<WeakReference<Activity>, KwaiGameAntiAddictionFrameViewContainer> mCurrent = new ConcurrentHashMap<>();

    private WeakReference<Activity> mWeakAct;

    private List<KwaiGameAntiAddictionFrameView> frames = new ArrayList<>();

    private final FrameLayout mRootView;

    /**
     * Registering a click listener makes the backdrop consume taps, so they do not reach the views
     * beneath it.
     */
    private View.OnClickListener emptyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    public static KwaiGameAntiAddictionFrameViewContainer getCurrent(Activity act) {
        for (Map.Entry<WeakReference<Activity>, KwaiGameAntiAddictionFrameViewContainer> entry : mCurrent.entrySet()) {
            // Skips entries whose activity has been collected and returns null when nothing
            // matches; act must not be null.
            if (entry != null && entry.getKey() != null && entry.getKey().get() != null && act.equals(entry.getKey().get())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public static Map<WeakReference<Activity>, KwaiGameAntiAddictionFrameViewContainer> getCurrent() {
        return mCurrent;
    }

    /**
     * True while any container is registered, in any activity.
     */
    public static boolean hasAntiAddictionView() {
        return mCurrent.size() > 0;
    }

    public static KwaiGameAntiAddictionFrameViewContainer newInstance(Activity act) {
        KwaiGameAntiAddictionFrameViewContainer pFrameContainer = new KwaiGameAntiAddictionFrameViewContainer(act);
        // Each call adds a new key, so two calls for one activity register two containers.
        mCurrent.put(pFrameContainer.mWeakAct,pFrameContainer);
        return pFrameContainer;
    }

    private void release() {
        detachedActivity();
        // Removal works only because mWeakAct is the same reference instance used as the key in
        // newInstance.
        mCurrent.remove(mWeakAct);
    }

    /**
     * Calling the constructor directly attaches the root view but does not register the container;
     * only newInstance does that.
     */
    public KwaiGameAntiAddictionFrameViewContainer(Activity act) {
        mWeakAct = new WeakReference<>(act);
        mRootView = new FrameLayout(act);
        mRootView.setBackgroundColor(Color.parseColor(BACKGROUND_COLOR));
        mRootView.setOnClickListener(emptyListener);
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.setVisibility(View.GONE);
        attachActivity();
    }

    public void addFrame(KwaiGameAntiAddictionFrameView pAddictionView) {
        //如果有相同的，先删除后面添加
        frames.remove(pAddictionView);
        frames.add(pAddictionView);
        showTopView();
        // Runs after the view is shown; from here the frame's isFinishing returns false.
        pAddictionView.attachActivity(mWeakAct.get());
    }

    public void attachActivity() {
        ((ViewGroup) mWeakAct.get().getWindow().getDecorView()).addView(mRootView);
    }

    public void detachedActivity() {
        ViewGroup par = (ViewGroup) mRootView.getParent();
        if (par != null) {
            par.removeView(mRootView);
        }
    }

    public KwaiGameAntiAddictionFrameView getTopFrame() {
        KwaiGameAntiAddictionFrameView frame = null;
        if (frames.size() > 0) {
            frame = frames.get(frames.size() - 1);
        }
        return frame;
    }

    public void removeAll() {
        for (KwaiGameAntiAddictionFrameView frame :frames) {
            frame.detachedActivity();
        }
        mRootView.removeAllViews();
        // Unregisters the container and takes the root view off the decor view; the frame list is
        // cleared afterwards.
        release();
        frames.clear();
    }

    /**
     * Adds only the top frame's view. Views of frames added earlier stay in the root, so the
     * newest one is stacked over them.
     */
    public void showTopView() {
        if (frames.size() > 0) {
            mRootView.setVisibility(View.VISIBLE);
            KwaiGameAntiAddictionFrameView frame = frames.get(frames.size() - 1);
            if (frame != null) {
                View v = frame.getView();
                mRootView.addView(v, getCenterLayoutParams());
            }
        }
    }

    private FrameLayout.LayoutParams getCenterLayoutParams() {
        // -1 is MATCH_PARENT for both width and height.
        FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(-1, -1);
        LP.gravity = Gravity.CENTER;
        return LP;
    }

}
