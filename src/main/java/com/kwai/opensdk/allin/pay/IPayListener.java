package com.kwai.opensdk.allin.pay;

import com.kwai.common.pay.AllInPayListener;

/**
 * A pay listener the game registers with KwaiAPIFactory.
 */
public interface IPayListener extends AllInPayListener {
}
