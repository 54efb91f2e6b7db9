package com.kwai.common.internal.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen activity the window does not shrink when the soft keyboard shows, so an input in a
 * web page ends up under the keyboard. This watches the visible part of the window and gives the
 * content view the height above the keyboard while the keyboard is up, and tells the listener when the
 * keyboard shows or hides.
 */
public class AndroidBug5497Workaround {

    public interface KeyBoardVisibleListener {
        void onChange(boolean isShow);
    }

    private final View mChildOfContent;
    private final KeyBoardVisibleListener mListener;
    private int mUsableHeightPrevious;
    private boolean mKeyBoardShown;

    public static void assistActivity(Activity activity, KeyBoardVisibleListener listener) {
        new AndroidBug5497Workaround(activity, listener);
    }

    private AndroidBug5497Workaround(Activity activity, KeyBoardVisibleListener listener) {
        mListener = listener;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent == null) {
            return;
        }
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        mUsableHeightPrevious = usableHeightNow;
        int fullHeight = mChildOfContent.getRootView().getHeight();
        if (fullHeight <= 0) {
            return;
        }
        // More than a quarter of the screen hidden: the keyboard is up.
        boolean shown = fullHeight - usableHeightNow > fullHeight / 4;
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        params.height = shown ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
        mChildOfContent.requestLayout();
        if (shown != mKeyBoardShown) {
            mKeyBoardShown = shown;
            if (mListener != null) {
                mListener.onChange(shown);
            }
        }
    }
}
