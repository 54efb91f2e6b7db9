package com.kwai.middleware.azeroth.utils;

/**
 * String helpers that need no Android classes.
 */
public final class TextUtils {
  private TextUtils() {
  }

  public static boolean isEmpty(CharSequence text) {
    return text == null || text.length() == 0;
  }

  public static String emptyIfNull(String text) {
    return text == null ? "" : text;
  }
}
