package com.kwai.allin.ad;

import java.util.Map;

/**
 * HTTP carrier for the ad config requests; the host may set its own through ADApi.setHttpProxy.
 */
public interface OnHttpProxy {

    interface OnProxyResult {
        /** The response body, "" when the request failed. */
        void onResult(String result);
    }

    void onRequest(String url, Map<String, String> headers, OnProxyResult result);
}
