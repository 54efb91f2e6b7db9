/*
 * Starts the game screen and wires it to the SDK. onCreate first publishes mSelf and gives
 * JniHelper a JniHandler for script requests. It then starts the SDK, whose init callbacks report
 * success or failure to the script and whose upgrade listener records download progress. Last come
 * the report, ad and pay helpers. Each lifecycle override calls super first and then forwards the
 * event to the monitor or the SDK.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.kuaishou.monitor.MonitorManager;
import com.kuaishou.pay.PayManager;
import com.kuaishou.report.ReportManager;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.upgrade.DefaultApkUpgradeListener;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.tools.jnihelper.JniHandler;
import com.tools.jnihelper.JniHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面：创建与脚本交互的 JniHandler，初始化 SDK 与游戏侧的管理类，并把生命周期转发给 SDK
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    /**
     * Static handle read by getContext and ADSKD.hideAdLoading; null before the first onCreate,
     * and replaced by any later instance.
     */
    public static AppActivity mSelf;

    /** 最近一次下载进度，脚本通过 getProgress 读取 */
    private int mDownloadProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any of the setup below runs.
        mSelf = this;
        JniHelper.init(this, new JniHandler(this));
        MonitorManager.init(getApplication());
        AllInSDKClient.init(new AllInInitListener() {
            @Override
            public void onSuccess(String channel) {
                Log.d(TAG, "init success: " + channel);
                // The channel name goes into the script call unescaped.
                JniHandler.evalString("Platform.onInitResult(true,\"" + channel + "\")");
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "init error: " + code + " " + msg);
                // Failure answers Platform.onInitResult(false,"code*msg") with the text escaped.
                JniHandler.evalString("Platform.onInitResult(false,\"" + JniHandler.escape(code + "*" + msg) + "\")");
            }
        }, "", null, new DefaultApkUpgradeListener() {
            @Override
            public void onDownloadProgress(int progress) {
                // The default upgrade behaviour runs first, then the value is kept for
                // getDownloadProgress.
                super.onDownloadProgress(progress);
                mDownloadProgress = progress;
            }
        });
        ReportManager.init();
        // Registers the seeded reward-video positions with the SDK.
        ADSKD.init();
        PayManager.init();
        MonitorManager.onAppActive();
    }

    public static Context getContext() {
        // Returns mSelf, so it gives null before the first onCreate.
        return mSelf;
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MonitorManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MonitorManager.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AllInSDKClient.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AllInSDKClient.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AllInSDKClient.onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AllInSDKClient.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AllInSDKClient.onConfigurationChanged(this, newConfig);
    }
}
