package com.kwai.allin.sdk.communitywrapper.bridge;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.kwai.allin.sdk.communitywrapper.KwaiGameCommunity;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the page's "community" call: opens the game community when it is enabled and calls the
 * URL's "callback" with {"result": "1"}, or {"result": "0"} when it could not be opened.
 */
public class CommunityBridge extends BaseJSBridge {
    public static final String COMMAND = "community";

    @Override
    public void executeIFrameJS(BaseWebView webView, String url) {
        Uri uri = Uri.parse(url);
        boolean opened = webView.getContext() instanceof Activity
                && KwaiGameCommunity.getInstance().show((Activity) webView.getContext());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", opened ? "1" : "0");
            evaluateJavascript(new WeakReference<>(webView.getWebView()), uri.getQueryParameter("callback"), jsonObject, null);
        } catch (JSONException e) {
            Flog.e(COMMAND, Log.getStackTraceString(e));
        }
    }

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }
}
