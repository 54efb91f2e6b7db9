/*
 * Hosts the splash ad in its own full-screen activity. showSplash starts it in a new task from the
 * application context. onCreate checks the stored orientation config and multi-window state,
 * builds a FrameLayout container, starts a 10-second close and attaches itself to the splash
 * holder. Resume, pause and permission results are passed to BaseHolderSplash. finish cancels the
 * close timer and tells the holder to release, a failed ad load finishes at once, and back and
 * home key presses are consumed.
 */
package com.kwai.allin.ad.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.auto.face.ISplash;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.holder.BaseHolderSplash;

public class SplashContainActivity extends Activity implements ISplash {
    private FrameLayout mContainer;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 10 seconds after creation so the activity ends even if the ad never finishes on its
     * own.
     */
    private Runnable close = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    private void create() {
        if (BaseHolderSplash.getInstance() != null) {
            BaseHolderSplash.getInstance().attachActivity(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private boolean isMultiWin() {
        // isInMultiWindowMode exists only from API 24, so older devices always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return isInMultiWindowMode();
        }
        return false;
    }

    @Override
    public void finish() {
        Log.e("xsplash","splash activity finish");
        super.finish();
        // Every finish call, including the early exits in onCreate, clears the pending close and
        // calls onRelease on the holder.
        handler.removeCallbacksAndMessages(null);
        if (BaseHolderSplash.getInstance() != null) {
            BaseHolderSplash.getInstance()
                    .onRelease();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ViewGroup getContentView() {
        return mContainer;
    }

    @Override
    public void onAdLoad(boolean isLoaded) {
        if (!isLoaded) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first: Android refuses an onCreate that returns without it.
        super.onCreate(savedInstanceState);
        // The stored value is comma-separated, and its first item must parse as an integer: "1,0"
        // passes, while an empty value or "abc,0" finishes the activity at once.
        String splashConfig = AppUtil
                .getSP(this, "config_splash_orientation");
        if (TextUtils.isEmpty(splashConfig)) {
            Log.d("SPLASH", "onCreate first start");
            finish();
            return;
        }
        String[] configArray = splashConfig.split(",");
        try {
            // The parsed number is discarded; this call only checks that the value is valid.
            Integer.parseInt(configArray[0]);
        }catch (Exception e){
            finish();
            return;
        }

        // The splash is not shown in split-screen mode.
        if (isMultiWin()) {
            Log.d("SPLASH", "activity is multi");
            finish();
            return;
        }
        Log.d("SPLASH", "activity is create");
        mContainer = new FrameLayout(this);
        setContentView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        handler.postDelayed(close, 10000);
        // Attaching comes after the container exists, because the holder may reach it through
        // getContentView.
        create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so they cannot dismiss the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch that reuses this instance attaches the holder again.
        create();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (BaseHolderSplash.getInstance() != null) {
            BaseHolderSplash.getInstance().onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BaseHolderSplash.getInstance() != null) {
            BaseHolderSplash.getInstance().onRequestPermissionsResult();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BaseHolderSplash.getInstance() != null) {
            BaseHolderSplash.getInstance().onResume(this);
        }
    }

    @Override
    public void refreshView(View view) {
        // A View can have only one parent, so it is detached first; setContentView then replaces
        // mContainer as the content.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        setContentView(view);
    }

    @Override
    public void showSplash() {
        Log.d("xplash","showSplash");
        Intent intent = new Intent(LifeUtil.getInstance().getAppContext(), SplashContainActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LifeUtil.getInstance().getAppContext().startActivity(intent);
    }
}
