package com.kwai.common.internal.event.event;

/**
 * A rewarded video ad was shown by the given ad product.
 */
public interface RewardVideoShowEvent {
    void rewardVideoShow(String adProduct);
}
