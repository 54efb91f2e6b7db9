/*
 * Base class for screens shown inside an Activity and stacked by FrameViewContainer; each subclass
 * supplies its content through getView(). It holds the host Activity weakly, along with a request
 * code and a result code with optional data. finish() removes the frame from the current container
 * and passes that result to the frame now on top, or to the host Activity's onActivityResult when
 * the stack is empty. mIsAttach is switched by attach and detach calls from the container and read
 * by isFinishing().
 */
package com.kwai.common.internal.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.common.login.GameLoginResponse;
import com.kwai.common.utils.ReflectUtil;

import java.lang.ref.WeakReference;

/**
 * @desc: 统一框架视图
 */

public abstract class FrameView {
	/**
	 * Weak reference, so getActivity() returns null once the Activity has been collected.
	 */
	private WeakReference<Activity> mAct;
	protected int mRequestCode;
	protected boolean mIsAttach;

	private LoadingView mLoadingView;
	/**
	 * These values equal Activity's RESULT_FIRST_USER, RESULT_CANCELED and RESULT_OK.
	 */
	protected final int RESULT_FIRST_USER = 1;
	protected final int RESULT_CANCELED = 0;
	protected final int RESULT_OK = -1;
	private int mResultCode;
	private Intent mResultData = null;

	public FrameView(Activity act, Bundle params) {
		mAct = new WeakReference<Activity>(act);
	}

	public void attachActivity(Activity act) {
		mIsAttach = true;
	}

	public void detachedActivity() {
		mIsAttach = false;
	}

	/**
	 * showLoading and dismissLoading both post with the same 200 ms delay on the view, so a
	 * dismiss called right after a show runs after it and removes the new loading view. A dismiss
	 * with no loading view shown does nothing.
	 */
	public void dismissLoading() {
		getView().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mLoadingView != null) {
					mLoadingView.removeSelf();
				}
			}
		}, 200);
	}

	/**
	 * Does nothing when no container is current, so no result is delivered. The frame is removed
	 * first so getTopFrame returns the frame below. Example: with stack [A, B], B.finish() calls
	 * A.onActivityResult with B's request code, result code and data.
	 */
	public void finish() {
		FrameViewContainer container = FrameViewContainer.getCurrent();
		if (container != null) {
			container.remove(this);
			FrameView topFrame = container.getTopFrame();
			if (topFrame != null) {
				topFrame.onActivityResult(mRequestCode, mResultCode, mResultData);
			} else {
				if (mAct != null) {
					Activity activity = mAct.get();
					if (activity != null) {
						// onActivityResult is protected on Activity, so hosts other than
						// KwaiWebViewActivity are called by reflection through ReflectUtil.
						if (activity instanceof KwaiWebViewActivity) {
							((KwaiWebViewActivity) mAct.get()).onActivityResult(mRequestCode, mResultCode, mResultData);
						} else {
							//如果不是KwaiWebViewActivity就通过反射主动调用一下
							ReflectUtil.callMethod(mAct.get(), "onActivityResult", mRequestCode, mResultCode, mResultData);
						}
					}
				}
			}
		}
	}

	public Activity getActivity() {
		return mAct.get();
	}

	public String getPackageName() {
		return mAct.get().getPackageName();
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	public abstract View getView();

	/**
	 * When the container has wrapped the view, the wrapper is hidden, taking the dimmed background
	 * with it. An unwrapped view is hidden directly.
	 */
	public void hide() {
		if (getView().getParent() != null) {
			View parent = (View) getView().getParent();
			parent.setVisibility(View.GONE);
			parent.invalidate();
		} else {
			getView().setVisibility(View.GONE);
			getView().invalidate();
		}
	}

	/**
	 * Returns true before the container's attach call and after remove() detaches the frame.
	 */
	public boolean isFinishing() {
		return !mIsAttach;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onBackPressed() {
	}

	public void onLoginResponse(GameLoginResponse gameResp) {
	}

	public void processParams(Bundle params) {
	}

	protected void runOnUiThread(Runnable r) {
		mAct.get().runOnUiThread(r);
	}

	/**
	 * The request code is handed back with the result in finish(); it is 0 unless set.
	 */
	public void setRequest(int requestCode) {
		mRequestCode = requestCode;
	}

	/**
	 * Keeps any Intent set by an earlier setResult(int, Intent).
	 */
	public void setResult(int resultCode) {
		mResultCode = resultCode;
	}

	public void setResult(int resultCode, Intent data) {
		mResultData = data;
		mResultCode = resultCode;
	}

	public void show() {
		if (getView().getParent() != null) {
			View parent = (View) getView().getParent();
			parent.setVisibility(View.VISIBLE);
			parent.invalidate();
		} else {
			getView().setVisibility(View.VISIBLE);
			getView().invalidate();
		}
	}

	public void showLoading() {
		getView().postDelayed(new Runnable() {
			@Override
			public void run() {
				mLoadingView = LoadingView.show(getActivity(), false);
			}
		}, 200);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		mAct.get().startActivityForResult(intent, requestCode);
	}
}
