/*
 * Immutable record of an element being shown, carrying an event id, an action, optional params and
 * details strings, and the shared CommonParams. Callers start from a builder, set the fields and
 * call build. build validates action, and when eventId is empty it logs an error in debug mode
 * only instead of failing.
 */
package com.kwai.middleware.azeroth.logger;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.utils.TextUtils;
import com.kwai.middleware.azeroth.utils.Utils;

/**
 * Element show event interface.
 */
@AutoValue
public abstract class ElementShowEvent {

  /**
   * @deprecated eventId must be set, use {@link #builder(String)} instead.
   */
  @Deprecated
  public static ElementShowEvent.Builder builder() {
    return new AutoValue_ElementShowEvent.Builder()
        .eventId("");
  }

  /**
   * Preferred entry point: it starts from the no-arg builder's "" default and overwrites it, so a
   * null eventId is rejected by the generated non-null setter.
   */
  public static ElementShowEvent.Builder builder(String eventId) {
    return builder().eventId(eventId);
  }

  public abstract String eventId();

  public abstract String action();

  @Nullable
  public abstract String params();

  @Nullable
  public abstract String details();

  public abstract CommonParams commonParams();

  public abstract Builder toBuilder();

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder eventId(String eventId);

    public abstract Builder action(String action);

    public abstract Builder params(@Nullable String params);

    /**
     * The Bundle overload flattens the bundle to a string first. A bare null literal is ambiguous
     * between the two params overloads and needs a cast.
     */
    public Builder params(@Nullable Bundle params) {
      return params(BundleAdapter.flattenBundle(params));
    }

    public abstract Builder details(@Nullable String details);

    public abstract Builder commonParams(CommonParams commonParams);

    abstract ElementShowEvent autoBuild();

    /**
     * The event is still returned when eventId is empty; the log call is only a debug-mode
     * reminder.
     */
    public ElementShowEvent build() {
      ElementShowEvent event = autoBuild();
      Utils.checkNotNullOrEmpty(event.action());
      if (Azeroth.get().isDebugMode() && TextUtils.isEmpty(event.eventId())) {
        Log.e("azeroth", "since azeroth 0.3.6, eventId is must be set"
            + " in ElementShowEvent!! action: " + event.action());
      }
      return event;
    }
  }
}
