package com.tools.jnihelper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;

/**
 * 在主线程处理 JniHelper 发来的消息，what 为 JniHelper.TAG_*，参数在 Bundle 中
 */
public class JniHandler extends Handler {
    private static final String TAG = "JniHandler";
    private final AppActivity mActivity;

    public JniHandler(AppActivity activity) {
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                Log.w(TAG, "unhandled tag 0x" + Integer.toHexString(msg.what));
                break;
        }
    }
}
