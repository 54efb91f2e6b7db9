/*
 * Immutable statistics event for the Azeroth logger: builder() presets only an empty event id, so
 * key and commonParams must be set, value may stay null, and build() assembles the value and then
 * requires a non-empty key.
 */
package com.kwai.middleware.azeroth.logger;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Utils;

/**
 * Custom statistics event: a key and its value.
 */
@AutoValue
public abstract class CustomStatEvent {

  public static CustomStatEvent.Builder builder() {
    return new AutoValue_CustomStatEvent.Builder()
        .eventId("");
  }

  @Nullable
  public abstract String eventId();

  public abstract String key();

  @Nullable
  public abstract String value();

  public abstract CommonParams commonParams();

  public abstract Builder toBuilder();

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder eventId(@Nullable String eventId);

    public abstract Builder key(String key);

    public abstract Builder value(@Nullable String value);

    public abstract Builder commonParams(CommonParams commonParams);

    abstract CustomStatEvent autoBuild();

    /**
     * key must be non-null and non-empty.
     */
    public CustomStatEvent build() {
      // The generated build throws IllegalStateException for an unset key or commonParams; value,
      // being @Nullable, reads null when never set.
      CustomStatEvent event = autoBuild();
      Utils.checkNotNullOrEmpty(event.key());
      return event;
    }
  }
}
