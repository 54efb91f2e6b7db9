/*
 * Holds the ad configuration parsed from a server JSON response: the no-network playback strategy,
 * the cap on locally cached videos, the show order, per-slot flags for clearing expired cache, and
 * the list of channel configs. The JSON constructor only applies values when "result" is 1;
 * otherwise every field keeps its default. Channel configs are kept as a list, and
 * getChannelConfigV2 rebuilds them into a lookup by parsed channel name on each call.
 */
package com.kwai.allin.ad.config.model;

import android.text.TextUtils;

import com.kwai.allin.ad.ADConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告配置
 */
public class ADConfigV2 {

    /**
     * 无网状态的时候，如果有缓存，则播放缓存，默认
     */
    public static final int NO_INTERNET_STRATEGY_PLAY_LOCAL = 1;
    /**
     * 无网状态的时候，如果有预加载广告，则使用预加载广告进行播放
     */
    public static final int NO_INTERNET_STRATEGY_PLAY_PRE_LOAD_AD = 2;
    /**
     * 广告播放策略：始终播放第一个，默认
     */
    public static final int AD_SHOW_STRATEGY_ALWAYS_PLAY_FIRST = 1;
    /**
     * 广告播放策略：按顺序播放
     */
    public static final int AD_SHOW_STRATEGY_PLAY_ORDER = 2;
    /**
     * 默认的本地缓存视频数量上限
     */
    public static final int DEFAULT_LOCAL_VIDEO_LIMIT = 10;
    /**
     * 无网状态下的广告展示策略
     * if this field is empty,local replay strategy is set
     */
    private int noInternetStrategy = NO_INTERNET_STRATEGY_PLAY_LOCAL;
    /**
     * 服务端返回的本地缓存视频数量上限
     */
    private int localVideoLimit = DEFAULT_LOCAL_VIDEO_LIMIT;
    /**
     * 广告播放策略
     */
    private int aDShowStrategy = AD_SHOW_STRATEGY_ALWAYS_PLAY_FIRST;

    //预留字段，是否禁用自定义UI
    private boolean disableCustomUI = false;

    /**
     * Replaced by the parsed list in the JSON constructor and settable to null through
     * setChannelConfigV2s, which is why the readers below check for null.
     */
    private List<ChannelConfigV2> channelConfigV2s = new ArrayList<>();

    //广告位清除缓存的广告位字段
    private Map<Integer, Boolean> expCacheADSwitch = new HashMap<>();

    public ADConfigV2() {

    }

    /**
     * Each of the three ints is overwritten only when nonzero, because optInt returns 0 for a
     * missing key; for example "local_video_limit":0 or no such key keeps the limit at 10.
     */
    public ADConfigV2(JSONObject jsonObject) {
        if (jsonObject != null && (1 == jsonObject.optInt("result"))) {
            if (0 != jsonObject.optInt("no_internet_strategy")) {
                noInternetStrategy = jsonObject.optInt("no_internet_strategy");
            }
            if (0 != jsonObject.optInt("local_video_limit")) {
                localVideoLimit = jsonObject.optInt("local_video_limit");
            }
            if (0 != jsonObject.optInt("show_strategy")) {
                aDShowStrategy = jsonObject.optInt("show_strategy");
            }

            parseADCacheSwitch(jsonObject);
            //广告位配置
            this.channelConfigV2s = ChannelConfigV2.getChannelConfigs(jsonObject);
        }
    }

    /**
     * Reads "sdk_clear_exp_cache", an object whose keys are slot ids and whose values are
     * booleans; values that cannot be read as a boolean become false. A key that is not an integer
     * throws from parseInt, and the catch stops the loop, so the remaining keys are skipped but
     * entries already stored stay.
     */
    private void parseADCacheSwitch(JSONObject jobj){
        try {
            JSONObject cacheSwitch = jobj.optJSONObject("sdk_clear_exp_cache");
            if(cacheSwitch!=null){
                Iterator<String> it = cacheSwitch.keys();
                if(it!=null){
                    while (it.hasNext()){
                        String slotId = it.next();
                        boolean clearExpCache = cacheSwitch.optBoolean(slotId,false);
                        expCacheADSwitch.put(Integer.parseInt(slotId),clearExpCache);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getADShowStrategy() {
        return aDShowStrategy;
    }

    /**
     * Returns null rather than an empty map when there are no channel configs; when two configs
     * parse to the same channel key, the later one in the list replaces the earlier.
     */
    public Map<String, ChannelConfigV2> getChannelConfigV2() {
        Map<String, ChannelConfigV2> map = null;
        if (channelConfigV2s != null && channelConfigV2s.size() > 0) {
            map = new HashMap<>(channelConfigV2s.size());
            for (ChannelConfigV2 channelConfigV2 : channelConfigV2s) {
                map.put(ADConstant.parseChannel(channelConfigV2.getChannelId()), channelConfigV2);
            }
        }
        return map;
    }

    public List<ChannelConfigV2> getChannelConfigV2s() {
        return channelConfigV2s;
    }

    public int getLocalVideoLimit() {
        return localVideoLimit;
    }

    public int getNoInternetStrategy() {
        return noInternetStrategy;
    }

    /**
     * True when at least one channel has a non-empty app id; false for a null or empty list.
     */
    public boolean hasSetAppID() {
        if (channelConfigV2s != null && channelConfigV2s.size() > 0) {
            boolean hasId = false;
            for (ChannelConfigV2 channelConfigV2 : channelConfigV2s) {
                if (!TextUtils.isEmpty(channelConfigV2.getAppId())) {
                    hasId = true;
                }
            }
            return hasId;
        }
        return false;
    }

    /**
     * Slots with no entry in the parsed switch map give false.
     */
    public boolean isClearExpCacheAD(int adSlotid){
        Boolean isClean = expCacheADSwitch.get(adSlotid);
        if(isClean==null){
            return false;
        }
        return isClean;
    }

    public void setADShowStrategy(int aDShowStrategy) {
        this.aDShowStrategy = aDShowStrategy;
    }

    public void setChannelConfigV2s(List<ChannelConfigV2> channelConfigV2s) {
        this.channelConfigV2s = channelConfigV2s;
    }

    public void setLocalVideoLimit(int localVideoLimit) {
        this.localVideoLimit = localVideoLimit;
    }

    public void setNoInternetStrategy(int noInternetStrategy) {
        this.noInternetStrategy = noInternetStrategy;
    }

}
