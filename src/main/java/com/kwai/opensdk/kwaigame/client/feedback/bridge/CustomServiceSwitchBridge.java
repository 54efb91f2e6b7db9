package com.kwai.opensdk.kwaigame.client.feedback.bridge;

import android.net.Uri;
import android.util.Log;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the page's "customServiceSwitch" call: the JavaScript function named in the URL's
 * "callback" parameter gets {"result": "1"} when the customer-service chat page is configured, else
 * {"result": "0"}, and {"page": "1"/"0"} for the customer-service page.
 */
public class CustomServiceSwitchBridge extends BaseJSBridge {
    public static final String COMMAND = "customServiceSwitch";

    @Override
    public void executeIFrameJS(BaseWebView webView, String url) {
        Uri uri = Uri.parse(url);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", AllInFeedBackClient.isSupportCustomServiceChatPage() ? "1" : "0");
            jsonObject.put("page", AllInFeedBackClient.isSupportCustomServicePage() ? "1" : "0");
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
