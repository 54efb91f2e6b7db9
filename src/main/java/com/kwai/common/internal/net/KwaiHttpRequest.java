package com.kwai.common.internal.net;

import com.kwai.common.utils.NetworkUtil;

import java.util.Map;

/**
 * Request settings shared by the SDK's HTTP calls.
 */
public class KwaiHttpRequest {

    /** The SDK's default request headers (device, app, channel, locale ...), a new map each call. */
    public Map<String, String> getDefaultHeaders() {
        return NetworkUtil.getDefaultHeaders();
    }
}
