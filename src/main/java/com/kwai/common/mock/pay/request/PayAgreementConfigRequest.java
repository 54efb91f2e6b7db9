/*
 * Declares the GET to agreement/config on the pay host, which returns the app's pay agreement
 * settings as PayAgreementConfigBean.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.pay.bean.PayAgreementConfigBean;

public interface PayAgreementConfigRequest {

    /**
     * timestamp is a String, so the caller chooses its format.
     */
    @KwaiHttp.GET(value = "agreement/config", host = KwaiHttp.Host.PAY)
    KwaiHttp.KwaiHttpDescriber<PayAgreementConfigBean> requestPayAgreement(@KwaiHttp.Param("app_id") String appId,
                                                                           @KwaiHttp.Param("timestamp") String timestamp);
}
