/*
 * Hosts a web page full screen with no title bar. It picks AllInDefaultWebView when the
 * game_webview_id extra is missing or 0, and GameStyleWebView otherwise, then makes it the content
 * view. Back presses, destruction, activity results, configuration changes, permission results and
 * keyboard visibility changes are all forwarded to that page view.
 */
package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class AllInWebViewActivity extends Activity {

    private static final String TAG = "AllInWebViewActivity";
    private BaseWebView rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView is called, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Stays 0 when there is no intent or no extras, which selects the default page view.
        int gameWebViewId = 0;
        if (getIntent() != null && getIntent().getExtras() != null) {
            gameWebViewId = getIntent().getExtras().getInt("game_webview_id");
        }
        if (gameWebViewId == 0) {
            rootView = new AllInDefaultWebView(this, getIntent());
        } else {
            rootView = new GameStyleWebView(this, getIntent());
        }
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Keyboard show and hide changes are passed on to the page view.
        AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.KeyBoardVisibleListener() {
            @Override
            public void onChange(boolean isShow) {
                rootView.onKeyBoardStatusChange(isShow);
            }
        });
    }

    @Override
    public void onBackPressed() {
        rootView.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The page view is torn down after the activity's own destroy step.
        super.onDestroy();
        rootView.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        rootView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rootView.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        rootView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
