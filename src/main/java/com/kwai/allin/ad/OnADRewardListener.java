package com.kwai.allin.ad;

/**
 * Listener of a reward video: the video events plus the reward.
 */
public abstract class OnADRewardListener extends OnADVideoListener {

    public abstract void onAdReward(String channel, String slotId, int rewardAmount, String rewardName);
}
