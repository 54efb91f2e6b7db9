/*
 * Defines the integer result codes for server replies, HTTP and network failures, binding and
 * real-name certification, plus the endpoint hosts the SDK calls. Host getters choose between test
 * and production values by calling CommonConfigManager.isTestEnv() on every call, with no caching
 * here, so a change in that setting takes effect on the next lookup.
 */
package com.kwai.opensdk.allin;

import com.kwai.common.internal.config.CommonConfigManager;

public class CommonConstant {
    /**
     * 接口返回成功
     */
    public static final int SUCCESS = 1;
    /**
     * 多用户得Token
     */
    public static final int CODE_MULTI_USER_TOKEN = 100110031;

    /**
     * The two codes in this group both start with 100200, while the client-side HTTP failures
     * below are zero or negative, so they cannot overlap with these positive server values.
     */
    public static final int CODE_SERVER_INNER_ERROR = 100200500;

    public static final int USER_BANNED = 100201116;

    /**
     * 服务端内部错误
     */
    public static final int CODE_HTTP_SERVER_ERROR = 0;
    /**
     * 手机无网络
     */
    public static final int CODE_HTTP_ERROR_NO_NETWORK = -1000;
    /**
     * 请求参数错误
     */
    public static final int CODE_HTTP_ERROR_PARAMETER_ERROR = -1001;
    /**
     * 网络超时
     */
    public static final int CODE_HTTP_NETWORK_TIMEOUT = -10002;
    /**
     * 绑定接口返回token 为空
     */
    public static final int CODE_BIND_CANCEL_NO_TOKEN = -1003;
    /**
     * 绑定接口返回cancel 为 1
     */
    public static final int CODE_BIND_CANCEL_TOKEN_EXPIRED = -1004;
    /**
     * 游戏中心内token不存在
     */
    public static final int CODE_TOKEN_NOT_EXISTENT = -1005;

    /**
     * 用户没有登录
     */
    public static final int CERTIFICATION_FAILD_NOT_LOGIN = -100;

    /**
     * 用户取消登录
     */
    public static final int CERTIFICATION_FAILD_USER_CANCEL = -101;

    /**
     * 网络错误
     */
    public static final int CERTIFICATION_FAILD_NETWORK_ERROR = -102;

    /**
     * 游客登录不支持实名认证
     */
    public static final int CERTIFICATION_FAILD_TOURIST_LOGIN_NOT_SUPPORT = -103;

    /**
     * Read only by getUserCertificationUrl, which picks between this test URL and the production
     * one.
     */
    private static String USER_CERTIFICATION_URL_TEST = "https://realname-dev.test.example/realName/identification";

    private static String USER_CERTIFICATION_URL_ONLINE = "https://realname.example/realName/identification";

    private static final String KWAI_LOGIN_API_HOST_TEST = "https://open.test.example";

    private static final String KWAI_LOGIN_API_HOST_ONLINE = "https://gamecloud-api.example";

    private static final String KWAI_OAUTH_API_HOST_ONLINE = "https://open.example";

    private static final String KWAI_PHONE_QUICK_LOGIN_HOST_ONLINE = "https://id.example";

    private static final String KWAI_PHONE_QUICK_LOGIN_HOST_TEST = "http://id.test.example";

    /**
     * 游戏云登录的用户不存在
     */
    public static final int GAME_CLOUD_USER_NOT_EXISTS = 201113;

    /**
     * 游戏云登录密码不正确
     */
    public static final int GAME_CLOUD_USER_PASSWORD_NOT_CORRECT = 201114;

    /**
     * Decided on each call: isTestEnv() true gives the test host, false gives the production host.
     */
    public static String getLoginHost() {
        return CommonConfigManager.isTestEnv() ? KWAI_LOGIN_API_HOST_TEST : KWAI_LOGIN_API_HOST_ONLINE;
    }

    /**
     * Has no test branch and returns the production OAuth host whatever isTestEnv() reports.
     */
    public static String getOAuth2OnlineHost() {
        return KWAI_OAUTH_API_HOST_ONLINE;
    }

    /**
     * Returns the production quick-login host in every environment, unlike getLoginHost, which
     * switches on isTestEnv().
     */
    public static String getPhoneQuickLoginHost() {
        return KWAI_PHONE_QUICK_LOGIN_HOST_ONLINE;
    }

    /**
     * Uses the same environment switch as getLoginHost, applied to the certification page URL.
     */
    public static String getUserCertificationUrl() {
        // 测试环境才走测试环境的身份认证地址
        return CommonConfigManager.isTestEnv() ? USER_CERTIFICATION_URL_TEST : USER_CERTIFICATION_URL_ONLINE;
    }
}
