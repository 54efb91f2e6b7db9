/*
 * Holds fallback strategy values. The no-arg constructor uses the same defaults as ADConfigV2:
 * no-network strategy 1, a limit of 10 cached videos, always play the first ad, and custom UI not
 * disabled. The four-argument constructor stores its values unchecked, and there are no setters.
 */
package com.kwai.allin.ad.config.model;

public class DefaultADStrategy {
    /**
     * 1 is the value of ADConfigV2.NO_INTERNET_STRATEGY_PLAY_LOCAL.
     */
    private int noInternetStrategy = 1;

    private int localVideoLimit = ADConfigV2.DEFAULT_LOCAL_VIDEO_LIMIT;

    private int aDShowStrategy = ADConfigV2.AD_SHOW_STRATEGY_ALWAYS_PLAY_FIRST;

    private boolean disableCustomUI = false;

    public DefaultADStrategy() {

    }

    public DefaultADStrategy(int noInternetStrategy, int localVideoLimit, int aDShowStrategy, boolean disableCustomUI) {
        this.noInternetStrategy = noInternetStrategy;
        this.localVideoLimit = localVideoLimit;
        this.aDShowStrategy = aDShowStrategy;
        this.disableCustomUI = disableCustomUI;
    }

    public int getADShowStrategy() {
        return aDShowStrategy;
    }

    public int getLocalVideoLimit() {
        return localVideoLimit;
    }

    public int getNoInternetStrategy() {
        return noInternetStrategy;
    }

    public boolean isDisableCustomUI() {
        return disableCustomUI;
    }
}
