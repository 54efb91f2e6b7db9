/*
 * Tracks a persisted load-failure count in ConfigStore and reports whether it has reached the
 * limit of three.
 */
package com.kuaishou.dfp.core;

import com.kuaishou.dfp.base.util.DfpLogger;

public class LoadRetryHelper {
    public static final int STAGE_INIT = 0;
    public static final int STAGE_RETRY = 1;

    public static void resetLoadFailures(ConfigStore store) {
        // Skips the write, and its synchronous commit, when the count is already zero.
        if (store.getLoadFailedTimes() > 0) {
            store.setLoadFailedTimes(0);
        }
    }

    public static boolean checkLoadRetryLimit(ConfigStore store, int stage) {
        boolean exceedLimit = true;
        // Only STAGE_INIT records a new failure and sets the ns flag back to 1; any other stage
        // just reads. Example: a stored count of 2 with STAGE_INIT becomes 3, and the method
        // returns true.
        if (stage == STAGE_INIT) {
            store.setLoadFailedTimes(store.getLoadFailedTimes() + 1);
            store.setNsEnabled(1);
        }
        int failedTimes = store.getLoadFailedTimes();
        DfpLogger.logMessage("loadLibloadMttFailedTimes: " + failedTimes);
        DfpLogger.logMessage("loadLibmaxLoadMttFailedTimes: " + 3);
        if (failedTimes < 3) {
            exceedLimit = false;
        }
        return exceedLimit;
    }

    public static void setNsEnabledState(ConfigStore store, int enabled) {
        store.setNsEnabled(enabled);
    }
}
