/*
 * Declares the GET to gateway/config on the pay host for one user; the answer is parsed into
 * GatewayPayConfigBean.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.pay.bean.GatewayPayConfigBean;

/**
 * The pay gateway's settings for a user; the four flags say which pay apps the device has.
 */
public interface GatewayPayConfigRequest {

    /**
     * The server sees only the keys in the Param annotations, not the Java parameter names. The
     * flags are Strings, so the caller decides how true and false are written.
     */
    @KwaiHttp.GET(value = "gateway/config", host = KwaiHttp.Host.PAY)
    KwaiHttp.KwaiHttpDescriber<GatewayPayConfigBean> requestGatewayPayConfig(@KwaiHttp.Param("user_id") String userId,
                                                                             @KwaiHttp.Param("wechat_installed") String wechatInstalled,
                                                                             @KwaiHttp.Param("alipay_installed") String alipayInstalled,
                                                                             @KwaiHttp.Param("qq_installed") String qqInstalled,
                                                                             @KwaiHttp.Param("ks_installed") String ksInstalled);
}
