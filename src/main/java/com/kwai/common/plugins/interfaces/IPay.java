package com.kwai.common.plugins.interfaces;

import com.kwai.common.pay.model.PayModel;

import java.util.Map;

/**
 * The channel's payment plug-in. pay gets a model whose data holds the server's order.
 */
public interface IPay {
    void pay(PayModel payModel);

    /**
     * Channel data sent with the order as sdk_payload; null or empty for none.
     */
    Map<String, String> getExtraData();

    boolean isMethodSupport(String method);
}
