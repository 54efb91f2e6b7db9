/*
 * Immutable message event: builder() presets an empty event id and the default CommonParams, the
 * caller sets type and payload, and build() assembles the value and then requires a non-empty
 * type.
 */
package com.kwai.kanas.interfaces;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Utils;

@AutoValue
public abstract class CustomProtoEvent {
  public static Builder builder() {
    return new AutoValue_CustomProtoEvent.Builder()
        .eventId("")
        .commonParams(CommonParams.builder().build());
  }

  public abstract Builder toBuilder();

  @Nullable
  public abstract String eventId();
  public abstract CommonParams commonParams();
  public abstract String type();
  public abstract String payload();

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder eventId(@Nullable String eventId);

    public abstract Builder commonParams(CommonParams commonParams);

    public abstract Builder type(String type);

    public abstract Builder payload(String payload);

    abstract CustomProtoEvent buildCustomProtoEvent();

    public CustomProtoEvent build() {
      // The generated build throws IllegalStateException when type or payload was never set, as
      // neither accepts null; only after that is emptiness checked.
      CustomProtoEvent event = buildCustomProtoEvent();
      // The type must be non-null and non-empty.
      Utils.checkNotNullOrEmpty(event.type());
      return event;
    }
  }
}
