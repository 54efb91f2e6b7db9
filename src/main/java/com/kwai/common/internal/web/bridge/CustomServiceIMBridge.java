/*
 * Opens a customer-service chat page in the SDK's web activity and sends no callback back to the
 * page. executeIFrameJS takes sessionId, title and environment from the bridge URL and hands them
 * to showChatPage. showChatPage rebuilds the configured chat URL, keeping its scheme, authority
 * and path. It appends the signed-in user's uid, passport sid, service token and ssecurity, the
 * target session, the app id, an optional title and an environment. It then re-appends the
 * configured URL's own query parameters.
 */
package com.kwai.common.internal.web.bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.PassportInfo;
import com.kwai.common.utils.DataUtil;

import java.net.URLDecoder;

public class CustomServiceIMBridge extends BaseJSBridge {
    public static final String COMMAND = "CustomServiceIM";

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        // Only an empty URL ends the call here. A missing sessionId is not checked and reaches
        // showChatPage as null.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        uri.getScheme();
        String sessionId = uri.getQueryParameter("sessionId");
        uri.getQueryParameter("sessionType");
        uri.getQueryParameter("subbiz");
        uri.getQueryParameter("extraInfo");
        String title = uri.getQueryParameter("title");
        String environment = uri.getQueryParameter("environment");
        if (!TextUtils.isEmpty(title)) {
            title = URLDecoder.decode(title);
        }
        showChatPage(sessionId, title, environment);
    }

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }

    public void showChatPage(String targetId, String title, String environment) {
        String customServiceIMUrl = ConfigTask.getCustomServiceIMUrl();
        // Without a configured chat URL, nothing is opened.
        if (TextUtils.isEmpty(customServiceIMUrl)) {
            return;
        }
        Uri uri = Uri.parse(customServiceIMUrl);
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();
        // The builder starts from scheme, authority and path only. The generated parameters
        // therefore come first, and the configured URL's own parameters are appended after them.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme);
        builder.authority(authority);
        builder.path(path);

        PassportInfo info = KwaiUserDispatcher.getInstance().getPassportInfo();
        builder.appendQueryParameter("uid",
                String.valueOf(KwaiUserDispatcher.getInstance().getUserInfo().uid));
        builder.appendQueryParameter("subBiz", "customer_service");
        builder.appendQueryParameter("sidName", info.getSid());
        builder.appendQueryParameter("st", info.getServiceToken());
        builder.appendQueryParameter("ssecurity", info.getSsecurity());
        builder.appendQueryParameter("targetId", targetId);
        builder.appendQueryParameter("kpn", DataUtil.getAppId());
        if (!TextUtils.isEmpty(title)) {
            builder.appendQueryParameter("title", title);
        }
        // Test users always get environment=testing, whatever the page sent. Otherwise an empty
        // value falls back, so a request without an environment parameter yields
        // environment=production.
        if (KwaiGameConstant.isUserTest) {
            builder.appendQueryParameter("environment", "testing");
        } else {
            environment =
                    TextUtils.isEmpty(environment) ? "production" : environment;
            builder.appendQueryParameter("environment", environment);
        }
        // A name that matches a generated parameter is added a second time rather than replacing
        // it. Only the first value of each name is copied.
        for (String name: uri.getQueryParameterNames()) {
            builder.appendQueryParameter(name, uri.getQueryParameter(name));
        }
        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB)
                .with("extra_url", builder.toString())
                .with("extra_need_show_title", true)
                .request();
    }
}
