/*
 * Turns the "ad_drift" object of a server response into a map from ad type, the integer form of
 * each key, to its list of channel slot configs. For key 4 it also writes the first entry's
 * channel, that channel's app id and its slot id to shared preferences, taking the app id from the
 * channel config currently held by ADConfigManagerV2. That config therefore has to be loaded
 * before this constructor runs, or the splash entries are written as empty strings.
 */
package com.kwai.allin.ad.config.model;

import com.kwai.allin.ad.ADConstant;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.config.ADConfigManagerV2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADDriftV2 {

    private static final String TAG = "ADDriftV2";

    /**
     * Keyed by ad type; stays empty when the response is rejected or parsing fails before any key
     * is stored.
     */
    private Map<Integer, List<ChannelSlotIdConfigV2>> configs = new HashMap<>();

    public ADDriftV2() {

    }

    /**
     * getJSONObject throws when "ad_drift" is missing, and getJSONArray throws when a value is not
     * an array; the outer catch then abandons all remaining keys. The inner catch covers a
     * non-numeric key or a failure while saving the splash config and skips only that key. The put
     * runs before saveSplashConfig, so the type 4 list is stored even if saving fails.
     */
    public ADDriftV2(JSONObject jsonObject) {
        //将服务器返回的广告位配置转换成本地配置
        if (jsonObject != null && (1 == jsonObject.optInt("result"))) {
            try {
                JSONObject driftArray = jsonObject.getJSONObject("ad_drift");
                Iterator<String> ipter = driftArray.keys();
                if (ipter != null) {
                    while (ipter.hasNext()) {
                        String key = ipter.next();
                        JSONArray value = driftArray.getJSONArray(key);
                        if (value != null) {
                            List<ChannelSlotIdConfigV2> driftChannelConfigs = ChannelSlotIdConfigV2.getSlotIds(value);
                            if (driftChannelConfigs != null) {
                                try {
                                    this.configs.put(Integer.parseInt(key), driftChannelConfigs);
                                    //开屏广告拆解
                                    if (4 == Integer.parseInt(key)) {
                                        saveSplashConfig(driftChannelConfigs);
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "" + e.getMessage());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
    }

    /**
     * 保存开屏配置：第一个slot对应的渠道、该渠道的appid和slot id
     */
    private void saveSplashConfig(List<ChannelSlotIdConfigV2> driftChannelConfig) {
        // Only the first slot config is used. If no matching channel config is found, whether
        // because the map is null, empty or lacks that channel, all three preference keys are
        // cleared to empty strings so no stale splash channel is left behind.
        if (driftChannelConfig != null && driftChannelConfig.size() > 0) {
            ChannelSlotIdConfigV2 channelSlotIdConfigV2 = driftChannelConfig.get(0);
            Map<String, ChannelConfigV2> channelConfigV2Map = ADConfigManagerV2.getInstance().getChannelConfig().getChannelConfigV2();

            ChannelConfigV2 channelConfig = null;
            if (channelConfigV2Map != null && channelConfigV2Map.size() > 0) {
                channelConfig = channelConfigV2Map.get(ADConstant.parseChannel(channelSlotIdConfigV2.getChannelId()));
            }
            if (channelConfig == null) {
                //未找到对应的渠道配置,清空开屏配置
                AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext(), "config_splash_channel", "");
                AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext(), "config_splash_app_id", "");
                AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext(), "config_splash_params", "");
                return;
            }
            String appId = channelConfig.getAppId();
            //这里开启开屏拆解
            AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext(), "config_splash_channel", ADConstant.parseChannel(channelSlotIdConfigV2.getChannelId()));
            AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext(), "config_splash_app_id", appId);
            AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext(), "config_splash_params", channelSlotIdConfigV2.getSlotId());
        }
    }

    public Map<Integer, List<ChannelSlotIdConfigV2>> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<Integer, List<ChannelSlotIdConfigV2>> configs) {
        this.configs = configs;
    }
}
