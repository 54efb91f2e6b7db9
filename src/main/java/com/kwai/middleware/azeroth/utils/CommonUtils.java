/*
 * Holds one Gson instance shared by callers such as IKwaiLogger's map overload.
 */
package com.kwai.middleware.azeroth.utils;

import com.google.gson.Gson;

public final class CommonUtils {
  /** The shared Gson. */
  public static final Gson GSON = new Gson();

  private CommonUtils() {
  }
}
