/*
 * Base type for JavaScript bridge handlers. A subclass names its command and handles a JSON
 * payload for a BaseWebView. The static helper calls a named page function with a JSON argument on
 * the UI thread. By default, activity results are ignored and permission results are forwarded to
 * every global lifecycle listener.
 */
package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.kwai.common.ActivityLifeCycleListener;
import com.kwai.common.GlobalData;
import com.kwai.common.utils.ThreadUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class BaseJSBridge {

    public abstract String getBridgeCommand();

    public abstract void executeIFrameJS(BaseWebView parent, String json);

    /**
     * The weak reference is checked before posting and again on the UI thread, since the view may
     * be collected in between. For example, jsName "cb" with {"a":1} runs javascript:cb({"a":1}).
     * Before KitKat it goes through loadUrl and the callback is never called. value must not be
     * null.
     */
    public static void evaluateJavascript(final WeakReference<WebView> webView, final String jsName, final JSONObject value, final ValueCallback<String> callback) {
        if (webView != null && webView.get() != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && webView.get() != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            String fullName = "javascript:" + jsName + "(" + value.toString() + ")";

                            webView.get().evaluateJavascript(fullName, callback);
                        } else {
                            String fullName = "javascript:" + jsName + "(" + value.toString() + ");";
                            webView.get().loadUrl(fullName);
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing by default.
     */
    public void onActivityResult(WebView webView, final Context context, int requestCode, final int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(WebView webView, final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to every registered lifecycle listener, whichever bridge receives
        // it.
        for (final ActivityLifeCycleListener activityLifeCycleListener : GlobalData.getActivityLifeCycleListener()) {
            activityLifeCycleListener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
