package com.kwai.allin.ad.loadstrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts, per channel, reward videos (ad type 3) closed in a row without having been shown. A shown
 * video resets its channel's count; a network change clears all counts. The tip about it is shown
 * once per process.
 */
public class RewardVideoCloseWithoutShowExceptionManager {
    private static final Map<String, Integer> sExceptionCounts = new HashMap<>();
    private static volatile boolean sHasShowExceptionToast;

    public static synchronized void onException(String channel, int adType) {
        if (adType != 3 || channel == null) {
            return;
        }
        sExceptionCounts.put(channel, getExceptionCount(channel) + 1);
    }

    public static synchronized void onShow(String channel, int adType) {
        if (adType != 3 || channel == null) {
            return;
        }
        sExceptionCounts.remove(channel);
    }

    public static synchronized int getExceptionCount(String channel) {
        Integer count = sExceptionCounts.get(channel);
        return count == null ? 0 : count;
    }

    public static synchronized void cleanAll() {
        sExceptionCounts.clear();
    }

    public static boolean hasShowExceptionToast() {
        return sHasShowExceptionToast;
    }

    public static void setHasShowExceptionToast(boolean hasShow) {
        sHasShowExceptionToast = hasShow;
    }
}
