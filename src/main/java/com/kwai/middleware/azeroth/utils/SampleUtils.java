package com.kwai.middleware.azeroth.utils;

import java.util.Random;

/**
 * Sampling of events: an event with ratio r is kept with probability r.
 */
public final class SampleUtils {
  private static final Random RANDOM = new Random();

  private SampleUtils() {
  }

  /**
   * Ratios of 1 or more keep every event, 0 or less keep none.
   */
  public static boolean sample(float ratio) {
    return ratio >= 1f || RANDOM.nextFloat() < ratio;
  }
}
