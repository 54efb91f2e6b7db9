package com.kwai.allin.ad;

/**
 * Resolves a game scene name to the channel, ad type and slot id to load for it (ADApi.loadAdByScene).
 */
public interface SceneListener {

    class Info {
        public String channel;
        public int adType;
        public String slotId;
    }

    /** null when the scene is unknown */
    Info getInfo(String scene);
}
