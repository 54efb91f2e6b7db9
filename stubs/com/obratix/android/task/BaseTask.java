// Stand-in for the channel SDK's (com.obratix) base of its background sign-in tasks: the task works on the
// Bundle it was given (its result, "code" 1 and the "auth", goes in it) and may report one error; the
// listener hears the result or the error on the main thread.
package com.obratix.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obratix.android.callbacklistener.TaskCallBackListener;

public abstract class BaseTask extends AsyncTask<Object, Void, Object> {
    protected final Context context;
    protected final Bundle bundle;
    private final TaskCallBackListener mListener;
    private boolean mFailed;
    private int mErrorCode;
    private String mErrorMessage;

    public BaseTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        this.context = context;
        this.mListener = listener;
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    protected void onError(int code, String message) {
        mFailed = true;
        mErrorCode = code;
        mErrorMessage = message;
    }

    /** content: the service's extra answer that came with the error. */
    protected void onError(int code, String message, String content) {
        onError(code, message);
        bundle.putString("errorContent", content);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (mListener == null) {
            return;
        }
        if (!mFailed && bundle.getInt("code") == 1) {
            mListener.onSuccess(bundle);
        } else {
            mListener.onError(mErrorCode, mErrorMessage, bundle);
        }
    }
}
