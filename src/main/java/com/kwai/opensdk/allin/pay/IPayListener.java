package com.kwai.opensdk.allin.pay;

/**
 * A pay listener the game registers with KwaiAPIFactory.
 */
public interface IPayListener {
}
