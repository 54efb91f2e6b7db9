package com.kwai.opensdk.kwaigame.client.live;

/**
 * The game's live-stream handler, set through KwaiAPIFactory.setLiveHandler and held weakly there.
 */
public interface ILiveHandler {
}
