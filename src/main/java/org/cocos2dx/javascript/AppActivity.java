package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Bundle;

import com.tools.jnihelper.JniHandler;
import com.tools.jnihelper.JniHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面：创建与脚本交互的 JniHandler，并把生命周期转发给 SDK
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity mSelf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelf = this;
        JniHelper.init(this, new JniHandler(this));
    }

    public static Context getContext() {
        return mSelf;
    }
}
