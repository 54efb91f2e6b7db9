/*
 * Picks which ad source should serve or load an ad of a given type, preferring sources that
 * already hold a cached ad and have no recorded exposure failure. Failures are counted per channel
 * and ad type and cleared on the next success. The per-slot map only answers
 * hasSlotIdExposureException, while selection reads only the channel-level map. Candidates come
 * from ADApiV2.getAllOtherIAD and loading state from ADLoadStrategy. Each helper returns the first
 * match in that list's order, so list order breaks ties.
 */
package com.kwai.allin.ad.loadstrategy;

import android.text.TextUtils;

import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.newapi.ADApiV2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IADSelectStrategy {
    private static volatile IADSelectStrategy sInstance;
    /**
     * Key is getKey(channel, adType) and the value is the number of failures since the last
     * success. Selection only checks whether a key is present, never the count.
     */
    private Map<String, Integer> mIADExposureExceptions = new HashMap<>(2);
    /**
     * Key is getSlotIdKey(channel, adType, slotId) and the value is always 1, so an entry only
     * marks that the slot has failed.
     */
    private Map<String, Integer> mIADExposureWithSlotIdExceptions = new HashMap<>(2);

    private IADSelectStrategy() {
    }

    /**
     * Returns the first other source with no recorded failure that reports a cached ad. The cache
     * check passes an empty slot id rather than a particular slot.
     */
    private IAD getHasCacheRewardADWithUnException(IAD ad, int adType) {
        List<IAD> ads = ADApiV2.getInstance().getAllOtherIAD(adType, ad);
        for (IAD iad : ads) {
            String key = getKey(iad.getSDKChannel(), adType);
            if (mIADExposureExceptions.containsKey(key)) {
                continue;
            }
            if (iad.hasCacheSuccess("", adType)) {
                return iad;
            }
        }

        return null;
    }

    /**
     * Same scan as the previous helper, except that only sources with a recorded failure are
     * considered.
     */
    private IAD getHasCacheRewardWithException(IAD ad, int adType) {
        List<IAD> ads = ADApiV2.getInstance().getAllOtherIAD(adType, ad);
        for (IAD iad : ads) {
            String key = getKey(iad.getSDKChannel(), adType);
            if (mIADExposureExceptions.containsKey(key)) {
                if (iad.hasCacheSuccess("", adType)) {
                    return iad;
                }
            }
        }

        return null;
    }

    public static IADSelectStrategy getInstance() {
        if (sInstance == null) {
            synchronized (IADSelectStrategy.class) {
                if (sInstance == null) {
                    sInstance = new IADSelectStrategy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Example: channel "abc" with adType 2 gives "abc_2". A null channel becomes "null_2" through
     * string concatenation.
     */
    private String getKey(String channel, int adType) {
        return channel + "_" + adType;
    }

    /**
     * Replacement order: a cached source with no failures, then an idle source with no failures,
     * then the first failure-free source even if busy, then an idle source with failures, then the
     * first other source. Only when the list is empty is the old source returned, and that is null
     * when getIAD was called without an ad.
     */
    private IAD getOtherOptimalAD(IAD oldIAD, int adType) {
        IAD targetAD = null;
        List<IAD> ads = ADApiV2.getInstance().getAllOtherIAD(adType, oldIAD);
        IAD otherIAD = null;
        for (IAD ad : ads) {
            String key = getKey(ad.getSDKChannel(), adType);
            if (mIADExposureExceptions.containsKey(key)) {
                continue;
            }
            // Keeps the first failure-free source for a later fallback, even though it has no
            // cache.
            if (otherIAD == null) {
                otherIAD = ad;
            }
            if (ad.hasCacheSuccess("", adType)) {
                return ad;
            }
        }

        // 没有已缓存的无异常ad，找未加载的无异常ad
        if (targetAD == null) {
            targetAD = getUnloadingADWithUnException(oldIAD, adType);
        } else {
            return targetAD;
        }

        // 无异常的都在加载中，返回第一个无异常的ad
        if (targetAD == null) {
            targetAD = otherIAD;
        } else {
            return targetAD;
        }

        // 没有无异常的ad，尝试未加载的异常ad
        if (targetAD == null) {
            targetAD = getUnloadingADWithException(oldIAD, adType);
        } else {
            return targetAD;
        }

        if (targetAD != null) {
            return targetAD;
        }

        // 都在加载中，返回第一个其他ad
        if (ads.size() > 0) {
            return ads.get(0);
        }

        return oldIAD;
    }

    private String getSlotIdKey(String channel, int adType, String slotId) {
        return channel + "_" + adType + "_" + slotId;
    }

    /**
     * Here, idle means ADLoadStrategy has no load of this ad type recorded for the source under
     * any slot id.
     */
    private IAD getUnloadingADWithException(IAD iad, int adType) {
        List<IAD> ads = ADApiV2.getInstance().getAllOtherIAD(adType, iad);
        for (IAD allOtherIAD : ads) {
            String key = getKey(allOtherIAD.getSDKChannel(), adType);
            if (mIADExposureExceptions.containsKey(key)) {
                if (!ADLoadStrategy.getInstance().isLoadingIAD(allOtherIAD, adType)) {
                    return allOtherIAD;
                }
            }
        }

        return null;
    }

    private IAD getUnloadingADWithUnException(IAD iad, int adType) {
        List<IAD> ads = ADApiV2.getInstance().getAllOtherIAD(adType, iad);
        for (IAD allOtherIAD : ads) {
            String key = getKey(allOtherIAD.getSDKChannel(), adType);
            if (mIADExposureExceptions.containsKey(key)) {
                continue;
            }
            if (!ADLoadStrategy.getInstance().isLoadingIAD(allOtherIAD, adType)) {
                return allOtherIAD;
            }
        }

        return null;
    }

    /**
     * Each step returns on success. The steps are: own cache without a failure, then another
     * failure-free cached source, then branches on whether this channel has failed, then this
     * source if its slot is idle, then idle alternatives, and finally the original source.
     */
    public IAD getIAD(IAD iad, String slotId, int adType) {
        IAD targetADResult = null;

        if (iad == null) { //没有传入广告,直接返回一个其他最优的广告
            return getOtherOptimalAD(null, adType);
        }

        if (iad.hasCacheSuccess(slotId, adType)
                && !mIADExposureExceptions.containsKey(getKey(iad.getSDKChannel(), adType))) {
            return iad;
        }

        if ((targetADResult = getHasCacheRewardADWithUnException(iad, adType)) != null) { //找已缓存的无异常广告
            return targetADResult;
        }

        // Example: if "abc_2" has failed, a cached "abc" ad is still returned here, but only after
        // the step above found no failure-free cached alternative.
        if (mIADExposureExceptions.containsKey(getKey(iad.getSDKChannel(), adType))) {
            //有异常
            if (iad.hasCacheSuccess(slotId, adType)) {
                return iad;
            }
            if ((targetADResult = getHasCacheRewardWithException(iad, adType)) != null) { //有异常，找已缓存最优广告
                return targetADResult;
            }
            if ((targetADResult = getUnloadingADWithUnException(iad, adType)) != null) { //有异常，找未加载的无异常广告
                return targetADResult;
            }

        } else {
            //无异常
            if ((targetADResult = getHasCacheRewardWithException(iad, adType)) != null) { //无异常，且有其他有缓存的广告，直接返回
                return targetADResult;
            }
        }

        // Unlike the helpers, this check is per slot id, so the source counts as busy only if this
        // exact slot and type are loading.
        if (!ADLoadStrategy.getInstance().isLoadingIAD(iad, slotId, adType)) {//oldAd不在加载中，让它去加载
            return iad;
        }

        if ((targetADResult = getUnloadingADWithUnException(iad, adType)) != null) { //oldAd在加载中，无异常
            return targetADResult;
        }

        if ((targetADResult = getUnloadingADWithException(iad, adType)) != null) { //oldAd在加载中，无异常，无异常的都在加载中，异常的未加载
            return targetADResult;
        }

        // Every alternative is busy, so the original is returned even though it is already
        // loading.
        return iad;
    }

    public boolean hasSlotIdExposureException(String channel, int adType, String slotId) {
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(slotId)) {
            return false;
        }
        return mIADExposureWithSlotIdExceptions.containsKey(getSlotIdKey(channel, adType, slotId));
    }

    //没有slotid
    public void onADExposureException(int adType, String channel) {
        if (channel != null) {
            String key = getKey(channel, adType);
            // The first failure stores 1, and each further failure adds 1.
            Integer count = mIADExposureExceptions.get(key) == null ? 0 : mIADExposureExceptions.get(key).intValue();
            count++;
            mIADExposureExceptions.put(key, count);
        }
    }

    public void onADExposureException(String channel, int adType, String slotId) {
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(slotId)) {
            return;
        }
        // The slot failure is also counted at channel level, so it affects selection for every
        // slot of that channel and type.
        mIADExposureWithSlotIdExceptions.put(getSlotIdKey(channel, adType, slotId), Integer.valueOf(1));
        onADExposureException(adType, channel);
    }

    public void onADExposureSuccess(int adType, String channel) {
        if (channel != null) {
            String key = getKey(channel, adType);
            // A single success clears the whole count, however many failures came before it.
            mIADExposureExceptions.remove(key);
        }
    }

    public void onADExposureSuccess(String channel, int adType, String slotId) {
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(slotId)) {
            return;
        }
        mIADExposureWithSlotIdExceptions.remove(getSlotIdKey(channel, adType, slotId));
        onADExposureSuccess(adType, channel);
    }
}
