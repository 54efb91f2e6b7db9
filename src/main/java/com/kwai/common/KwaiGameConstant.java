/*
 * Central constants for the SDK: partner app package names and auth schemes, configuration file
 * names, property and report keys, and builders for every server endpoint. Each URL getter picks a
 * test or online host at call time from mutable static flags. isUserTest selects the app and game
 * hosts, isPayTest the payment host, isPushTest the push host and CommonConfigManager.isTestEnv
 * the login host, while several flags together steer monitoring. Nothing is cached, so flags must
 * be set before requests are built, and a URL obtained earlier keeps the host chosen then. The
 * class also hands out request codes from a shared atomic counter.
 */
package com.kwai.common;

import android.content.Context;

import com.kwai.common.internal.config.CommonConfigManager;

import java.util.concurrent.atomic.AtomicInteger;

public class KwaiGameConstant {
    public static boolean DEBUG = false;
    public static boolean ChannelDebug = false;

    /**
     * 包名
     */
    public static final String PACKAGE_NAME_KWAI = "com.smile.gifmaker";
    public static final String PACKAGE_NAME_NEBULA = "com.kuaishou.nebula";

    /**
     * AppScheme
     */
    public static final String APP_SCHEME_KWAI = "kwai://authorization";
    public static final String APP_SCHEME_NEBULA = "ksnebula://authorization";


    /**
     * 当前版本号
     */
    public static final String VERSION = "1.15.4";
    public static final int PUSH_ID_MAX = 20;
    /**
     * Name of the properties file from which GlobalData.getProperties loads developer settings.
     */
    public static final String ChannelConfig = "allin_developer_config.properties";
    public static final String PLUGINS = "allin_plugin_config.xml";

    public static final String CHANNEL_SDK_VERSION = "channel_sdk_version";   //channel 版本号
    public static final String ALLIN_SDK_VERSION = "allin_sdk_version";   //聚合版本号

    /**
     * 支付相关接口
     */

    public static final String GATEWAY_PAY_H5_ALIPAY = "https://openapi.alipay.com/gateway.do?charset=utf-8";


    public static final String KWAI_IMEI = "imei";
    public static final String KWAI_OAID = "oaid";
    public static final String KWAI_ANDROID_ID = "kwai_device_id";
    public static final String GAME_EXTENSION = "game_extension";   //信息透传
    public static final String GAME_ACCOUNT_ID = "game_account_id"; // 游戏侧唯一uid
    public static final String KEY_KWAI_ACCOUNT_SWITCH = "is_show_kwai_quick_login";
    public static final String KEY_BLACK_TAG_ACCOUNT_SWITCH = "is_show_black_tag_login";
    public static final String KEY_TAG_TYPE = "tagType";


    public static final String GLOBAL_ID = "gid";
    public static final String PUBLISH_APP_MARKET = "distribution-channels";
    public static final String KEY_LIVE_APP_NAME = "live_app_name";
    public static final String KEY_LIVE_ID = "kwai_live_id";
    public static final String KEY_APP_ID = "kwai_app_id";
    public static final String KEY_LOCAL_OAID = "allin_sdk_oaid";

    public static boolean isLiveTest = false;

    /**
     * 线上和测试地址
     */
    public static final String HOST_TEST = "https://open-test.example";
    public static final String HOST_ONLINE = "https://api.example";
    private static final String hostPay = "https://pay.example/";
    private static final String hostPayTest = "https://pay-test.example/";

    /**
     * 客服中心地址
     */
    private static final String HOST_CUSTOM_SERVICE_TEST = "https://support-test.example";
    private static final String HOST_CUSTOM_SERVICE_ONLINE = "https://support-test.example";

    public static final String HOST_GET_USER_IP = "https://center.example/rest/w/game/center/pay/ip";

    /**
     * 登陆的地址
     */
    private static final String KWAI_LOGIN_API_HOST_TEST = HOST_TEST;
    private static final String KWAI_LOGIN_API_HOST_ONLINE = HOST_ONLINE;

    public static boolean isMonitor = false;
    public static boolean isMonitorTestEnv = false;


    /**
     * Environment switches that are read on every URL call. The user, pay and push flags each
     * select their own host, and together with isFilter and isMonitor they also move monitoring
     * off the online host.
     */
    public static boolean isUserTest = false;
    public static boolean isPayTest = false;
    public static boolean isPushTest = false;
    public static boolean isFilter = false;
    public static boolean isHioSwitch = true;

