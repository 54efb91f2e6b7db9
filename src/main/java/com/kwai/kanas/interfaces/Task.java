/*
 * Immutable task event built through a generated AutoValue builder, preset to an empty event id,
 * type 1, status 0, operation type 1, direction 0 and empty common params. Params may be given as
 * a string or as a Bundle converted to a string. realtime() rewrites the nested common params
 * rather than a field of its own. build() freezes the values, logs an error in debug mode when the
 * event id is empty, and rejects a null or empty action.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.utils.TextUtils;
import com.kwai.middleware.azeroth.utils.Utils;

@AutoValue
public abstract class Task {
  public static Builder builder() {
    return new AutoValue_Task.Builder()
        .eventId("")
        .type(1)
        .status(0)
        .operationType(1)
        .operationDirection(0)
        .commonParams(CommonParams.builder().build());
  }

  public abstract Builder toBuilder();

  public abstract String eventId();
  @Nullable
  public abstract String sessionId();
  public abstract int type();
  public abstract int status();
  public abstract int operationType();
  public abstract int operationDirection();
  public abstract CommonParams commonParams();

  public abstract String action();
  @Nullable
  public abstract String params();
  @Nullable
  public abstract String details();

  @AutoValue.Builder
  public static abstract class Builder {
    /**
     * Set event id of task.
     *
     * @param eventId Event id of task.
     *
     * @return Builder
     */
    public abstract Builder eventId(String eventId);
    /** Session id, if this task event belong to a session */
    public abstract Builder sessionId(@Nullable String sessionId);
    public abstract Builder type(int type);
    public abstract Builder status(int status);
    public abstract Builder operationType(int operationType);
    public abstract Builder operationDirection(int operationDirection);
    /**
     * Package getter used by realtime() to read the current common params; it relies on the
     * default set in builder() or on an earlier commonParams() call.
     */
    abstract CommonParams commonParams();
    public abstract Builder commonParams(CommonParams commonParams);

    public abstract Builder action(String action);
    public Builder params(@Nullable Bundle bundle) {
      return params(BundleParamsUtils.bundleToString(bundle));
    }
    public abstract Builder params(@Nullable String params);
    /** Specify detail content. */
    public abstract Builder details(@Nullable String details);

    abstract Task buildTask();

    /**
     * Mark if this event needs realtime log.
     *
     * @param realtime if this event needs realtime log.
     * @return Builder
     */
    public Builder realtime(boolean realtime) {
      // Rebuilds the common params from their current value with only the realtime flag changed,
      // so a later commonParams() call replaces this flag as well.
      return commonParams(commonParams().toBuilder().realtime(realtime).build());
    }

    public Task build() {
      Task task = buildTask();
      if (Azeroth.get().isDebugMode() && TextUtils.isEmpty(task.eventId())) {
        Log.e("Kanas", "since logsdk 2.8.5, eventId is must be set in TaskEvent",
            new IllegalArgumentException());
      }
      Utils.checkAllNotNullOrEmpty(task.action());
      return task;
    }
  }
}
