package com.kwai.opensdk.allin.internal.bind;

/**
 * A bind listener the game registers with KwaiAPIFactory.
 */
public interface IBindListener {
}
