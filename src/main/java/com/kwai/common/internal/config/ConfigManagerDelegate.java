package com.kwai.common.internal.config;

/**
 * Supplies the publish market and the cp name that CommonConfigManager puts into request headers.
 */
public interface ConfigManagerDelegate {
    String getPublishMarket();

    String getCpName();
}
