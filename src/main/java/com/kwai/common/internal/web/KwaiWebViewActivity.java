package com.kwai.common.internal.web;

import android.content.Intent;
import android.os.Bundle;

/**
 * The web page screen of the router (KwaiRouterCatalog.ACTIVITY_WEB). Its callers put the page in
 * "extra_url" (and "extra_title", "extra_need_show_title", which AllInDefaultWebView reads); the web
 * view reads the page from "webview_url". Results of frames opened over it reach the page through
 * onActivityResult, which FrameView calls.
 */
public class KwaiWebViewActivity extends AllInWebViewActivity {
    public static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_URL) && !intent.hasExtra(BaseWebView.EXTRA_URL)) {
            intent.putExtra(BaseWebView.EXTRA_URL, intent.getStringExtra(EXTRA_URL));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
