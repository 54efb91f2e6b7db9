/*
 * Immutable statistics event: builder() presets an empty event id and the default CommonParams,
 * the caller sets key and an optional value, and build() assembles it and then requires a
 * non-empty key.
 */
package com.kwai.kanas.interfaces;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Utils;

@AutoValue
public abstract class CustomStatEvent {
  public static Builder builder() {
    return new AutoValue_CustomStatEvent.Builder()
        .eventId("")
        .commonParams(CommonParams.builder().build());
  }

  public abstract Builder toBuilder();

  @Nullable
  public abstract String eventId();
  public abstract CommonParams commonParams();
  public abstract String key();
  @Nullable
  public abstract String value();

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder eventId(@Nullable String eventId);

    public abstract Builder commonParams(CommonParams commonParams);

    public abstract Builder key(String key);

    public abstract Builder value(@Nullable String value);

    abstract CustomStatEvent buildCustomStatEvent();

    public CustomStatEvent build() {
      // The generated build throws IllegalStateException when key was never set; value may stay
      // unset and then reads null, since it is @Nullable.
      CustomStatEvent event = buildCustomStatEvent();
      // The key must be non-null and non-empty.
      Utils.checkNotNullOrEmpty(event.key());
      return event;
    }
  }
}
