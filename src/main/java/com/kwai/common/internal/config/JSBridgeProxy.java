package com.kwai.common.internal.config;

/**
 * A game-supplied proxy for the web pages' JS bridge, handed in through the GlobalConfigListener
 * and read with CommonConfigManager.getJSBridgeProxy().
 */
public interface JSBridgeProxy {
}
