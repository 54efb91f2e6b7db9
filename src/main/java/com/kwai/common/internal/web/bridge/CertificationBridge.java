/*
 * Handles the certification bridge command. It makes the same game_id and game_token checks, then
 * opens the certification view through the router. The router call carries the current parasitic
 * app id, the decoded token and id, and a fixed type of 5. The router's reply string is parsed as
 * JSON and handed to the page's callback as it is.
 */
package com.kwai.common.internal.web.bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;
import com.kwai.opensdk.MultiGame;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationBridge extends BaseJSBridge {
    public static final String COMMAND = "certification";

    @Override
    public void executeIFrameJS(final BaseWebView baseWebView, String url) {
        final Uri uri = Uri.parse(url);
        String gameId = uri.getQueryParameter("game_id");
        String gameToken = uri.getQueryParameter("game_token");
        // Either missing value ends the call before the router is touched, and the page receives
        // no callback.
        if (TextUtils.isEmpty(gameId)) {
            Flog.e(COMMAND, "gameId is empty");
            return;
        }
        if (TextUtils.isEmpty(gameToken)) {
            Flog.e(COMMAND, "gameToken is empty");
            return;
        }
        // This is a second decode on top of the one getQueryParameter applies, so a literal plus
        // sign turns into a space.
        gameId = URLDecoder.decode(gameId);
        gameToken = URLDecoder.decode(gameToken);
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_CERTIFICATION)
                .with("extra_appid", MultiGame.getInstance().getCurrentParasiticAppId())
                .with("extra_game_token", gameToken)
                .with("extra_game_id", gameId)
                .with("type", 5)
                .request(new KwaiRouter.RouterResponse() {
                    @Override
                    public void handleResponse(String dataStr) {
                        try {
                            final String callback = uri.getQueryParameter("callback");
                            // A reply that is not valid JSON throws JSONException. That lands in
                            // the catch below, only the stack trace is logged, and the page's
                            // callback is never called.
                            JSONObject data = new JSONObject(dataStr);
                            evaluateJavascript(
                                    new WeakReference<>(baseWebView.getWebView()), callback,
                                    data, null);
                        } catch (JSONException e) {
                            Flog.e(COMMAND, Log.getStackTraceString(e));
                        }
                    }
                });
    }

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }
}
