/*
 * Declares the POST to order on the pay host, which creates a server order and parses it into
 * OrderBean. The parameters cover PayModel's order fields as strings, plus a game id, a
 * third-party trade number and an SDK payload.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.pay.bean.OrderBean;

/**
 * Makes a server order, with the same fields as the pay dispatcher's order.
 */
public interface OrderRequest {

    /**
     * All 22 parameters are String, so the compiler can't catch two swapped arguments and callers
     * must keep this order. The Param keys differ from PayModel's field names (role_id for roleId,
     * notify_url for payNotifyUrl), so a new order field needs its key added here. PayModel's int
     * fields go in as text, e.g. a productNum of 3 becomes "3".
     */
    @KwaiHttp.POST(value = "order", host = KwaiHttp.Host.PAY)
    KwaiHttp.KwaiHttpDescriber<OrderBean> requestOrder(@KwaiHttp.Param("app_id") String appId,
                                                       @KwaiHttp.Param("channel_id") String channelId,
                                                       @KwaiHttp.Param("role_id") String roleId,
                                                       @KwaiHttp.Param("role_name") String roleName,
                                                       @KwaiHttp.Param("role_level") String roleLevel,
                                                       @KwaiHttp.Param("server_id") String serverId,
                                                       @KwaiHttp.Param("server_name") String serverName,
                                                       @KwaiHttp.Param("product_id") String productId,
                                                       @KwaiHttp.Param("product_name") String productName,
                                                       @KwaiHttp.Param("product_desc") String productDesc,
                                                       @KwaiHttp.Param("money") String money,
                                                       @KwaiHttp.Param("currency_type") String currencyType,
                                                       @KwaiHttp.Param("notify_url") String notifyUrl,
                                                       @KwaiHttp.Param("user_ip") String userIp,
                                                       @KwaiHttp.Param("extension") String extension,
                                                       @KwaiHttp.Param("game_id") String gameId,
                                                       @KwaiHttp.Param("sign") String sign,
                                                       @KwaiHttp.Param("third_party_trade_no") String thirdPartyTradeNo,
                                                       @KwaiHttp.Param("point_id") String pointId,
                                                       @KwaiHttp.Param("point_count") String pointCount,
                                                       @KwaiHttp.Param("product_num") String productNum,
                                                       @KwaiHttp.Param("sdk_payload") String sdkPayload);
}
