package com.kwai.opensdk.platform;

/**
 * Class names of the third-party login requests that PlatformManager loads by reflection; a missing class
 * leaves that login unsupported.
 */
public class CommonConstants {
    public static final String QQ_LOGIN = "com.kwai.opensdk.platform.qq.QQLoginRequest";
    public static final String WX_LOGIN = "com.kwai.opensdk.platform.wechat.WechatLoginRequest";
}
