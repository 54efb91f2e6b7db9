package com.kwai.common.live;

/**
 * A listener the game registers (KwaiAPIFactory.registerLiveListener) for its own live broadcasts.
 */
public interface ILiveListener {
}
