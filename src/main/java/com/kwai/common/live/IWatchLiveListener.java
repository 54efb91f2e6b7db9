package com.kwai.common.live;

/**
 * A listener the game registers (KwaiAPIFactory.registerWatchLiveListener) for the live broadcasts
 * its players watch.
 */
public interface IWatchLiveListener {
}
