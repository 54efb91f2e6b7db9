/*
 * Answers a web page's community-switch request by calling the JavaScript function named in the
 * URL's callback query parameter with a JSON object whose result is "1" or "0". When the community
 * feature is already enabled it replies "1" at once; otherwise it tries to initialize the feature
 * if the web view's context is an Activity and replies from the init listener, else it replies
 * with the current state.
 */
package com.kwai.allin.sdk.communitywrapper.bridge;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.kwai.allin.sdk.communitywrapper.KwaiGameCommunity;
import com.kwai.allin.sdk.communitywrapper.listener.KwaiGameCommunityInitListener;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunitySwitchBridge extends BaseJSBridge {
    public static final String COMMAND = "communitySwitch";

    @Override
    public void executeIFrameJS(BaseWebView webView, String url) {

        Uri uri = Uri.parse(url);
        // The init listener reaches the web view only through this weak reference, so the listener
        // itself holds it only weakly while initialization runs.
        final WeakReference webViewWeakReference = new WeakReference<>(webView.getWebView());

        // One object is shared by every branch; each path puts the result key exactly once before
        // replying.
        final JSONObject jsonObject = new JSONObject();
        if (!KwaiGameCommunity.getInstance().isEnable()) {
            if (webView.getContext() instanceof Activity) {
                KwaiGameCommunity.getInstance().init((Activity) webView.getContext(), new KwaiGameCommunityInitListener() {
                    @Override
                    public void initFailed(String message) {
                        try {
                            jsonObject.put("result", "0");
                            evaluateJavascript(webViewWeakReference, uri.getQueryParameter("callback"), jsonObject, null);
                        } catch (JSONException e) {
                            Flog.e("CustomServiceSwitchBridge", Log.getStackTraceString(e));
                        }
                    }

                    @Override
                    public void initSuccess() {
                        try {
                            // Re-reads the enabled flag, so a successful init can still report "0"
                            // if the feature stays disabled.
                            jsonObject.put("result", KwaiGameCommunity.getInstance().isEnable() ? "1" : "0");
                            evaluateJavascript(webViewWeakReference, uri.getQueryParameter("callback"), jsonObject, null);
                        } catch (JSONException e) {
                            Flog.e("CustomServiceSwitchBridge", Log.getStackTraceString(e));
                        }
                    }
                });
            } else {
                // Without an Activity no init is attempted; the reply reflects the flag as read
                // now, which was false a moment ago.
                try {
                    jsonObject.put("result", KwaiGameCommunity.getInstance().isEnable() ? "1" : "0");
                    evaluateJavascript(webViewWeakReference, uri.getQueryParameter("callback"), jsonObject, null);
                } catch (JSONException e) {
                    Flog.e("CustomServiceSwitchBridge", Log.getStackTraceString(e));
                }
            }
        } else {
            try {
                jsonObject.put("result", "1");
                evaluateJavascript(webViewWeakReference, uri.getQueryParameter("callback"), jsonObject, null);
            } catch (JSONException e) {
                Flog.e(COMMAND, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }
}
