/*
 * Declares the GET to user_info that answers MockUserInfo; unlike the pay requests it names no
 * host.
 */
package com.kwai.common.mock.user.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.user.bean.MockUserInfo;

public interface UserInfoRequest {

    /**
     * Needs the game id and token of a login, such as the ones GameLoginBean holds.
     */
    @KwaiHttp.GET("user_info")
    KwaiHttp.KwaiHttpDescriber<MockUserInfo> requestUserInfo(@KwaiHttp.Param("app_id") String appId,
                                                             @KwaiHttp.Param("game_id") String gameId,
                                                             @KwaiHttp.Param("game_token") String gameToken);
}
