package com.kwai.common.cash;

/**
 * A cash listener the game registers with KwaiAPIFactory.
 */
public interface ICashListener {
}
