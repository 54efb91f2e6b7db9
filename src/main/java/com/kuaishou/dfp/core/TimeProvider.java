package com.kuaishou.dfp.core;

import com.kuaishou.dfp.base.util.DfpLogger;

/**
 * The fingerprint SDK's clock: the device clock, corrected by the server's time once a server answer carried it.
 */
public class TimeProvider {
    private static final TimeProvider INSTANCE = new TimeProvider();
    private volatile long offset = 0L;

    public static TimeProvider getInstance() {
        return INSTANCE;
    }

    public Long now() {
        return System.currentTimeMillis() + offset;
    }

    /** Takes the server's time (ms since the epoch) as the right one. */
    public void setServerTime(long serverTime) {
        if (serverTime > 0) {
            offset = serverTime - System.currentTimeMillis();
            DfpLogger.info(LogStrings.NTP_TIME_SUCCESS_LOG + offset);
        }
    }
}
