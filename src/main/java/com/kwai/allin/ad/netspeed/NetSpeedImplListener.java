package com.kwai.allin.ad.netspeed;

/**
 * The network speed source the host may give NetSpeedManager.
 */
public interface NetSpeedImplListener {

    /** false when no speed test is available */
    boolean hasImpl();

    int getNetworkScore();

    String getNetworkInfo();
}
