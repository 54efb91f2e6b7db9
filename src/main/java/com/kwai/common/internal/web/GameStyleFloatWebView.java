/*
 * A floating-style subclass of BaseWebView that inflates the allin_game_float_webview layout and
 * finds its WebView and ProgressBar by id. It never clears cookies, ignores titles and adds no URL
 * interception of its own. Closing the window removes the view from the Activity's content frame.
 */
package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.kwai.common.utils.ResUtil;

public class GameStyleFloatWebView extends BaseWebView {

    /**
     * These fields have no initializers, so the values set during the super constructor by
     * initView and processIntent are kept.
     */
    WebView webView;
    ProgressBar progressBar;
    boolean hideProgress;
    private Context mContext;

    /**
     * mContext is not set here, but initView assigns it during the super constructor.
     */
    public GameStyleFloatWebView(Activity context, Intent intent) {
        super(context, intent);
    }

    public GameStyleFloatWebView(Activity context, AttributeSet attrs, int defStyleAttr, Intent intent) {
        super(context, attrs, defStyleAttr, intent);
        mContext = context;
    }

    public GameStyleFloatWebView(Activity context, AttributeSet attrs, Intent intent) {
        super(context, attrs, intent);
        mContext = context;
    }

    public boolean canCleanCookie() {
        return false;
    }

    protected String getLayoutName() {
        return "allin_game_float_webview";
    }

    @Override
    public WebViewJsBridgeProxyManager.TitleBarListener getTitleBarListener() {
        return new WebViewJsBridgeProxyManager.TitleBarListener() {
            @Override
            public void setRightBtnText(String text, OnClickListener onClickListener) {
            }

            @Override
            public void setRightRedDotVisible(boolean show) {
            }
        };
    }

    public WebView getWebView() {
        return webView;
    }

    protected void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Called from BaseWebView.init after processIntent and before initWebView, which needs webView
     * to be non-null.
     */
    protected void initView(Context mContext) {
        this.mContext = mContext;
        webView = (WebView) findViewById(ResUtil.getId(this.mContext, "webview"));
        progressBar = (ProgressBar) findViewById(ResUtil.getId(this.mContext, "progressBar"));
    }

    protected void loadUrl() {
        if (mContext instanceof Activity) {
            // Loads originUrl directly unless the bridge parser claims it, and only when hosted in
            // an Activity.
            if (!webViewJsBridgeProxyManager.iFrameJSParser(this, originUrl, originUrl)) {
                webView.loadUrl(originUrl);
            }
        }
    }

    protected void processIntent(Bundle extras) {
        if (extras != null) {
            // A missing extra reads as false, so the progress bar is shown by default.
            hideProgress = extras.getBoolean(EXTRA_HIDE_PROGRESS);
        }
    }

    public void removeSelfOrFinish() {
        if (mContext instanceof Activity) {
            ((FrameLayout) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content)).removeView(this);
        }
    }

    public void setTitle(String title) {
    }

    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    protected void showProgressBar(int progress) {
        // When hidden by the intent extra, progress updates are ignored, but hideProgressBar still
        // runs.
        if (hideProgress) {
            return;
        }
        progressBar.setProgress(progress);
        progressBar.setVisibility(View.VISIBLE);
    }


}
