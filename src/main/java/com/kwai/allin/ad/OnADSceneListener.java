package com.kwai.allin.ad;

/**
 * Listener for every ad type, as the game passes it to ADApi (load, show, click, completion, reward, close).
 */
public abstract class OnADSceneListener extends OnADRewardListener {
}
