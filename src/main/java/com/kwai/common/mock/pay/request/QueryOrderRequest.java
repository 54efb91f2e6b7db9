/*
 * Declares the GET to order/query on the pay host; the answer becomes QueryOrderBean, whose data
 * string holds the order status.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.pay.bean.QueryOrderBean;

public interface QueryOrderRequest {

    /**
     * The Java parameter orderNo is sent under the key out_trade_no.
     */
    @KwaiHttp.GET(value = "order/query", host = KwaiHttp.Host.PAY)
    KwaiHttp.KwaiHttpDescriber<QueryOrderBean> requestQueryOrder(@KwaiHttp.Param("out_trade_no") String orderNo,
                                                                 @KwaiHttp.Param("app_id") String appId);
}
