package com.kwai.common.permission.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.permission.bean.PermissionBean;

/**
 * Fetches the app's hint texts shown before runtime permissions are asked for.
 */
public interface PermissionRequest {

    @KwaiHttp.GET("permission/info")
    KwaiHttp.KwaiHttpDescriber<PermissionBean> requestPermissionInfo(@KwaiHttp.Param("app_id") String appId);
}
