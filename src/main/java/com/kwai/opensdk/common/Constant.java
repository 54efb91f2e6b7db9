/*
 * Holds the SDK version string, the policy page addresses and the builders for the login, bind and
 * redirect URLs. The web URLs begin with a host from CommonConstant, which picks between the
 * OAuth2 host and the login host. The login redirect is built from the app's package name, so a
 * login result comes back through that app's own scheme.
 */
package com.kwai.opensdk.common;

import android.content.Context;

import com.kwai.opensdk.allin.CommonConstant;

public class Constant {
    public static final String VERSION_CODE = "1.15.4";

    public static final String KWAI_ABOUT_GMPOLICY = "https://policy.example/game/gmpolicy";
    public static final String CMCC_ABOUT_GMPOLICY = "https://wap.cmpassport.com/resources/html/contract.html";//移动
    public static final String CTCC_ABOUT_GMPOLICY = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";//电信
    public static final String CUCC_ABOUT_GMPOLICY = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";//联通

    public static String getLoginRedirectUrl (Context context){
        return context.getPackageName() + "://login/result";
    }


    /**
     * Unlike the login redirect, the bind and switch-account redirects use one fixed scheme shared
     * by every host app.
     */
    public static String getBindRedirectUrl() {
        return "com.kwai.game.sdk://bind";
    }

    public static String getSwitchAccountRedirectUrl() {
        return "com.kwai.game.sdk://login";
    }

    public static String getWebLoginUrl(String appId, String responseType, String state, String scope, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CommonConstant.getOAuth2OnlineHost());
        stringBuilder.append("/oauth2/authorize");
        stringBuilder.append("?app_id=");
        stringBuilder.append(appId);
        stringBuilder.append("&response_type=");
        stringBuilder.append(responseType);
        stringBuilder.append("&state=");
        stringBuilder.append(state);
        stringBuilder.append("&scope=");
        stringBuilder.append(scope);
        stringBuilder.append("&redirect_uri=");
        stringBuilder.append(getLoginRedirectUrl(context));
        return stringBuilder.toString();
    }

    /**
     * Unlike getWebLoginUrl, this builder takes the redirect URI from the caller and uses the
     * login host, not the OAuth2 host.
     */
    public static String getGameRedirectUrl(String appId, String gameId, String gameToken, String redirectUri) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CommonConstant.getLoginHost());
        stringBuilder.append("/game/redirect");
        stringBuilder.append("?app_id=");
        stringBuilder.append(appId);
        stringBuilder.append("&game_id=");
        stringBuilder.append(gameId);
        stringBuilder.append("&game_token=");
        stringBuilder.append(gameToken);
        stringBuilder.append("&redirect_uri=");
        stringBuilder.append(redirectUri);
        return stringBuilder.toString();
    }

    /**
     * The int goes in as decimal text, so a hasChange of 1 ends the URL with
     * "/web/app/user/center?hasChange=1".
     */
    public static String getUserCenterUrl(int hasChange) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CommonConstant.getLoginHost());
        stringBuilder.append("/web/app/user/center");
        stringBuilder.append("?hasChange=");
        stringBuilder.append(hasChange);
        return stringBuilder.toString();
    }

}
