package com.kwai.middleware.azeroth.logger;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * Turns a Bundle into the JSON text stored in an event's params.
 */
public final class BundleAdapter {
  private BundleAdapter() {
  }

  /**
   * Each key becomes a JSON member holding the text of its value; a null Bundle gives null.
   * Example: {a=1, b=x} gives {"a":"1","b":"x"}.
   */
  @Nullable
  public static String flattenBundle(@Nullable Bundle bundle) {
    if (bundle == null) {
      return null;
    }
    JsonObject object = new JsonObject();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      object.addProperty(key, value == null ? null : String.valueOf(value));
    }
    return object.toString();
  }
}
