package com.kwai.middleware.azeroth.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads optional values of a JsonObject: an absent key, a JSON null or a value of another type gives the
 * default.
 */
public final class JsonUtils {
  public static final JsonParser JSON_PARSER = new JsonParser();

  private JsonUtils() {
  }

  /**
   * The element under the key, or null when absent.
   */
  public static JsonElement optElement(JsonObject object, String key) {
    return object == null ? null : object.get(key);
  }

  public static String optString(JsonObject object, String key, String defaultValue) {
    JsonElement element = optElement(object, key);
    if (element == null || !element.isJsonPrimitive()) {
      return defaultValue;
    }
    return element.getAsString();
  }

  /**
   * A primitive gives its text, an object or array gives its JSON text.
   */
  public static String optStringEvenIfNotPrimitive(JsonObject object, String key, String defaultValue) {
    JsonElement element = optElement(object, key);
    if (element == null || element.isJsonNull()) {
      return defaultValue;
    }
    return element.isJsonPrimitive() ? element.getAsString() : element.toString();
  }

  public static boolean optBoolean(JsonObject object, String key, boolean defaultValue) {
    JsonElement element = optElement(object, key);
    if (element == null || !element.isJsonPrimitive()) {
      return defaultValue;
    }
    try {
      String text = element.getAsString();
      if (element.getAsJsonPrimitive().isBoolean()
          || "true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
        return element.getAsBoolean();
      }
      return defaultValue;
    } catch (RuntimeException e) {
      return defaultValue;
    }
  }

  public static long optLong(JsonObject object, String key, long defaultValue) {
    JsonElement element = optElement(object, key);
    if (element == null || !element.isJsonPrimitive()) {
      return defaultValue;
    }
    try {
      return element.getAsLong();
    } catch (RuntimeException e) {
      return defaultValue;
    }
  }
}
