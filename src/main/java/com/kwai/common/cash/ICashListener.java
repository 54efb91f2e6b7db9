package com.kwai.common.cash;

import com.kwai.common.pay.AllInCashListener;

/**
 * A cash listener the game registers with KwaiAPIFactory.
 */
public interface ICashListener extends AllInCashListener {
}
