package com.kwai.opensdk.allin;

/**
 * Client-side result codes reported through listeners. Ordinary failures and successes use the
 * positive 10xx range. Login-stage anti-addiction and certification failures use large negative
 * values so they never overlap it.
 */
public class ResultCode {
    /**
     * 登录失败，没有上下文
     */
    public static final int LOGIN_FAIL_NO_ACTIVITY = 1001;

    /**
     * 登录失败，用户取消登录
     */
    public static final int LOGIN_FAIL_CANCEL_BY_USER = 1002;

    /**
     * 没有安装快手APP或者快手APP不支持API调用触发认证
     */
    public static final int LOGIN_FAIL_CANCEL_APP_NO_INSTALL_OR_NOT_SUPPORT = 1003;

    /**
     * token刷新失败
     */
    public static final int LOGIN_FAIL_REFRESH_TOKEN = 1004;

    /**
     * 支付失败，没有上下文
     */
    public static final int PAY_FAIL_NO_ACTIVITY = 1005;

    /**
     * 支付失败，用户取消
     */
    public static final int PAY_FAIL_CANCEL_BY_USER = 1006;

    /**
     * 直播失败，GameToken为空
     */
    public static final int LIVE_FAIL_NO_GAMETOKEN = 1007;

    /**
     * 直播失败，用户取消
     */
    public static final int LIVE_FAIL_CANCEL_BY_USER = 1008;

    /**
     * 直播失败，没有当前进行中的直播
     */
    public static final int LIVE_FAIL_NO_ACTIVITY = 1009;

    /**
     * 观看直播失败，gametoken为空
     */
    public static final int WATCH_LIVE_FAIL_NO_GAMETOKEN = 1010;

    /**
     * 观看直播失败，用户取消
     */
    public static final int WATCH_LIVE_FAIL_CANCEL_BY_USER = 1011;

    /**
     * 观看直播失败，没有当前进行中的直播
     */
    public static final int WATCH_LIVE_FAIL_NO_ACTIVITY = 1012;

    /**
     * 绑定权限 扫描失败，token无效
     */
    public static final int LOGIN_FAIL_SCOPE_ERROR = 1013;

    /**
     * 绑定权限 失败，用户取消
     */
    public static final int BIND_FAIL_CANCEL_BY_USER = 1014;

    /**
     * 绑定权限 失败，服务端内部错误
     */
    public static final int BIND_FAIL_RESPONSE_FAIL = 1015;

    /**
     * 绑定权限 失败，无网络
     */
    public static final int BIND_FAIL_NO_NET = 1018;
    /**
     * 绑定权限 默认失败
     */
    public static final int BIND_FAIL_DEFAULT = 1016;

    /**
     * 绑定权限成功
     */
    public static final int BIND_SUCCESS = 1017;

    /**
     * 解绑权限成功
     */
    public static final int UNBIND_SUCCESS = 1020;

    /**
     * 解绑权限 默认失败
     */
    public static final int UNBIND_FAIL_DEFAULT = 1021;

    /**
     * 解绑权限 失败，服务端内部错误
     */
    public static final int UNBIND_FAIL_RESPONSE_FAIL = 1022;

    /**
     * 登录环节，防沉迷回调接口：单独放置，好做区分
     */
    public static final int LOGIN_FAIL_ANTI_ADDICT = -100300100;

    /**
     * One below LOGIN_FAIL_ANTI_ADDICT and kept in the same negative range, so callers can
     * recognise both login-stage checks apart from the 10xx codes.
     */
    public static final int LOGIN_FAIL_CERTIFICATION = -100300101;
}
