/*
 * Immutable record of a task or user operation. It carries an event id, an action, a type, a
 * status, an operation type and direction, an optional session id, params, details and
 * CommonParams. The builder presets eventId to "" and the four classification fields to background
 * task, unknown status, unknown operation and unknown direction, so only action and commonParams
 * must be supplied. build validates action, and when eventId is empty it logs, in debug mode only,
 * instead of failing. The nested annotation types list the allowed string values and are kept in
 * source only.
 */
package com.kwai.middleware.azeroth.logger;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.utils.TextUtils;
import com.kwai.middleware.azeroth.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Task event interface.
 */
@AutoValue
public abstract class TaskEvent {

  /**
   * @deprecated eventId must be set, use {@link #builder(String)} instead.
   */
  @Deprecated
  public static TaskEvent.Builder builder() {
    return new AutoValue_TaskEvent.Builder()
        .eventId("")
        .type(Type.BACKGROUND_TASK_EVENT)
        .status(Status.UNKNOWN_STATUS)
        .operationType(OperationType.UNKNOWN_OPERATION)
        .operationDirection(OperationDirection.UNKNOWN_OPERATION_DIRECTION);
  }

  /**
   * Preferred entry point: it overwrites the "" default eventId, and passing null is rejected by
   * the generated non-null setter.
   */
  public static TaskEvent.Builder builder(String eventId) {
    return builder().eventId(eventId);
  }

  /**
   * The unique id to set task.
   * Since azeroth 0.3.6, eventId must be set.
   */
  public abstract String eventId();

  /**
   * @see Type
   */
  @Nullable
  public abstract String type();

  /**
   * @see Status
   */
  @Nullable
  public abstract String status();

  /**
   * @see OperationType
   */
  @Nullable
  public abstract String operationType();

  /**
   * @see OperationDirection
   */
  @Nullable
  public abstract String operationDirection();

  @Nullable
  public abstract String sessionId();

  public abstract String action();

  @Nullable
  public abstract String params();

  @Nullable
  public abstract String details();

  /**
   * Has no default, so leaving it unset makes autoBuild fail under AutoValue's rule for required
   * properties.
   */
  public abstract CommonParams commonParams();

  public abstract Builder toBuilder();

  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {
    String BACKGROUND_TASK_EVENT = "BACKGROUND_TASK_EVENT";
    String USER_OPERATION = "USER_OPERATION";
    String STAY_LENGTH_STAT_EVENT = "STAY_LENGTH_STAT_EVENT";
    String UNKNOWN_TYPE = "UNKNOWN_TYPE";
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface Status {
    String START = "START";
    String RESUME = "RESUME";
    String PAUSE = "PAUSE";
    String FINISH = "FINISH";
    String CANCEL = "CANCEL";
    String SUCCESS = "SUCCESS";
    String FAIL = "FAIL";
    String PROCESSING = "PROCESSING";
    String RETRY = "RETRY";
    String PENDING = "PENDING";
    String UNKNOWN_STATUS = "UNKNOWN_STATUS";
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface OperationType {
    String CLICK = "CLICK";
    String DOUBLE_CLICK = "DOUBLE_CLICK";
    String TRIPLE_CLICK = "TRIPLE_CLICK";
    String LONG_PRESS = "LONG_PRESS";
    String PULL = "PULL";
    String PULL_UP = "PULL_UP";
    String PULL_DOWN = "PULL_DOWN";
    String SCALE = "SCALE";
    String DRAG = "DRAG";
    String UNKNOWN_OPERATION = "UNKNOWN_OPERATION";
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface OperationDirection {
    String LEFT = "LEFT";
    String RIGHT = "RIGHT";
    String UP = "UP";
    String DOWN = "DOWN";
    String UNKNOWN_OPERATION_DIRECTION = "UNKNOWN_OPERATION_DIRECTION";
  }

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder eventId(String eventId);

    public abstract Builder action(String action);

    /**
     * Free-form string: nothing checks it against Type, so the bridge can store "" or any other
     * text.
     */
    public abstract Builder type(String type);

    public abstract Builder status(String status);

    public abstract Builder operationType(String operationType);

    public abstract Builder operationDirection(String operationDirection);

    public abstract Builder sessionId(@Nullable String sessionId);

    public abstract Builder params(@Nullable String params);

    /**
     * Flattens the bundle to a string first. A bare null literal is ambiguous between the two
     * params overloads and needs a cast.
     */
    public Builder params(@Nullable Bundle params) {
      return params(BundleAdapter.flattenBundle(params));
    }

    public abstract Builder details(@Nullable String details);

    public abstract Builder commonParams(CommonParams commonParams);

    abstract TaskEvent autoBuild();

    public TaskEvent build() {
      TaskEvent event = autoBuild();
      // Only action is validated; type, status and the operation fields are accepted as given,
      // including "".
      Utils.checkAllNotNullOrEmpty(event.action());
      // The event is still returned when eventId is empty. For example, builder() with action
      // "play" logs in debug mode but still builds.
      if (Azeroth.get().isDebugMode() && TextUtils.isEmpty(event.eventId())) {
        Log.e("azeroth", "since azeroth 0.3.6, eventId is must be set"
            + " in TaskEvent!! action: " + event.action());
      }
      return event;
    }
  }
}
