/*
 * Each loadUrl registers a new WebViewToGameManager, keeps its id and puts it in the intent, so
 * the web view can find this client's listener and config through the id. close looks the page up
 * by that id, and onWebViewDestroyed resets it to 0 once the page is gone, so a later close finds
 * nothing.
 */
package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;

/**
 * Opens a web page for the game, styled by an AllInWebViewConfig, and reports its events to an
 * AllInWebViewClientListener: full screen in AllInWebViewActivity (GameStyleWebView), or floating
 * over the game's activity (GameStyleFloatWebView) with the configured size and corner point.
 */
public class AllInWebViewClient {
    private final AllInWebViewClientListener listener;
    private final AllInWebViewConfig config;
    private int gameWebViewId;

    public AllInWebViewClient(AllInWebViewClientListener listener, AllInWebViewConfig config) {
        this.listener = listener;
        // A null config falls back to a default AllInWebViewConfig, so getConfig never returns
        // null.
        this.config = config == null ? new AllInWebViewConfig() : config;
    }

    public AllInWebViewClientListener getListener() {
        return listener;
    }

    public AllInWebViewConfig getConfig() {
        return config;
    }

    public void loadUrl(Activity activity, String url) {
        // Every call takes a fresh id and overwrites the last one, so close reaches only the most
        // recently opened page.
        gameWebViewId = WebViewToGameManager.create(this).getGameWebViewId();
        Intent intent = new Intent(activity, AllInWebViewActivity.class);
        intent.putExtra(BaseWebView.EXTRA_URL, url);
        intent.putExtra(BaseWebView.EXTRA_GAME_WEBVIEW_ID, gameWebViewId);
        intent.putExtra(BaseWebView.EXTRA_HIDE_PROGRESS, config.isHideProgressBar());
        intent.putExtra(BaseWebView.EXTRA_HIDE_TITLE, config.isHideTitle());
        if (config.getWindowStyle() == AllInWebViewWindowStyle.Floating) {
            GameStyleFloatWebView view = new GameStyleFloatWebView(activity, intent);
            // The view fills the content area by default; size and corner each override it only
            // when set. For example, a size of 600x400 with a corner at (100,50) gives a 600x400
            // view with a left margin of 100 and a top margin of 50.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (config.getFloatingWindowSize() != null) {
                params.width = config.getFloatingWindowSize().width;
                params.height = config.getFloatingWindowSize().height;
            }
            if (config.getFloatWindowTopLeftCornerPoint() != null) {
                params.leftMargin = config.getFloatWindowTopLeftCornerPoint().x;
                params.topMargin = config.getFloatWindowTopLeftCornerPoint().y;
            }
            ((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content)).addView(view, params);
            view.setWebViewOrientation(config.getOrientation());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Closes the page this client opened, if it is still open.
     */
    public void close() {
        BaseWebView view = BaseWebView.getBaseWebView(gameWebViewId);
        if (view != null) {
            view.removeSelfOrFinish();
            view.onDestroy();
        }
    }

    void onWebViewDestroyed(int id) {
        // The id is cleared only when it matches, so the destruction of an older page does not
        // wipe the id of a newer one.
        if (id == gameWebViewId) {
            gameWebViewId = 0;
        }
    }
}
