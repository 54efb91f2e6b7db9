/*
 * Declares the POST to agreement/apply on the pay host, which records a signed agreement and
 * parses the answer into PayAgreementApplyBean. The call sends the app and game ids, the pay
 * channel, the agreement's type, status, sign result, sign and expiry times, number and URLs, and
 * then a sign with its type, a timestamp and a nonce.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.pay.bean.PayAgreementApplyBean;

/**
 * Records a signed (auto-renewal) pay agreement of the logged-in game id.
 */
public interface PayAgreementApplyRequest {

    /**
     * Unlike most requests here, some values are typed: agreement_type, channel_status and
     * sign_result are int, and sign_time and expire_time are long, while timestamp stays a String.
     * Because the two times are long, a millisecond count above 2,147,483,647 fits where an int
     * would overflow; the unit itself is set by the caller, not by this method.
     */
    @KwaiHttp.POST(value = "agreement/apply", host = KwaiHttp.Host.PAY)
    KwaiHttp.KwaiHttpDescriber<PayAgreementApplyBean> requestPayAgreementApply(@KwaiHttp.Param("app_id") String appId,
                                                                               @KwaiHttp.Param("game_id") String gameId,
                                                                               @KwaiHttp.Param("channel") String channel,
                                                                               @KwaiHttp.Param("agreement_type") int agreementType,
                                                                               @KwaiHttp.Param("channel_status") int channelStatus,
                                                                               @KwaiHttp.Param("channel_user_id") String channelUserId,
                                                                               @KwaiHttp.Param("user_name") String userName,
                                                                               @KwaiHttp.Param("sign_result") int signResult,
                                                                               @KwaiHttp.Param("sign_time") long signTime,
                                                                               @KwaiHttp.Param("expire_time") long expireTime,
                                                                               @KwaiHttp.Param("agreement_no") String agreementNo,
                                                                               @KwaiHttp.Param("sign_url") String signUrl,
                                                                               @KwaiHttp.Param("notify_url") String notifyUrl,
                                                                               @KwaiHttp.Param("extra") String extra,
                                                                               @KwaiHttp.Param("sign") String sign,
                                                                               @KwaiHttp.Param("sign_type") String signType,
                                                                               @KwaiHttp.Param("timestamp") String timestamp,
                                                                               @KwaiHttp.Param("nonce") String nonce);
}