    private static final String URL_CUSTOM_SERVICE = "/help/index.html?enableWK=1&hyId=kuaishou_csc#/?entranceId=1";

    /**
     * Starts at 1000, so getUniqueRequestCodeId returns 1000, 1001, 1002 and so on without repeats
     * across threads until the int overflows.
     */
    private static AtomicInteger sRequestCodeId = new AtomicInteger(1000);


    /**
     * Appends "/config" to the pay host plus "api/agreement", so the result ends in
     * "api/agreement/config". getAgreementApply does the same with "/apply".
     */
    public static String getAgreementConfig() {
        return getAutoRenewalUrl() + "/config";
    }

    public static String getAgreementApply() {
        return getAutoRenewalUrl() + "/apply";
    }

    /**
     * Uses the pay host directly, giving a path of "api/subscribe/query" rather than one under
     * api/agreement.
     */
    public static String getAgreementQuery() {
        String url = isPayTest ? "https://pay-test.example/" : "https://pay.example/";
        url += "api/subscribe/query";
        return url;
    }

    private static String getAutoRenewalUrl() {
        String url = isPayTest ? "https://pay-test.example/" : "https://pay.example/";
        url += "api/agreement";
        return url;
    }

    /**
     * Ends in "/app/", so callers append relative paths without a leading slash, e.g. getActiveUrl
     * yields host + "/app/ad/active".
     */
    public static String getAppHost() {
        String host = isUserTest ? HOST_TEST : HOST_ONLINE;
        host += "/app/";
        return host;
    }

    /**
     * Same host choice as getAppHost but under "/game/". Most game-service endpoints below append
     * to this.
     */
    public static String getUserHost() {
        String host = isUserTest ? HOST_TEST : HOST_ONLINE;
        host += "/game/";
        return host;
    }
    /**
     * Follows CommonConfigManager.isTestEnv rather than isUserTest. It has no trailing slash, so
     * callers add a leading "/".
     */
    public static String getLoginHost() {
        String host = CommonConfigManager.isTestEnv() ? KWAI_LOGIN_API_HOST_TEST : KWAI_LOGIN_API_HOST_ONLINE;
        return host;
    }
    public static String getVoipUrl() {
        return getUserHost() + "chat-room/";
    }

    public static String getKsPhoto() {
        return getUserHost() + "ksphoto";
    }

    /**
     * A custom-scheme redirect handled inside the app rather than a web address.
     * getBindRedirectUrl uses the bind path of the same scheme.
     */
    public static String getSwitchAccountRedirectUrl() {
        String url = "com.kwai.game.sdk://login";
        return url;
    }

    public static String getBindRedirectUrl() {
        return "com.kwai.game.sdk://bind";
    }

    /**
     * Joins the arguments as raw query values without URL encoding, so callers must pass
     * already-encoded values. A null argument appears as the text "null".
     */
    public static String getGameRedirectUrl(String appId, String kstid, String seToken, String callback) {
        String host = getLoginHost();
        host += "/game/redirect";
        host += "?app_id=";
        host += appId;
        host += "&game_id=";
        host += kstid;
        host += "&game_token=";
        host += seToken;
        host += "&redirect_uri=";
        host += callback;
        return host;
    }

    public static String getLoginRedirectUrl(Context context) {
        String url = context.getPackageName() + "://login/result";
        return url;
    }

    /**
     * Always targets the online authorize endpoint, whatever the test flags say. Parameters are
     * appended unencoded, and redirect_uri comes from getLoginRedirectUrl.
     */
    public static String getWebLoginUrl(String appId, String responseType, String state, String scope, Context context) {

        String url = "https://api.example/oauth2/authorize";
        url += "?app_id=";
        url += appId;
        url += "&response_type=";
        url += responseType;
        url += "&state=";
        url += state;
        url += "&scope=";
        url += scope;
        url += "&redirect_uri=";
        url += getLoginRedirectUrl(context);
        return url;
    }

    public static String getActiveUrl() {
        String url = getAppHost();
        url += "ad/active";
        return url;
    }

    /**
     * Several URLs here end in "?", so callers append the query string directly without adding
     * one.
     */
    public static String getAppVersionUrl() {
        String url = getAppHost();
        url += "channel/version?";
        return url;
    }

    public static String getOptionConfigUrl() {
        String url = getUserHost();
        url += "options?";
        return url;
    }

    public static String getLoginUrl() {
        String url = getUserHost();
        url += "login?";
        return url;
    }

