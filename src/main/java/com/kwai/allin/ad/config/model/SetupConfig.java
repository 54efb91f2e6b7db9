/*
 * Carries the setup parameters: app id, channel id, optional distribution channel name,
 * test-environment flag, optional device id, and a map from position key to ad type. The
 * five-argument constructor delegates with an empty device id, and isTestEnv reports the debugMode
 * flag.
 */
package com.kwai.allin.ad.config.model;

import java.util.HashMap;
import java.util.Map;

public class SetupConfig {

    //app id
    private String appId;
    /**
     * 渠道id
     */
    private String channel;
    /**
     * 联运渠道名,选填
     */
    private String distributionChannels;
    /**
     * 是否是测试环境
     * true 测试环境
     * false 正式环境，默认是正式环境
     */
    private boolean debugMode;

    /**
     * 设备id，可选
     */

    private String deviceId;

    private Map<String, Integer> positions = new HashMap<String, Integer>();


    /**
     * Positions are copied into this object's own map, so later changes to the caller's map are
     * not seen; a null or empty argument leaves it empty.
     */
    public SetupConfig(String appId, String channel, String distributionChannels, boolean debugMode, String deviceId, Map<String, Integer> positions) {
        this.appId = appId;
        this.channel = channel;
        this.distributionChannels = distributionChannels;
        this.debugMode = debugMode;
        this.positions.clear();
        this.deviceId = deviceId;
        if (positions != null && positions.size() > 0) {
            this.positions.putAll(positions);
        }
    }

    public SetupConfig(String appId, String channel, String distributionChannels, boolean debugMode, Map<String, Integer> positions) {
        this(appId, channel, distributionChannels, debugMode, "", positions);
    }

    /**
     * 增加需要播放视频的广告位
     *
     * @param positions key为广告位标识,value为广告类型
     */
    public void addPositions(Map<String, Integer> positions) {
        // The field is set in its declaration, so the copying branch is the one the constructors
        // lead to; if the field were null the caller's map would be stored by reference. A null
        // argument makes putAll throw NullPointerException.
        if (this.positions == null) {
            this.positions = positions;
        } else {
            this.positions.putAll(positions);
        }
    }

    /**
     * 获取appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取渠道id
     */
    public String getChannel() {
        return channel;
    }

    /**
     * 获取deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 获取联运渠道名
     */
    public String getDistributionChannels() {
        return distributionChannels;
    }

    /**
     * 获取postion
     */
    public Map<String, Integer> getPositions() {
        // Returns the internal map itself, so changes made by the caller change this config.
        return positions;
    }

    /**
     * 获取是否是测试环境
     */
    public boolean isTestEnv() {
        return debugMode;
    }
}
