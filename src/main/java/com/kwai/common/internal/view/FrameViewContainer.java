/*
 * Keeps a stack of FrameViews drawn over the activity that ActivityLifeCycleManager reports as
 * currently shown, and a static reference to the current container. addFrame drops any frames of
 * the new frame's class or a subclass, pushes the new one, makes this container current and adds
 * the top frame to the window's decor view inside a full-screen dimmed wrapper. remove() takes a
 * frame's wrapper out of the decor view and detaches the frame. Removing the last frame calls
 * release(), which clears the current container and unregisters the foreground listener.
 * FrameView.finish uses getCurrent and getTopFrame to route results.
 */
package com.kwai.common.internal.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AppForegroundStatusTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 类似于app内的activity 多个视图之间的管理，例游戏信息界面跳转e
 */

public class FrameViewContainer {


    /**
     * Stack order: the last element is the top frame.
     */
    private List<FrameView> frames = new ArrayList<FrameView>();
    /**
     * Black at alpha 0x88, about 53% opaque, used to dim the activity behind a frame.
     */
    private static final String BACKGROUND_COLOR = "#88000000";

    /**
     * Runs when remove() leaves the stack empty.
     */
    private void release() {
        detachedActivity();
        mCurrent = null;
        AppForegroundStatusTracker.getInstance().unregisterForegroundChangeListener(mListener);
    }

    /**
     * Only one container is current at a time; FrameView.finish reads it.
     */
    private static FrameViewContainer mCurrent;
    private final AppForegroundStatusTracker.AppForegroundChangeListener mListener = new AppForegroundStatusTracker.AppForegroundChangeListener() {
        @Override
        public void onForegroundChanged(boolean foreground, int activityHash, long time, Activity activity) {
        }
    };


    public FrameViewContainer(Activity activity, boolean isStartApp) {
        attachActivity();
        AppForegroundStatusTracker.getInstance().registerForegroundChangeListener(mListener);
    }

    public static FrameViewContainer getCurrent() {
        return mCurrent;
    }

    public static FrameViewContainer newInstance(Activity activity) {
        return newInstance(activity, false);
    }

    public static FrameViewContainer newInstance(Activity activity, boolean isStartApp) {
        // Replaces the current container; the previous one stops listening for foreground changes.
        if (mCurrent != null) {
            AppForegroundStatusTracker.getInstance().unregisterForegroundChangeListener(mCurrent.mListener);
        }
        mCurrent = new FrameViewContainer(activity, isStartApp);
        return mCurrent;
    }

    /**
     * Wraps the frame's view in a FrameLayout that matches the parent (-1) in both dimensions,
     * centred and dimmed. The empty click listener makes the wrapper clickable, so taps on the
     * dimmed area are consumed instead of reaching the views underneath.
     */
    private View wrapFrameView(FrameView view) {
        FrameLayout frameLayout = new FrameLayout(view.getActivity());
        frameLayout.setBackgroundColor(Color.parseColor(BACKGROUND_COLOR));
        ViewGroup.LayoutParams parentParams = new FrameLayout.LayoutParams(-1, -1);
        int frameLayoutGravity = Gravity.CENTER;
        ((FrameLayout.LayoutParams) parentParams).gravity = frameLayoutGravity;
        frameLayout.setLayoutParams(parentParams);
        frameLayout.addView(view.getView());
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return frameLayout;
    }

    private FrameLayout.LayoutParams getCenterLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    public void addFrame(FrameView view) {
        if (frames.size() > 0) {
            // Matches are collected first because remove() changes frames, and removing inside the
            // loop over frames would throw ConcurrentModificationException.
            ArrayList<FrameView> temp = new ArrayList<FrameView>();
            for (FrameView frame : frames) {
                // Matches frames whose class is the new frame's class or a subclass of it, so a
                // new frame replaces earlier ones of its own type.
                if (view.getClass().isInstance(frame)) {
                    temp.add(frame);
                }
            }
            if (temp.size() > 0) {
                for (FrameView frame : temp) {
                    remove(frame);
                }
            }
        }
        frames.add(view);
        // Removing the matched frames can empty the stack, and release() then clears mCurrent;
        // this line sets it back to this container.
        mCurrent = this;
        showTopView();
        view.attachActivity(ActivityLifeCycleManager.getInstance().getCurrentShowActivity());
    }

    public void attachActivity() {
    }

    public void detachedActivity() {
    }

    /**
     * Returns null when the stack is empty.
     */
    public FrameView getTopFrame() {
        FrameView frameView = null;
        if (frames.size() > 0) {
            frameView = frames.get(frames.size() - 1);
        }
        return frameView;
    }

    public void remove(FrameView view) {
        // The parent is the wrapper added by showTopView. It is removed from the decor view of the
        // activity it was created with, and also from the activity currently shown.
        ViewParent parent = view.getView().getParent();
        if (parent != null) {
            View parentView = (View) parent;
            Context context = parentView.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Window window = activity.getWindow();
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                decorView.removeView(parentView);
            }
            //不一定是Context就是FrameView所在的Activity 容错处理
            ViewGroup decorView = (ViewGroup) ActivityLifeCycleManager.getInstance().getCurrentShowActivity().getWindow().getDecorView();
            decorView.removeView(parentView);
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view.getView());
            }
        }
        view.detachedActivity();
        // When the view is not in the list, nothing is removed, but release() still runs if the
        // list is already empty.
        frames.remove(view);
        if (frames.size() == 0) {
            release();
        }
    }

    /**
     * Unlike FrameView.finish, this delivers no result to the frame below.
     */
    public void removeTopView() {
        if (frames.size() > 0) {
            FrameView view = frames.get(frames.size() - 1);
            if (view != null) {
                remove(view);
            }
        }
    }

    /**
     * Adds only the top frame. Frames below stay in the decor view from earlier calls, so the new
     * wrapper is stacked over them.
     */
    public void showTopView() {
        if (frames.size() > 0) {
            FrameView frameView = frames.get(frames.size() - 1);
            if (frameView != null) {
                View frame = wrapFrameView(frameView);
                ViewGroup decorView = (ViewGroup) ActivityLifeCycleManager.getInstance().getCurrentShowActivity().getWindow().getDecorView();
                decorView.addView(frame);
            }
        }
    }
}
