package com.kwai.common.option;

import com.kwai.common.internal.net.KwaiHttp;

/**
 * The global options of a game, by its app id.
 */
public interface GlobalOptionsRequest {

    @KwaiHttp.GET("options")
    KwaiHttp.KwaiHttpDescriber<GlobalOptionBean> requestGlobalOptions(@KwaiHttp.Param("app_id") String appId);
}
