package com.kwai.common.internal.net;

import java.util.Map;

/**
 * A proxy for the SDK's HTTP calls that the game may hand in through its GlobalConfigListener; it
 * is told the cookies to add to the requests it sends.
 */
public interface HttpProxy {
    void setOnceCookie(Map<String, String> onceCookieParams);
}
