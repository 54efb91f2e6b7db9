package com.kwai.common.mock.user.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.user.bean.UserStatusBean;

/**
 * The user-status heartbeat of the logged-in user (sent in the login cookie): the anti-addiction
 * and log-upload actions to take and when to ask again.
 */
public interface UserStatusRequest {

    @KwaiHttp.GET("user-status")
    KwaiHttp.KwaiHttpDescriber<UserStatusBean> requestUserStatus(@KwaiHttp.Param("app_id") String appId,
                                                                 @KwaiHttp.Param("type") String type,
                                                                 @KwaiHttp.Param("scene") String scene);
}
