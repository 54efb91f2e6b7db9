/*
 * Immutable exception report holding a message, a type name, an optional event id and
 * CommonParams. convertFrom turns integer exception codes into type names. The builder defaults
 * the type to code 2, which maps to "EXCEPTION".
 */
package com.kwai.middleware.azeroth.logger;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Utils;

/**
 * Exception event interface.
 */
@AutoValue
public abstract class ExceptionEvent {

  public static ExceptionEvent.Builder builder() {
    return new AutoValue_ExceptionEvent.Builder()
        .type(2);
  }

  /**
   * Code 2 has no case of its own, so it falls to the default like any unlisted code. For example,
   * 5 gives "OOM", while 2 or 9 give "EXCEPTION".
   */
  public static String convertFrom(@ExceptionType int type) {
    switch (type) {
      case 0:
        return "UNKNOWN_TYPE";
      case 1:
        return "CRASH";
      case 3:
        return "ANR";
      case 4:
        return "NATIVE_CRASH";
      case 5:
        return "OOM";
      case 6:
        return "FLUTTER_EXCEPTION";
      case 7:
        return "OOM_STACKS";
      default:
        return "EXCEPTION";
    }
  }

  @Nullable
  public abstract String eventId();

  public abstract String message();

  public abstract String type();

  /**
   * Has no default, so leaving it unset makes autoBuild fail under AutoValue's rule for required
   * properties.
   */
  public abstract CommonParams commonParams();

  public abstract Builder toBuilder();

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder eventId(@Nullable String eventId);

    public abstract Builder message(String message);

    public abstract Builder type(String type);

    public Builder type(@ExceptionType int type) {
      return type(convertFrom(type));
    }

    /**
     * Stores the full stack trace text as the message and resets the type to code 2, so call type
     * after throwable to report a different kind.
     */
    public Builder throwable(Throwable throwable) {
      return message(Log.getStackTraceString(throwable)).type(2);
    }

    public abstract Builder commonParams(CommonParams commonParams);

    abstract ExceptionEvent autoBuild();

    public ExceptionEvent build() {
      ExceptionEvent event = autoBuild();
      Utils.checkNotNullOrEmpty(event.message());
      return event;
    }
  }
}
