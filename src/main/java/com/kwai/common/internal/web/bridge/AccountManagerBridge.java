/*
 * Handles the accountManager bridge command from a web page. It reads game_id and game_token from
 * the request URL, and if either is missing it logs an error and stops. Otherwise it decodes both
 * values and sends them through the router to the account manager view. When the router answers,
 * it syncs cookies for the web view's current URL and calls the page's callback with an empty JSON
 * object. The page therefore learns only that the view returned, not what happened in it.
 */
package com.kwai.common.internal.web.bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;
import com.kwai.common.internal.web.WebViewJsBridgeProxyManager;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONObject;

public class AccountManagerBridge extends BaseJSBridge {
    public static final  String COMMAND = "accountManager";

    @Override
    public void executeIFrameJS(final BaseWebView baseWebView, String url) {
        final Uri uri = Uri.parse(url);
        String gameId = uri.getQueryParameter("game_id");
        String gameToken = uri.getQueryParameter("game_token");
        // A missing value ends the call before the router is reached, and the page gets no
        // callback.
        if (TextUtils.isEmpty(gameId)) {
            Flog.e(COMMAND, "gameId is empty");
            return;
        }
        if (TextUtils.isEmpty(gameToken)) {
            Flog.e(COMMAND, "gameToken is empty");
            return;
        }
        // getQueryParameter has already decoded once, so this is a second decode, and a literal
        // plus sign becomes a space here.
        gameId = URLDecoder.decode(gameId);
        gameToken = URLDecoder.decode(gameToken);
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_ACCOUNT_MANAGER).with("game_id", gameId).with("game_token", gameToken).request(
                new KwaiRouter.RouterResponse() {
                    @Override
                    public void handleResponse(String dataStr) {
                        // The router's reply string is ignored. Cookies are synced before the
                        // callback runs, so they are already refreshed for the current URL when
                        // the page's script executes.
                        WebViewJsBridgeProxyManager.syncCookie(
                                baseWebView.getWebView().getUrl(), true);
                        String callback = uri.getQueryParameter("callback");
                        JSONObject data = new JSONObject();
                        evaluateJavascript(
                                new WeakReference<>(baseWebView.getWebView()), callback, data,
                                null);
                    }
                });
    }

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }
}
