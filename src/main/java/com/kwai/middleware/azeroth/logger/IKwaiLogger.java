/*
 * Implementers supply the abstract event, page and package methods. The default overloads build
 * events from plain arguments and funnel them into addCustomStatEvent(CustomStatEvent) or
 * addExceptionEvent(ExceptionEvent). Each one builds fresh CommonParams from the given sdkName and
 * subBiz, keeping the NATIVE, unencrypted, non-realtime, ratio 1 defaults.
 */
package com.kwai.middleware.azeroth.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.kwai.middleware.azeroth.utils.CommonUtils;

import java.util.Map;

/**
 * The logger Azeroth hands its events to (see Azeroth#setLogger). The convenience overloads have default
 * bodies that funnel into addCustomStatEvent(CustomStatEvent) and addExceptionEvent(ExceptionEvent); the
 * same bodies stand in IKwaiLogger$$CC as static methods.
 */
public interface IKwaiLogger {

  void addCustomProtoEvent(CustomProtoEvent event);

  void addCustomStatEvent(CustomStatEvent event);

  default void addCustomStatEvent(@Nullable String sdkName, @NonNull String key, String value) {
    // A missing subBiz becomes the empty string, matching the builder default.
    addCustomStatEvent(sdkName, "", key, value);
  }

  default void addCustomStatEvent(@Nullable String sdkName, @Nullable String subBiz, @NonNull String key, String value) {
    // A null key throws NullPointerException and an empty key IllegalArgumentException; a null
    // value is allowed.
    addCustomStatEvent(CustomStatEvent.builder().commonParams(CommonParams.builder().sdkName(sdkName).subBiz(subBiz).build()).key(key).value(value).build());
  }

  default void addCustomStatEvent(@Nullable String sdkName, @Nullable String subBiz, @NonNull String key, JsonObject value) {
    // A null JsonObject is sent as an empty string, not null; otherwise its compact JSON text,
    // e.g. {"a":1}.
    addCustomStatEvent(sdkName, subBiz, key, value == null ? "" : value.toString());
  }

  default void addCustomStatEvent(@Nullable String sdkName, @Nullable String subBiz, @NonNull String key, Map<String, String> value) {
    // A null map becomes an empty string; otherwise Gson writes it as a JSON object, e.g. {k=v}
    // gives {"k":"v"}.
    addCustomStatEvent(sdkName, subBiz, key, value == null ? "" : CommonUtils.GSON.toJson(value));
  }

  /**
   * @deprecated use {@link #addElementShowEvent(ElementShowEvent, PageTag)}.
   */
  @Deprecated
  default void addElementShowEvent(ElementShowEvent event) {
    // A null PageTag is passed, so the two-argument form decides what a missing page means.
    addElementShowEvent(event, null);
  }

  void addElementShowEvent(ElementShowEvent event, @Nullable PageTag pageTag);

  void addExceptionEvent(ExceptionEvent event);

  default void addExceptionEvent(@Nullable String sdkName, @Nullable String subBiz, @NonNull String message, @ExceptionType int type) {
    addExceptionEvent(ExceptionEvent.builder().commonParams(CommonParams.builder().sdkName(sdkName).subBiz(subBiz).build()).message(message).type(type).build());
  }

  default void addExceptionEvent(@Nullable String sdkName, @Nullable String subBiz, @NonNull Throwable t) {
    // The stack trace text of t, as Log.getStackTraceString gives it, is logged with type
    // EXCEPTION.
    addExceptionEvent(sdkName, subBiz, Log.getStackTraceString(t), ExceptionType.EXCEPTION);
  }

  default void addExceptionEvent(@Nullable String sdkName, @NonNull Throwable t) {
    addExceptionEvent(sdkName, "", t);
  }

  /**
   * @deprecated use {@link #addTaskEvent(TaskEvent, PageTag)}.
   */
  @Deprecated
  default void addTaskEvent(TaskEvent event) {
    addTaskEvent(event, null);
  }

  void addTaskEvent(TaskEvent event, @Nullable PageTag pageTag);

  @Nullable
  ElementPackage buildElementPackage(String action, String params);

  @Nullable
  ElementPackage buildReferElementPackage(@Nullable PageTag pageTag);

  @Nullable
  UrlPackage buildReferUrlPackage(@Nullable PageTag pageTag);

  @Nullable
  UrlPackage buildUrlPackage(@Nullable PageTag pageTag);

  void setCurrentPage(Page page);
}
