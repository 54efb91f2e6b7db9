/*
 * Copies varargs into a growable ArrayList, unlike the fixed-size list Arrays.asList returns.
 */
package com.kwai.middleware.azeroth.utils;

import java.util.ArrayList;
import java.util.Arrays;

public final class ArrayUtils {
  private ArrayUtils() {
  }

  @SafeVarargs
  public static <T> ArrayList<T> asArrayList(T... items) {
    return new ArrayList<>(Arrays.asList(items));
  }
}
