/*
 * Tracks a retry delay that doubles per failure, capped at ten seconds, and returns to its
 * starting value on reset.
 */
package com.kuaishou.android.vader.channel;

import java.util.concurrent.TimeUnit;

class RetryState {
  private final long initialDelayMs;
  private long retryDelayMs;

  RetryState(long initialDelayMs) {
    this.initialDelayMs = initialDelayMs;
    this.retryDelayMs = initialDelayMs;
  }

  long getDelay() {
    return retryDelayMs;
  }

  void increaseDelay() {
    retryDelayMs *= 2;
    // For example, 3000 ms doubles to 6000, then 12000 is cut to 10000.
    retryDelayMs = Math.min(retryDelayMs, TimeUnit.SECONDS.toMillis(10));
  }

  void reset() {
    retryDelayMs = initialDelayMs;
  }
}
