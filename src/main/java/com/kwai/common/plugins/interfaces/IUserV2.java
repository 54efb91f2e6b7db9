/*
 * Declares the user contract a login plugin implements: logging in with or without UI, querying
 * user info, switching channel accounts, binding, closing the float, refreshing tokens and
 * reporting consumption. It also defines string keys that name some of these operations.
 */
package com.kwai.common.plugins.interfaces;

import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;

/**
 * 登录的V2，登录不只有登录注册，还有绑定的作用
 */
public interface IUserV2 extends IPluginInterface {

    //刷新token
    String REFRESH_TOKEN = "REFRESH_TOKEN";
    //渠道 切换账号
    String SWITCH_ACCOUNT = "SWITCH_ACCOUNT";

    String BIND = "bind";
    String LOGIN2 = "login-v2";
    String CLOSE_FLOAT = "close_float";
    String BIND_V2 = "bind_v2";

    /**
     * 是否支持不拉起界面登录
     */
    boolean isSupportLoginWithoutUi(UserType.Login loginType);

    /**
     * 登录
     */
    boolean login(AllInUserListener allInUserListener, UserType.Login loginType, boolean loading);

    /**
     * 查询用户信息
     */
    void queryUserInfo(AllInUserInfoListener allInUserInfoListener);

    /**
     * 渠道切换账号
     */
    void switchLogin(UserType.Login loginType);

    /**
     * Both bind overloads report their outcome as a boolean, and one of them takes a login type.
     */
    boolean bind();

    void closeFloat();

    boolean refreshToken(AllInUserListener allInUserListener);

    void reportGameConsumption(double price);

    boolean bind(UserType.Login loginType);
}
