package com.kwai.kanas.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.utils.TextUtils;
import com.kwai.middleware.azeroth.utils.Utils;

@AutoValue
public abstract class Element {
  /**
   * Defaults are an empty event id, default common params and realtime off. Action has no default,
   * so it must be set before build().
   */
  public static Builder builder() {
    return new AutoValue_Element.Builder()
        .eventId("")
        .commonParams(CommonParams.builder().build())
        .realtime(false);
  }

  public abstract Builder toBuilder();

  public abstract String eventId();
  public abstract CommonParams commonParams();

  public abstract String action();
  @Nullable
  public abstract String params();
  @Nullable
  public abstract String details();

  @AutoValue.Builder
  public static abstract class Builder {
    /**
     * Set event id of element.
     *
     * @param eventId Event id of element.
     * @return Builder
     */
    public abstract Builder eventId(String eventId);
    abstract CommonParams commonParams();
    public abstract Builder commonParams(CommonParams commonParams);

    /**
     * Specify action field of Element. Could NOT be NULL or EMPTY!
     *
     * @param action Action
     */
    public abstract Builder action(String action);

    /**
     * Specify custom params, can be null.
     *
     * @param bundle Params
     */
    public Builder params(@Nullable Bundle bundle) {
      // The bundle is turned into a string through BundleParamsUtils and stored as params.
      return params(BundleParamsUtils.bundleToString(bundle));
    }

    public abstract Builder params(@Nullable String params);

    /**
     * Specify detail content.
     */
    public abstract Builder details(@Nullable String details);

    abstract Element buildElement();

    /**
     * Mark if this event needs realtime log.
     *
     * @param realtime if this event needs realtime log.
     * @return Builder
     */
    public Builder realtime(boolean realtime) {
      // Realtime is stored inside CommonParams, so this rebuilds them. A later commonParams() call
      // replaces the flag, so set realtime after it.
      return commonParams(commonParams().toBuilder().realtime(realtime).build());
    }

    public Element build() {
      Element element = buildElement();
      // A missing event id only logs an error in debug mode; the element is still built.
      if (Azeroth.get().isDebugMode() && TextUtils.isEmpty(element.eventId())) {
        Log.e("Kanas", "since logsdk 2.8.5, eventId is must be set in ElementShowEvent",
            new IllegalArgumentException());
      }
      // AutoValue already rejects an unset action; this also rejects an empty one.
      Utils.checkNotNullOrEmpty(element.action());
      return element;
    }
  }
}
