/*
 * Tracks which slots each IAD is loading and when each load started, so callers can skip duplicate
 * loads and find an idle ad source. The add and remove methods apply their updates on the main
 * thread. The query methods are synchronized on the instance and read the same nested map
 * directly. A load is keyed by slot id and ad type under its IAD. canLoadAD uses the stored start
 * time, and isLoadingIAD checks whether a matching entry exists.
 */
package com.kwai.allin.ad.loadstrategy;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.base.IAD;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ADLoadStrategy {
    /**
     * Window in milliseconds during which canLoadAD refuses to repeat a load of the same slot id
     * and ad type.
     */
    private static final long REPEAT_LOAD_TIME_INTERVAL = 5000;
    private static volatile ADLoadStrategy sInstance;
    /**
     * Outer key is the ad source and inner key is (slotId, adType), with the
     * System.currentTimeMillis() stamp of when the load was recorded. An inner map stays in place
     * after its last entry is removed.
     */
    private Map<IAD, Map<Pair<String, Integer>, Long>> mLoadingSlotId = new HashMap<>();

    private ADLoadStrategy() {
    }

    /**
     * Linear scan that compares slot ids with TextUtils.equals and ad types by int value. The
     * caller must already have checked that iad is a key of mLoadingSlotId, because its inner map
     * is used without a null check.
     */
    private Pair<String, Integer> findKey(IAD iad,
                                          String slotId,
                                          int adType) {
        Set<Pair<String, Integer>> keys = mLoadingSlotId.get(iad).keySet();
        for (Pair<String, Integer> key : keys) {
            if (key != null && TextUtils.equals(key.first, slotId) && key.second.intValue() == adType) {
                return key;
            }
        }

        return null;
    }

    public static ADLoadStrategy getInstance() {
        if (sInstance == null) {
            synchronized (ADLoadStrategy.class) {
                if (sInstance == null) {
                    sInstance = new ADLoadStrategy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Matches on ad type alone, so a load of any slot with that type counts. The same containsKey
     * precondition as findKey applies.
     */
    private boolean hasLoadingADType(IAD iad, int adType) {
        Set<Pair<String, Integer>> keys = mLoadingSlotId.get(iad).keySet();
        for (Pair<String, Integer> key : keys) {
            if (key != null && key.second.intValue() == adType) {
                return true;
            }
        }

        return false;
    }

    public void addLoadingSlotId(final IAD iad, final String slotId, final int adType) {
        if (iad == null || TextUtils.isEmpty(slotId)) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (ADLoadStrategy.this) {
                    Map<Pair<String, Integer>, Long> idInfo = null;
                    if (mLoadingSlotId.containsKey(iad)) {
                        idInfo = mLoadingSlotId.get(iad);
                    } else {
                        idInfo = new HashMap<>();
                    }
                    // Because Pair compares by value, re-adding the same slotId and adType
                    // replaces the old stamp, which restarts the five-second window. The stamp is
                    // taken when the runnable runs, not when the method is called.
                    idInfo.put(Pair.create(slotId, adType), Long.valueOf(System.currentTimeMillis()));
                    mLoadingSlotId.put(iad, idInfo);
                }
            }
        };

        // Off the main thread the update is posted to the main handler and applied later, so a
        // query made right after it from a background thread may not see it. On the main thread it
        // applies at once.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ADApi.getMainHandler().post(run);
        } else {
            run.run();
        }
    }

    public synchronized boolean canLoadAD(IAD iad, int loadType, String slotId, int adType) {
        if (iad == null || TextUtils.isEmpty(slotId)) {
            return false;
        }
        // load type 3: block repeated loads of the same slot within the interval
        if (loadType == 3 && mLoadingSlotId.containsKey(iad)) {
            Map<Pair<String, Integer>, Long> idInfo = mLoadingSlotId.get(iad);
            Pair<String, Integer> key = findKey(iad, slotId, adType);
            if (key != null) {
                long time = idInfo.get(key).longValue();
                // Example: a load recorded at t=1000 blocks a call at t=4000 (3000 < 5000) and
                // allows one at t=7000 (6000 is not below 5000). Unknown IADs or slots, and other
                // load types, always pass.
                if (System.currentTimeMillis() - time < REPEAT_LOAD_TIME_INTERVAL) {
                    return false;
                }
            }
        }
        return true;
    }

    public synchronized boolean isLoadingIAD(IAD iad, int adType) {
        // The containsKey guard is what keeps hasLoadingADType from reading a missing inner map.
        // An IAD whose inner map has been emptied reports false.
        if (mLoadingSlotId.containsKey(iad)) {
            Map<Pair<String, Integer>, Long> idInfo = mLoadingSlotId.get(iad);
            if (idInfo != null && hasLoadingADType(iad, adType)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isLoadingIAD(IAD iad, String slotId, int adType) {
        if (mLoadingSlotId.containsKey(iad)) {
            Map<Pair<String, Integer>, Long> idInfo = mLoadingSlotId.get(iad);
            if (idInfo != null && findKey(iad, slotId, adType) != null) {
                return true;
            }
        }
        return false;
    }

    public void removeLoadingSlotId(final IAD iad, final String slotId, final int adType) {
        if (iad == null || TextUtils.isEmpty(slotId)) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (ADLoadStrategy.this) {
                    // Removing an unknown IAD or slot does nothing. The inner map is kept even
                    // when it becomes empty.
                    if (mLoadingSlotId.containsKey(iad)) {
                        Map<Pair<String, Integer>, Long> idInfo = mLoadingSlotId.get(iad);
                        if (idInfo != null) {
                            Pair<String, Integer> key = findKey(iad, slotId, adType);
                            if (key != null) {
                                idInfo.remove(key);
                            }
                        }
                    }
                }
            }
        };
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ADApi.getMainHandler().post(run);
        } else {
            run.run();
        }
    }
}
