package com.kwai.common.internal.model;

/**
 * The game's app id and key with one password-free login carrier (see PWFreeType).
 */
public class PWFreeParam {
    private final String appId;
    private final String appKey;

    public PWFreeParam(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