    public static String getUploadUrl() {
        String url = getUserHost();
        url += "upload?";
        return url;
    }

    public static String getABUrl() {
        String url = getUserHost();
        url += "abtest/client_conf/all?";
        return url;
    }

    public static String getDeviceReport() {
        String url = getUserHost();
        url += "report";
        return url;
    }

    public static String getLogSaveUrl() {
        String url = getUserHost();
        url += "log?";
        return url;
    }

    public static String getUserInfo() {
        return getUserHost() + "user_info";
    }

    public static String getPassportInfoUrl() {
        return getUserHost() + "passport/token";
    }

    /**
     * The int is appended as text, e.g. 1 gives a path of "/web/app/user/center?hasChange=1" on
     * the login host.
     */
    public static String getUserCenterUrl(int hasChange) {
        String url = getLoginHost();
        url += "/web/app/user/center?hasChange=";
        url += hasChange;
        return url;
    }

    public static String getIDIPUrl() {
        return KwaiGameConstant.getUserHost() + "gift-pack/idip/record";
    }

    public static String getUserStatusUrl() {
        return getUserHost() + "user-status?";
    }

    public static String getEncrypt() {
        return KwaiGameConstant.getUserHost() + "data/encrypt";
    }

    public static String getFollow() {
        return KwaiGameConstant.getUserHost() + "relation/following";
    }

    public static String getFriend() {
        return KwaiGameConstant.getUserHost() + "relation/friends";
    }

    public static String getOpenUrl() {
        return KwaiGameConstant.getUserHost() + "relation/openid";
    }

    public static String getCDKeyUrl() {
        return KwaiGameConstant.getUserHost() + "gift-pack/cdkey/exchange";
    }

    public static String getKsPhotos() {
        return KwaiGameConstant.getUserHost() + "ksphotos";
    }

    /**
     * Each payment getter repeats the isPayTest host choice inline, so a host change must be made
     * in every one of them.
     */
    public static String getKPayUrl() {
        String url = isPayTest ? "https://pay-test.example/" : "https://pay.example/";
        url += "api/kpay";
        return url;
    }

    public static String getOrderUrl() {
        String url = isPayTest ? "https://pay-test.example/" : "https://pay.example/";
        url += "api/order?";
        return url;
    }

    public static String getOrderQueryUrl() {
        String url = isPayTest ? "https://pay-test.example/" : "https://pay.example/";
        url += "api/order/query";
        return url;
    }

    public static String getPayApi() {
        String url = isPayTest ? "https://pay-test.example/" : "https://pay.example/";
        url += "api/";
        return url;
    }

    /**
     * Any of isMonitor, isUserTest, isPayTest, isPushTest or isFilter selects the internal host.
     * The online monitor host is used only when all are false, and the same gateway path is
     * appended either way.
     */
    public static String getMonitorUrl() {
        String url;
        if (isMonitor || isUserTest || isPayTest || isPushTest || isFilter)
            url = "https://10.60.255.16:8015";
        else
            url = "https://monitor.example";
        url += "/rest/gamecloud/gw/monitor";
        return url;
    }

    public static String getAdDift() {
        String url = getAppHost();
        url += "ad/drift";
        return url;
    }

    public static String getPayReport() {
        String url = getAppHost();
        url += "ad/action/pay";
        return url;
    }

    public static String getUserFeedBackUrl() {
        return KwaiGameConstant.isUserTest ? "https://feedback-test.example/feedback/center" : "https://feedback.example/feedback/center";
    }

    public static String getHasNewReplayUrl() {
        String url = getUserHost();
        url += "feedback/has-new?";
        return url;
    }

    /**
     * Takes hasChange from the kwai_tourist_allow property. When that key is absent, string
     * concatenation writes "null".
     */
    public static String getKsUserCenterUrl() {
        String exchangeUrl = getLoginHost() + "/web/app/user/center?hasChange=" + GlobalData.getProperties().getProperty("kwai_tourist_allow");
        return exchangeUrl;
    }


    /**
     * Appends type after "/game/push/" with no encoding, on the test or online host chosen by
     * isPushTest.
     */
    public static String getPushUrl(String type) {
        String url = isPushTest ? HOST_TEST : HOST_ONLINE;
        url += "/game/push/";
        url += type;
        return url;
    }

    /**
     * Uses an atomic getAndIncrement, so concurrent callers get distinct values.
     */
    public static int getUniqueRequestCodeId() {
        return sRequestCodeId.getAndIncrement();
    }
}
