package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.web.bridge.CustomServiceIMBridge;
import com.kwai.common.internal.web.bridge.UploadBridge;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.middleware.azeroth.logger.JsBridgeLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The SDK pages' side of the JS bridge. A page runs a command by loading a bridge URL
 * "allinjsbridge://<command>?<parameters>&callback=<js function>"; iFrameJSParser hands it to the
 * BaseJSBridge registered for that command, which answers by calling the callback. The registry is
 * shared: a bridge registered on any manager reaches every page. Pages also get the account's
 * cookies (syncCookie), the H5 logger as window.allinLogger (JsBridgeLogger) and, for game web views,
 * window.allinGameBridge (WebViewToGameManager).
 */
public class WebViewJsBridgeProxyManager {
    private static final String TAG = "WebViewJsBridge";
    public static final String JS_BRIDGE_SCHEME = "allinjsbridge";
    public static final String JS_INTERFACE_LOGGER = "allinLogger";
    public static final String JS_INTERFACE_GAME = "allinGameBridge";

    /**
     * Command -> bridge, the command compared without case (a browser may lower-case the host).
     */
    private static final Map<String, BaseJSBridge> sBridges = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static {
        register(new UploadBridge());
        register(new CustomServiceIMBridge());
    }

    private TitleBarListener mTitleBarListener;

    public interface TitleBarListener {
        void setRightBtnText(String text, View.OnClickListener clickListener);

        void setRightRedDotVisible(boolean visible);
    }

    private static void register(BaseJSBridge bridge) {
        synchronized (sBridges) {
            sBridges.put(bridge.getBridgeCommand(), bridge);
        }
    }

    private static List<BaseJSBridge> bridges() {
        synchronized (sBridges) {
            return new ArrayList<>(sBridges.values());
        }
    }

    /**
     * A later bridge for the same command replaces the earlier one.
     */
    public void registerJSBridge(BaseJSBridge bridge) {
        if (bridge != null) {
            register(bridge);
        }
    }

    /**
     * Gives the page's host the logged-in account's cookies (app_id, game_id, game_token); clean first
     * removes all cookies, so a changed or logged-out account leaves none of its old ones behind.
     */
    public static void syncCookie(String url, boolean clean) {
        if (GlobalData.getContext() != null) {
            CookieSyncManager.createInstance(GlobalData.getContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (clean) {
            cookieManager.removeAllCookie();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        setCookie(cookieManager, url, host, "app_id", DataUtil.getAppId());
        setCookie(cookieManager, url, host, "game_id", KwaiUserDispatcher.getInstance().getGameId());
        setCookie(cookieManager, url, host, "game_token", KwaiUserDispatcher.getInstance().getGameToken());
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        }
    }

    private static void setCookie(CookieManager cookieManager, String url, String host, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            cookieManager.setCookie(url, name + "=" + value + "; domain=" + host + "; path=/");
        }
    }

    public void addJavaInterface(Context context, String url, WebView webView, int gameWebViewId) {
        if (webView == null) {
            return;
        }
        webView.addJavascriptInterface(new LoggerInterface(), JS_INTERFACE_LOGGER);
        WebViewToGameManager gameManager = WebViewToGameManager.getGameManager(gameWebViewId);
        if (gameManager != null) {
            webView.addJavascriptInterface(gameManager.createJsInterface(url), JS_INTERFACE_GAME);
        }
    }

    /**
     * True when the URL was taken here: a URL the game denies, or a bridge URL (run by its bridge, or
     * dropped when no bridge has that command). Any other URL is left to the web view.
     */
    public boolean iFrameJSParser(BaseWebView webView, String originUrl, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (webView != null) {
            WebViewToGameManager gameManager = WebViewToGameManager.getGameManager(webView.gameWebViewId);
            if (gameManager != null && gameManager.getMyListener() != null
                    && gameManager.getMyListener().shouldDenyRequest(url)) {
                Flog.d(TAG, "denied by game: " + url);
                return true;
            }
        }
        Uri uri = Uri.parse(url);
        if (!JS_BRIDGE_SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String command = uri.getHost();
        BaseJSBridge bridge = null;
        if (!TextUtils.isEmpty(command)) {
            synchronized (sBridges) {
                bridge = sBridges.get(command);
            }
        }
        if (bridge == null) {
            Flog.w(TAG, "no bridge for " + url + " on " + originUrl);
            return true;
        }
        Flog.d(TAG, "run " + bridge.getBridgeCommand() + " on " + originUrl);
        bridge.executeIFrameJS(webView, url);
        return true;
    }

    public void onActivityResult(WebView webView, Context context, int requestCode, int resultCode, Intent data) {
        for (BaseJSBridge bridge : bridges()) {
            bridge.onActivityResult(webView, context, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(WebView webView, Context context, int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (!(context instanceof Activity)) {
            return;
        }
        for (BaseJSBridge bridge : bridges()) {
            bridge.onRequestPermissionsResult(webView, (Activity) context, requestCode, permissions, grantResults);
        }
    }

    /**
     * Back goes one page back in the web view; on its first page it closes the activity.
     */
    public void onBackPress(WebView webView, Context context) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Keeps the loaded page's title bar, whose right button a page may set.
     */
    public void onPageLoaded(WebView webView, TitleBarListener titleBarListener) {
        mTitleBarListener = titleBarListener;
        Flog.d(TAG, "page loaded " + (webView == null ? "" : webView.getUrl()));
    }

    public TitleBarListener getTitleBarListener() {
        return mTitleBarListener;
    }

    public void onDestory(String url) {
        mTitleBarListener = null;
        Flog.d(TAG, "page closed " + url);
    }

    /**
     * window.allinLogger: the page's H5 log events (JsBridgeLogger's {type, data}) go to the log SDK.
     */
    public static class LoggerInterface {
        private final JsBridgeLogger mLogger = new JsBridgeLogger(false);

        @JavascriptInterface
        public void handleJSInterfaceParams(String content) {
            mLogger.handleJSInterfaceParams(content);
        }
    }
}
