package com.kwai.common.internal.event.event;

/**
 * A (non-rewarded) video ad was shown by the given ad product.
 */
public interface ADVideoShowEvent {
    void adVideoShow(String adProduct);
}
