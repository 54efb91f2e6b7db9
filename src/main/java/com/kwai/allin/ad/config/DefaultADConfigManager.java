/*
 * Holds configuration supplied locally by the host app and turns it into the same model objects
 * the server provides, for use when remote config is unavailable. Slot registrations fill two
 * maps, one of slots per position and one of app ids per channel; getDefaultADDriftV2 reads the
 * first and getDefaultADConfigV2 reads the second together with an optional strategy. Registering
 * a list also starts ad preloading. A single lazily created instance holds this state.
 */
package com.kwai.allin.ad.config;

import android.text.TextUtils;

import com.kwai.allin.ad.ADConstant;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.Statistics;
import com.kwai.allin.ad.config.model.ADConfigV2;
import com.kwai.allin.ad.config.model.ADDriftV2;
import com.kwai.allin.ad.config.model.ChannelConfigV2;
import com.kwai.allin.ad.config.model.ChannelSlotIdConfigV2;
import com.kwai.allin.ad.config.model.DefaultADSlotIds;
import com.kwai.allin.ad.config.model.DefaultADStrategy;
import com.kwai.allin.ad.preload.ADPreloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultADConfigManager {
    /**
     * Keyed by position; registering the same position again replaces the earlier entry.
     */
    Map<String, DefaultADSlotIds> mADSlotIdsMap = new HashMap<>();
    /**
     * Maps channel to app id across all registered positions, so the last registration for a
     * channel wins.
     */
    Map<String, String> mAppIdMap = new HashMap<>();

    List<String> mLocalADName = new ArrayList<>();
    DefaultADStrategy mDefaultADStrategy = null;
    private static volatile DefaultADConfigManager sInstance = null;

    private DefaultADConfigManager() {

    }

    /**
     * Entries with no position or no params are dropped whole, and params with an empty app id add
     * slots but no app id.
     */
    public void addDefaultADSlots(DefaultADSlotIds defaultADSlotIds) {
        if (defaultADSlotIds == null
                || TextUtils.isEmpty(defaultADSlotIds.getPosition())
                || defaultADSlotIds.getParams() == null
                || defaultADSlotIds.getParams().size() <= 0) return;
        mADSlotIdsMap.put(defaultADSlotIds.getPosition(), defaultADSlotIds);

        for (Param param : defaultADSlotIds.getParams()) {
            if (!TextUtils.isEmpty(param.getAppId())) {
                mAppIdMap.put(param.getChannel(), param.getAppId());
            }
        }
    }

    public void addDefaultADSlots(List<DefaultADSlotIds> defaultADSlotIds) {
        if (defaultADSlotIds != null
                && defaultADSlotIds.size() > 0) {
            for (DefaultADSlotIds defaultADSlotId : defaultADSlotIds) {
                addDefaultADSlots(defaultADSlotId);
            }
        }
        // Preloading starts even when the list is null or empty.
        ADPreloadManager.startPreload();
    }

    public boolean disableCustomUI() {
        if (mDefaultADStrategy != null) {
            return mDefaultADStrategy.isDisableCustomUI();
        }

        return false;
    }

    public List<String> getCustomGuaranteedADConfig() {
        return mLocalADName;
    }

    /**
     * Builds a new config on each call; without a strategy the strategy fields keep ADConfigV2's
     * defaults, and the channel list is set only when at least one app id was registered.
     */
    public ADConfigV2 getDefaultADConfigV2() {
        ADConfigV2 adConfigV2 = new ADConfigV2();
        if (mDefaultADStrategy != null) {
            adConfigV2.setNoInternetStrategy(mDefaultADStrategy.getNoInternetStrategy());
            adConfigV2.setADShowStrategy(mDefaultADStrategy.getADShowStrategy());
            adConfigV2.setLocalVideoLimit(mDefaultADStrategy.getLocalVideoLimit());
        }
        if (mAppIdMap != null && mAppIdMap.size() > 0) {
            List<ChannelConfigV2> channels = new ArrayList<>();
            for (Map.Entry<String, String> entry : mAppIdMap.entrySet()) {
                ChannelConfigV2 channelConfigV2 = new ChannelConfigV2();
                // Each channel name is converted to its numeric id with ADConstant.mapToChannelId,
                // so the map's string keys become the config's channel ids.
                channelConfigV2.setChannelId(ADConstant.mapToChannelId(entry.getKey()));
                channelConfigV2.setAppId(entry.getValue());
                channels.add(channelConfigV2);
            }

            if (channels.size() > 0) {
                adConfigV2.setChannelConfigV2s(channels);
            }
        }
        return adConfigV2;
    }

    /**
     * Returns null for an unregistered position; otherwise the drift holds exactly one entry,
     * keyed by the position's ad type, with one slot id per channel param.
     */
    public ADDriftV2 getDefaultADDriftV2(String position, int interId) {
        if (mADSlotIdsMap == null
                || mADSlotIdsMap.size() <= 0
                || !mADSlotIdsMap.containsKey(position)) {
            return null;
        }
        ADDriftV2 adDriftV2 = new ADDriftV2();

        Map<Integer, List<ChannelSlotIdConfigV2>> configs = new HashMap<>();
        DefaultADSlotIds defaultADSlotIds = mADSlotIdsMap.get(position);
        List<ChannelSlotIdConfigV2> slotIdConfigV2s = new ArrayList<>();
        for (Param param : defaultADSlotIds.getParams()) {
            // Each param supplies the slot id for the position's ad type, paired with its channel
            // mapped to a numeric id.
            slotIdConfigV2s.add(new ChannelSlotIdConfigV2(ADConstant.mapToChannelId(param.getChannel()), param.getSlotId(defaultADSlotIds.getAdType())));
        }

        configs.put(defaultADSlotIds.getAdType(), slotIdConfigV2s);

        if (configs.size() <= 0) return null;
        // Reaching this point reports that the game's default config was used, tagged with the
        // caller's interId.
        Statistics.reportUseGameDefaultConfig(interId);
        adDriftV2.setConfigs(configs);
        return adDriftV2;
    }

    /**
     * Double-checked locking over the volatile field creates the instance at most once even when
     * first calls race.
     */
    public static DefaultADConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (DefaultADConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new DefaultADConfigManager();
                }
            }
        }

        return sInstance;
    }

    public void setDefaultADStrategy(DefaultADStrategy defaultADStrategy) {
        mDefaultADStrategy = defaultADStrategy;
    }

    public void setLocalADName(List<String> localADName) {
        // The list is stored as given, not copied, so getCustomGuaranteedADConfig returns this
        // same reference, including null if null was passed.
        mLocalADName = localADName;
    }
}
