package com.kwai.common.internal.web;

import android.webkit.WebView;

/**
 * Registered by the game (KwaiAPIFactory.registerWebViewClientProxy) to take over URLs the SDK's web
 * pages load; returning true keeps the page from loading the URL.
 */
public interface IWebViewClientProxy {
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
