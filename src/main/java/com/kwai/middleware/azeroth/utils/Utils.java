/*
 * Argument checks that throw on failure and otherwise return their input, so a check can wrap an
 * expression.
 */
package com.kwai.middleware.azeroth.utils;

/**
 * Argument checks of the event builders.
 */
public final class Utils {
  private Utils() {
  }

  public static <T> T checkNotNull(T value) {
    if (value == null) {
      throw new NullPointerException();
    }
    return value;
  }

  /**
   * Rejects null, and an empty text.
   */
  public static <T> T checkNotNullOrEmpty(T value) {
    checkNotNull(value);
    // Only text is checked for emptiness; an empty collection or array passes.
    if (value instanceof CharSequence && ((CharSequence) value).length() == 0) {
      throw new IllegalArgumentException("empty value");
    }
    return value;
  }

  public static void checkAllNotNullOrEmpty(Object... values) {
    for (Object value : values) {
      checkNotNullOrEmpty(value);
    }
  }
}
