/*
 * Immutable description of the page currently shown, as passed to the logger's setCurrentPage. The
 * builder presets eventId and identity to "" and sets actionType, status and pageType to CLICK,
 * SUCCESS and NATIVE, leaving name and commonParams to the caller. build copies name into an empty
 * identity before construction, then checks name and identity. When eventId is empty it logs, in
 * debug mode only, instead of failing. The nested annotation types only hold allowed string values
 * and are kept in source only.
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
 * Page interface.
 */
@AutoValue
public abstract class Page {

  public static Page.Builder builder() {
    return new AutoValue_Page.Builder()
        .eventId("")
        .identity("")
        .actionType(ActionType.CLICK)
        .status(Status.SUCCESS)
        .pageType(PageType.NATIVE);
  }

  /**
   * The unique id to set page.
   * Since azeroth 0.3.6, eventId must be set.
   */
  public abstract String eventId();

  public abstract String name();

  public abstract String identity();

  @Nullable
  public abstract String actionType();

  /**
   * @see Status
   */
  @Nullable
  public abstract String status();

  /**
   * @see PageType
   */
  @Nullable
  public abstract String pageType();

  /**
   * The bridge fills this from its timeCost key, using 0 when the key is absent.
   */
  @Nullable
  public abstract Long createDuration();

  @Nullable
  public abstract String params();

  @Nullable
  public abstract String details();

  public abstract CommonParams commonParams();

  public abstract Builder toBuilder();

  @Retention(RetentionPolicy.SOURCE)
  public @interface ActionType {
    String CLICK = "CLICK";
    String UP_PULL = "UP_PULL";
    String DOWN_PULL = "DOWN_PULL";
    String LEFT_PULL = "LEFT_PULL";
    String RIGHT_PULL = "RIGHT_PULL";
    String UNKNOWN_ACTION_TYPE = "UNKNOWN_ACTION_TYPE";
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface Status {
    String SUCCESS = "SUCCESS";
    String FAIL = "FAIL";
    String UNKNOWN_STATUS = "UNKNOWN_STATUS";
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface PageType {
    String NATIVE = "NATIVE";
    String H5 = "H5";
    String MINA = "MINA";
    String UNKNOWN_PAGE_TYPE = "UNKNOWN_PAGE_TYPE";
  }

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder eventId(String eventId);

    public abstract Builder name(String name);

    /**
     * These builder-side getters read the staged values so build can apply the identity fallback.
     * Under AutoValue's builder rules, reading a name that was never set throws
     * IllegalStateException.
     */
    abstract String name();

    public abstract Builder identity(String identity);

    abstract String identity();

    public abstract Builder actionType(@Nullable String actionType);

    public abstract Builder status(@Nullable String status);

    public abstract Builder pageType(@Nullable String pageType);

    public abstract Builder createDuration(@Nullable Long createDuration);

    public abstract Builder params(@Nullable String params);

    /**
     * Flattens the bundle to a string first. A bare null literal needs a cast because both params
     * overloads accept it.
     */
    public Builder params(@Nullable Bundle params) {
      return params(BundleAdapter.flattenBundle(params));
    }

    public abstract Builder details(@Nullable String details);

    public abstract Builder commonParams(CommonParams commonParams);

    abstract Page autoBuild();

    public Page build() {
      // Fallback example: with name "home" and identity left at its "" default, the page gets
      // identity "home".
      if (TextUtils.isEmpty(identity())) {
        identity(name());
      }
      Page event = autoBuild();
      // This check runs after the fallback, so identity can only end up empty here when name is
      // empty too.
      Utils.checkAllNotNullOrEmpty(event.name(), event.identity());
      if (Azeroth.get().isDebugMode() && TextUtils.isEmpty(event.eventId())) {
        Log.e("azeroth", "since azeroth 0.3.6, eventId is must be set"
            + " in PageShowEvent!! pageName: " + event.name());
      }
      return event;
    }
  }
}
