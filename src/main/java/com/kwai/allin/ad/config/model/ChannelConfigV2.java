package com.kwai.allin.ad.config.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad channel of the app: its SDK id (ADConstant.AD_CHANNEL_*_ID) and the app id the game has
 * there.
 */
public class ChannelConfigV2 {
    private int channelId;
    private String appId;

    public ChannelConfigV2() {
    }

    /**
     * The "ad_products" array of a config answer, each {"ad_product": sdk id, "app_id": ...}. Empty
     * when the array is absent.
     */
    public static List<ChannelConfigV2> getChannelConfigs(JSONObject jsonObject) {
        List<ChannelConfigV2> result = new ArrayList<>();
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray("ad_products");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                ChannelConfigV2 config = new ChannelConfigV2();
                config.setChannelId(item.optInt("ad_product"));
                config.setAppId(item.optString("app_id"));
                result.add(config);
            }
        }
        return result;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
