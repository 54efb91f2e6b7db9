/*
 * Holds the ad SDK's setup values and its per-channel configuration in one lazily created
 * instance. onSetup stores the SetupConfig and then, on a background AsyncTask, fetches the
 * channel config and the local ad configs, hands a copy of the position map to the preload manager
 * and asks AdConfigManager to update. The channel config is fetched from the server at most once
 * and merged over any config that onAddLocalParam built earlier; when the result has no channels,
 * the default config is returned instead. getADDriftV2 checks its own cache, then the server, then
 * the defaults. Most setup getters return "", -1 or false until onSetup has run.
 */
package com.kwai.allin.ad.config;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADConstant;
import com.kwai.allin.ad.AdConfigManager;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.config.model.ADConfigV2;
import com.kwai.allin.ad.config.model.ADDriftV2;
import com.kwai.allin.ad.config.model.ChannelConfigV2;
import com.kwai.allin.ad.config.model.LocalADConfig;
import com.kwai.allin.ad.config.model.SetupConfig;
import com.kwai.allin.ad.preload.ADPreloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADConfigManagerV2 {

    private static final String TAG = ADConfigManagerV2.class.getSimpleName();

    private static ADConfigManagerV2 sInstance = null;

    /**
     * Creates the instance on the first call; the second null check inside the class lock stops a
     * caller that waited on the lock from replacing an instance that another caller has just made.
     */
    public static ADConfigManagerV2 getInstance() {
        if (sInstance == null) {
            synchronized (ADConfigManagerV2.class) {
                if (sInstance == null) {
                    sInstance = new ADConfigManagerV2();
                }
            }
        }

        return sInstance;
    }

    private SetupConfig mSetupConfig;
    /**
     * Drift cache keyed by position, with a null or empty position stored under "". Only results
     * from the server are put here.
     */
    private Map<String, ADDriftV2> mPositionADDriftV2s = new HashMap<>();
    /**
     * Stays null until the first server fetch succeeds or onAddLocalParam runs.
     */
    private ADConfigV2 mADConfigV2 = null;
    private List<LocalADConfig> mLocalADConfigs = new ArrayList<>();
    /**
     * Set after the first fetch attempt even when the server returned nothing, so getChannelConfig
     * never asks the server twice.
     */
    private boolean mHasLoadAdConfig = false;
    private boolean mHasLoadLocalADConfig = false;
    /**
     * Changes only through increaseHasLoadLocalADTimes; this class never reads it.
     */
    private int mHasLoadLocalADTimes = 0;

    private ADConfigManagerV2() {

    }

    /**
     * setupConfig and its position map must be non-null, because the map is copied here on the
     * calling thread before the background work starts.
     */
    public void onSetup(SetupConfig setupConfig) {
        mSetupConfig = setupConfig;
        final Map mapTemp = new HashMap(mSetupConfig.getPositions());
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread in this order: channel config, local ad configs,
                // preload with the copied positions, then a config update. Both network-backed
                // lookups therefore finish before preloading starts.
                getChannelConfig();
                getLocalADConfig();
                ADPreloadManager.onInitSuccess(mapTemp);
                AdConfigManager.getInstance().updateConfigSync();
            }
        });

    }

    /**
     * Works on a copy of params and drops the channels named in skipChannels and any param whose
     * appId is empty. For example, {a: id1, b: "", c: id3} with skip [c] yields one config, for a.
     */
    private List<ChannelConfigV2> mapToChannelConfig(Map<String, Param> params, List<String> skipChannels) {
        List<ChannelConfigV2> result = new ArrayList<>();
        Map<String, Param> paramMap = new HashMap<>(params);
        if (skipChannels != null && skipChannels.size() > 0) {
            for (String channelForRemove : skipChannels) {
                paramMap.remove(channelForRemove);
            }
        }
        for (Map.Entry<String, Param> entry : paramMap.entrySet()) {
            String channel = entry.getKey();
            Param param = entry.getValue();
            if (TextUtils.isEmpty(param.getAppId())) {
                continue;
            }
            ChannelConfigV2 channelConfig = new ChannelConfigV2();
            channelConfig.setChannelId(ADConstant.mapToChannelId(channel));
            channelConfig.setAppId(param.getAppId());
            result.add(channelConfig);
        }
        return result;
    }

    /**
     * Looks in the cache, then asks the server, then falls back to the defaults. A default result
     * is not cached, so every later call asks the server again. adType is used only for the
     * default lookup.
     */
    public ADDriftV2 getADDriftV2(String position, int adType) {
        String positionKey = "";
        if (!TextUtils.isEmpty(position)) {
            positionKey = position;
        }
        // find in cache
        if (mPositionADDriftV2s.get(positionKey) != null) {
            return mPositionADDriftV2s.get(positionKey);
        }

        // find in server
        ADDriftV2 adDriftV2 = ConfigHttpRequestManager.getADDriftFromServer(positionKey);

        if (adDriftV2 != null) {
            mPositionADDriftV2s.put(positionKey, adDriftV2);
            return adDriftV2;
        }

        // find in local default config
        return DefaultADConfigManager.getInstance().getDefaultADDriftV2(position, adType);
    }

    /**
     * Returns -1 when setup has not run, when the position map is empty, or when the position is
     * unknown.
     */
    public int getADType(String position) {
        if (mSetupConfig != null) {
            Map<String, Integer> positions = mSetupConfig.getPositions();
            if (positions != null && positions.size() > 0) {
                if (positions.get(position) == null) {
                    return -1;
                } else {
                    return positions.get(position);
                }
            }
        }
        return -1;
    }

    public String getAppId() {
        if (mSetupConfig != null) {
            return mSetupConfig.getAppId();
        }
        return "";
    }

    public String getChannel() {
        if (mSetupConfig != null) {
            return mSetupConfig.getChannel();
        }
        return "";
    }

    /**
     * When onAddLocalParam already built a config, server entries with a non-empty appId are
     * merged into it. Otherwise the server config replaces it. A config with an empty channel list
     * is never returned; the default config is returned in its place.
     */
    public synchronized ADConfigV2 getChannelConfig() {
        if (!mHasLoadAdConfig) {
            ADConfigV2 serverADConfigV2 = ConfigHttpRequestManager.getChannelConfigFromServer();
            if (serverADConfigV2 != null) {
                if (mADConfigV2 != null && mADConfigV2.getChannelConfigV2s() != null && mADConfigV2.getChannelConfigV2s().size() > 0) {
                    // merge
                    Map channelConfigV2s = mADConfigV2.getChannelConfigV2();
                    List<ChannelConfigV2> channelConfigV2List = serverADConfigV2.getChannelConfigV2s();
                    for (ChannelConfigV2 config : channelConfigV2List) {
                        if (TextUtils.isEmpty(config.getAppId())) {
                            continue;
                        }
                        channelConfigV2s.put(ADConstant.parseChannel(config.getChannelId()), config);
                    }
                    mADConfigV2.setChannelConfigV2s(new ArrayList<>(channelConfigV2s.values()));
                } else {
                    mADConfigV2 = serverADConfigV2;
                }
            }

            mHasLoadAdConfig = true;
        }

        if (mADConfigV2 != null && mADConfigV2.getChannelConfigV2s() != null && mADConfigV2.getChannelConfigV2s().size() > 0) {
            return mADConfigV2;
        } else {
            // won't consider default config parse failed
            return DefaultADConfigManager.getInstance().getDefaultADConfigV2();
        }
    }

    /**
     * Falls back to the Android ID when setup has not run or gave no device id.
     */
    public String getDeviceId() {
        if (mSetupConfig != null && !TextUtils.isEmpty(mSetupConfig.getDeviceId())) {
            return mSetupConfig.getDeviceId();
        }
        return AppUtil.getAndroidIdAsDeviceId(ADApi.getApi().getContext());
    }

    public String getDistributionChannels() {
        if (mSetupConfig != null) {
            return mSetupConfig.getDistributionChannels();
        }
        return "";
    }

    public int getHasLoadLocalADTimes() {
        return mHasLoadLocalADTimes;
    }

    /**
     * Only a non-null server result is cached. A null return means the fetch failed, and the next
     * call tries again.
     */
    public List<LocalADConfig> getLocalADConfig() {
        if (mHasLoadLocalADConfig) {
            return mLocalADConfigs;
        }
        List<LocalADConfig> localADConfigList = ConfigHttpRequestManager.getLocalADConfigsFromServer();
        if (localADConfigList != null) {
            mHasLoadLocalADConfig = true;
            mLocalADConfigs = localADConfigList;
            return mLocalADConfigs;
        }
        return null;
    }

    /**
     * Lists the appId of each configured channel whose implementation is registered and not yet
     * initialised. Returns null when the config has no channels, and an empty map when every
     * channel is missing or already initialised.
     */
    public synchronized Map<String, Param> getNeedInitADParam() {
        ADConfigV2 adConfigV2 = getChannelConfig();
        if (adConfigV2 != null) {
            List<ChannelConfigV2> channelConfigV2s = adConfigV2.getChannelConfigV2s();
            if (channelConfigV2s != null && channelConfigV2s.size() > 0) {
                Map<String, Param> paramMap = new HashMap<>();
                for (ChannelConfigV2 config : channelConfigV2s) {
                    IAD iad = ADApi.getApi().getAllChannelImpl().get(ADConstant.parseChannel(config.getChannelId()));
                    if (iad == null || iad.isInit()) {
                        continue;
                    }
                    Param param = new Param();
                    param.appId = config.getAppId();
                    paramMap.put(ADConstant.parseChannel(config.getChannelId()), param);
                }
                return paramMap;
            }
        }
        return null;
    }

    /**
     * Returns the first position whose type equals adType. If several positions share a type,
     * which one is returned follows the map's iteration order. Returns "" when none matches.
     */
    public String getPosition(int adType) {
        if (mSetupConfig != null && mSetupConfig.getPositions() != null && mSetupConfig.getPositions().size() > 0) {
            for (Map.Entry<String, Integer> entry : mSetupConfig.getPositions().entrySet()) {
                if (adType == entry.getValue()) {
                    return entry.getKey();
                }
            }
            return "";
        } else {
            return "";
        }
    }

    public SetupConfig getSetupConfig() {
        return mSetupConfig;
    }

    public void increaseHasLoadLocalADTimes() {
        this.mHasLoadLocalADTimes++;
    }

    /**
     * Channels with no registered implementation are skipped without notice.
     */
    public void initADs(Map<String, Param> paramMap) {
        if (paramMap == null || paramMap.size() <= 0) {
            return;
        }
        for (Map.Entry<String, Param> entry : paramMap.entrySet()) {
            IAD iad = ADApi.getApi().getAllChannelImpl().get(entry.getKey());
            if (iad != null) {
                iad.initParam(entry.getValue());
            }
        }
    }

    public boolean isTestEnv() {
        if (mSetupConfig != null) {
            return mSetupConfig.isTestEnv();
        }
        return false;
    }

    /**
     * Server-provided channels take priority. For each param whose channel is already present in
     * the current config, the channel is added to a skip list, and only the remaining params are
     * appended. For example, an existing config [ch1] with params {ch1, ch2} gains ch2 only. With
     * no current channels, a config is built from all params.
     */
    public synchronized void onAddLocalParam(Map<String, Param> paramMap) {
        if (paramMap == null || paramMap.size() <= 0) {
            return;
        }
        if (mADConfigV2 != null && mADConfigV2.getChannelConfigV2s() != null && mADConfigV2.getChannelConfigV2s().size() > 0) {
            List<ChannelConfigV2> channelConfigV2List = mADConfigV2.getChannelConfigV2s();
            List<String> channelParams = new ArrayList<>();
            for (ChannelConfigV2 channelConfigV2 : channelConfigV2List) {
                String channel = ADConstant.parseChannel(channelConfigV2.getChannelId());
                if (channelConfigV2 == null || !paramMap.containsKey(channel)) {
                    continue;
                }
                channelParams.add(channel);
            }
            // currently local param rank the lowest, don't cover server param.
            channelConfigV2List.addAll(mapToChannelConfig(paramMap, channelParams));
            mADConfigV2.setChannelConfigV2s(channelConfigV2List);
        } else {
            List<ChannelConfigV2> channelConfigV2List = mapToChannelConfig(paramMap, null);
            if (mADConfigV2 == null) {
                mADConfigV2 = new ADConfigV2();
            }
            mADConfigV2.setChannelConfigV2s(channelConfigV2List);
        }
    }

}
