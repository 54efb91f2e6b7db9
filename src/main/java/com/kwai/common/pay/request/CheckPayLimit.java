/*
 * Declares the GET to order/limit on the pay host; the answer is parsed into CheckPayLimitResult,
 * whose result and alert flag decide whether the payment goes on.
 */
package com.kwai.common.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.pay.model.CheckPayLimitResult;

/**
 * Asks the pay server whether the logged-in user may pay this amount now.
 */
public interface CheckPayLimit {

    /**
     * Amount, currency and product count travel as strings, e.g. money "600" and product_num "1".
     * The game id is the one of the current login, such as GameLoginBean's.
     */
    @KwaiHttp.GET(value = "order/limit", host = KwaiHttp.Host.PAY)
    KwaiHttp.KwaiHttpDescriber<CheckPayLimitResult> checkPayLimit(@KwaiHttp.Param("app_id") String appId,
                                                                 @KwaiHttp.Param("game_id") String gameId,
                                                                 @KwaiHttp.Param("money") String money,
                                                                 @KwaiHttp.Param("currency_type") String currencyType,
                                                                 @KwaiHttp.Param("product_num") String productNum,
                                                                 @KwaiHttp.Param("channel_id") String channelId);
}
