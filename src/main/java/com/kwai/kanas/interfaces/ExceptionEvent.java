/*
 * Immutable exception log event built through a generated AutoValue builder. builder() presets
 * empty common params and type 2. throwable() turns a Throwable into its stack-trace text as the
 * message and sets type 2 again. build() rejects an event whose message is null or empty.
 */
package com.kwai.kanas.interfaces;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Utils;

@AutoValue
public abstract class ExceptionEvent {
  public static Builder builder() {
    return new AutoValue_ExceptionEvent.Builder()
        .commonParams(CommonParams.builder().build())
        .type(2);
  }

  public abstract Builder toBuilder();

  @Nullable
  public abstract String eventId();

  public abstract CommonParams commonParams();

  public abstract String message();

  public abstract int type();

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder eventId(@Nullable String eventId);

    public abstract Builder commonParams(CommonParams commonParams);

    public abstract Builder message(String message);

    /**
     * Overrides any earlier type() call with 2, so call type() after this one to use another
     * value.
     */
    public Builder throwable(Throwable throwable) {
      message(Log.getStackTraceString(throwable));
      return type(2);
    }

    public abstract Builder type(int type);

    abstract ExceptionEvent buildExceptionEvent();

    public ExceptionEvent build() {
      ExceptionEvent exceptionEvent = buildExceptionEvent();
      Utils.checkNotNullOrEmpty(exceptionEvent.message());
      return exceptionEvent;
    }
  }
}
