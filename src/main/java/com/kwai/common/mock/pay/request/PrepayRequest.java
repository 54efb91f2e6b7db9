/*
 * Declares the POST to prepay on the pay host; the answer is parsed into PrepayBean.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.pay.bean.PrepayBean;

public interface PrepayRequest {

    /**
     * Sends a channel with its app id, an OAuth code and an open id, and the whole order as one
     * string in order_info. It also sends a sign type, a timestamp and a nonce, but unlike
     * OrderRequest it has no sign field.
     */
    @KwaiHttp.POST(value = "prepay", host = KwaiHttp.Host.PAY)
    KwaiHttp.KwaiHttpDescriber<PrepayBean> prePay(@KwaiHttp.Param("channel") String channel,
                                                  @KwaiHttp.Param("channel_app_id") String channelAppId,
                                                  @KwaiHttp.Param("oauth_code") String oauthCode,
                                                  @KwaiHttp.Param("open_id") String openId,
                                                  @KwaiHttp.Param("order_info") String orderInfo,
                                                  @KwaiHttp.Param("sign_type") String signType,
                                                  @KwaiHttp.Param("timestamp") String timestamp,
                                                  @KwaiHttp.Param("nonce") String nonce);
}
