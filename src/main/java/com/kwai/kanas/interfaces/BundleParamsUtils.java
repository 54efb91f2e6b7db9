package com.kwai.kanas.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * Turns a Bundle into the JSON text stored in an event's params.
 */
public final class BundleParamsUtils {
  private BundleParamsUtils() {
  }

  /**
   * Each key becomes a JSON member holding its value (JSONObject.wrap: strings, numbers, booleans,
   * arrays and collections keep their JSON form, anything else its text); a null Bundle gives null.
   * Example: {level=5, name=x} gives {"level":5,"name":"x"}.
   */
  @Nullable
  public static String bundleToString(@Nullable Bundle bundle) {
    if (bundle == null) {
      return null;
    }
    JSONObject object = new JSONObject();
    for (String key : bundle.keySet()) {
      try {
        Object value = bundle.get(key);
        Object wrapped = JSONObject.wrap(value);
        object.put(key, wrapped != null ? wrapped : String.valueOf(value));
      } catch (Exception ignored) {
        // Only a non-finite number is refused; it is left out.
      }
    }
    return object.toString();
  }
}
