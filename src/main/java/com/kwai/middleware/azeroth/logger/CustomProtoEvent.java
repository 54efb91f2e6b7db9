/*
 * Immutable message event for the Azeroth logger: builder() presets only an empty event id, so
 * type, payload and commonParams must all be set before build(), which assembles the value and
 * then requires a non-empty type.
 */
package com.kwai.middleware.azeroth.logger;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Utils;

/**
 * Custom message event: the message type and its payload.
 */
@AutoValue
public abstract class CustomProtoEvent {

  public static CustomProtoEvent.Builder builder() {
    return new AutoValue_CustomProtoEvent.Builder()
        .eventId("");
  }

  @Nullable
  public abstract String eventId();

  public abstract String type();

  public abstract String payload();

  public abstract CommonParams commonParams();

  public abstract Builder toBuilder();

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder eventId(@Nullable String eventId);

    public abstract Builder type(String type);

    public abstract Builder payload(String payload);

    public abstract Builder commonParams(CommonParams commonParams);

    abstract CustomProtoEvent autoBuild();

    /**
     * type must be non-null and non-empty.
     */
    public CustomProtoEvent build() {
      // An unset type, payload or commonParams makes the generated build throw
      // IllegalStateException; an empty type gets past this step.
      CustomProtoEvent event = autoBuild();
      Utils.checkNotNullOrEmpty(event.type());
      return event;
    }
  }
}
