package com.kwai.common.internal.config;

import android.text.TextUtils;

import com.kwai.common.GameEnvConfig;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.KwaiGameSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's running configuration: app id, channel, publish market, live id and name, login scope.
 * A value not set yet is read from the developer config (allin_developer_config.properties) or,
 * for the channel, from the channel plug-in.
 */
public class CommonConfig {
    private static final String DEFAULT_MARKET = "default";
    private static final CommonConfig sInstance = new CommonConfig();

    private String mAppId;
    private String mChannel;
    private String mChannelSdkVersion;
    private String mPublishAppMarket;
    private Integer mLiveId;
    private String mLiveAppName;
    private boolean mHasChange;
    private List<String> mScope = new ArrayList<>();

    public static CommonConfig getInstance() {
        return sInstance;
    }

    /**
     * The market written in the developer config, "default" when it names none.
     */
    public static String getPublishAppMarketFromProfile() {
        return property(KwaiGameConstant.PUBLISH_APP_MARKET, DEFAULT_MARKET);
    }

    public String getAppId() {
        return mAppId == null ? "" : mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getChannel() {
        return TextUtils.isEmpty(mChannel) ? KwaiGameSDK.getChannel() : mChannel;
    }

    public String getChannelSdkVersion() {
        return TextUtils.isEmpty(mChannelSdkVersion) ? KwaiGameSDK.getChannelVersion() : mChannelSdkVersion;
    }

    public String getPublishAppMarket() {
        return TextUtils.isEmpty(mPublishAppMarket) ? getPublishAppMarketFromProfile() : mPublishAppMarket;
    }

    public void setPublishAppMarket(String publishAppMarket) {
        mPublishAppMarket = publishAppMarket;
    }

    /**
     * 0 when neither the config nor a refresh names a live id.
     */
    public int getLiveId() {
        if (mLiveId == null && GlobalData.getContext() != null) {
            mLiveId = parseInt(property(KwaiGameConstant.KEY_LIVE_ID, "0"));
        }
        return mLiveId == null ? 0 : mLiveId;
    }

    public String getLiveAppName() {
        if (mLiveAppName == null && GlobalData.getContext() != null) {
            mLiveAppName = property(KwaiGameConstant.KEY_LIVE_APP_NAME, "");
        }
        return mLiveAppName == null ? "" : mLiveAppName;
    }

    /**
     * 1 when the channel's game id differs from the default app id, else 0.
     */
    public int getHasChange() {
        return mHasChange ? 1 : 0;
    }

    public void setHasChange(boolean hasChange) {
        mHasChange = hasChange;
    }

    /**
     * Replaces the whole scope list.
     */
    public void setScope(List<String> scope) {
        mScope = scope == null ? new ArrayList<String>() : new ArrayList<>(scope);
    }

    /**
     * The scopes joined with ",", as a game token carries them.
     */
    public String getLoginScope() {
        return TextUtils.join(",", mScope);
    }

    public GameEnvConfig.KanasAgent getKanasAgent() {
        return GameEnvConfig.getKanasAgent();
    }

    /**
     * Takes the known keys of the map (app id, live id and name, publish market, channel sdk
     * version); other keys are ignored.
     */
    public void refresh(Map<String, String> map) {
        if (map == null) {
            return;
        }
        if (map.containsKey(KwaiGameConstant.KEY_APP_ID)) {
            mAppId = map.get(KwaiGameConstant.KEY_APP_ID);
        }
        if (map.containsKey(KwaiGameConstant.KEY_LIVE_ID)) {
            mLiveId = parseInt(map.get(KwaiGameConstant.KEY_LIVE_ID));
        }
        if (map.containsKey(KwaiGameConstant.KEY_LIVE_APP_NAME)) {
            mLiveAppName = map.get(KwaiGameConstant.KEY_LIVE_APP_NAME);
        }
        if (map.containsKey(KwaiGameConstant.PUBLISH_APP_MARKET)) {
            mPublishAppMarket = map.get(KwaiGameConstant.PUBLISH_APP_MARKET);
        }
        if (map.containsKey(KwaiGameConstant.CHANNEL_SDK_VERSION)) {
            mChannelSdkVersion = map.get(KwaiGameConstant.CHANNEL_SDK_VERSION);
        }
    }

    /**
     * A detached copy of the plain values, without the game's agent.
     */
    public CommonConfig toLiteConfig() {
        CommonConfig lite = new CommonConfig();
        lite.mAppId = getAppId();
        lite.mChannel = getChannel();
        lite.mChannelSdkVersion = getChannelSdkVersion();
        lite.mPublishAppMarket = getPublishAppMarket();
        lite.mLiveId = getLiveId();
        lite.mLiveAppName = getLiveAppName();
        lite.mHasChange = mHasChange;
        lite.mScope = new ArrayList<>(mScope);
        return lite;
    }

    /**
     * The developer config is read only once the application is known: read earlier, GlobalData
     * would keep an empty config for good.
     */
    private static String property(String key, String defaultValue) {
        return GlobalData.getContext() == null ? defaultValue : GlobalData.getPropertieByKey(key, defaultValue);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
