/*
 * Immutable page event, assembled by a generated AutoValue builder whose defaults are an empty
 * event id and identity, action type, status and page type of 1, and empty common params. build()
 * fills a missing identity from the name and then freezes the values. It then requires name,
 * identity and the three numeric fields, and in debug mode logs an error with a stack trace when
 * the event id is empty.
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
public abstract class Page {
  public static Builder builder() {
    return new AutoValue_Page.Builder()
        .eventId("")
        .identity("")
        .actionType(1)
        .status(1)
        .pageType(1)
        .commonParams(CommonParams.builder().build());
  }

  public abstract Builder toBuilder();

  @Nullable
  public abstract String eventId();
  public abstract String name();
  public abstract Integer actionType();
  public abstract CommonParams commonParams();
  public abstract String identity();
  public abstract Integer status();
  public abstract int pageType();
  @Nullable
  public abstract String params();
  @Nullable
  public abstract Long createDuration();
  @Nullable
  public abstract String details();

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder eventId(@Nullable String eventId);

    /**
     * These getters let build() read identity and name before the immutable Page exists.
     */
    abstract String identity();

    abstract String name();

    public abstract Builder identity(String identity);

    public abstract Builder name(String name);

    public abstract Builder actionType(Integer actionType);

    public abstract Builder status(Integer status);

    public abstract Builder pageType(int pageType);

    /**
     * Specify custom params, can be null
     */
    public Builder params(@Nullable Bundle bundle) {
      return params(BundleParamsUtils.bundleToString(bundle));
    }

    public abstract Builder params(@Nullable String params);

    public abstract Builder commonParams(CommonParams commonParams);

    /**
     * Specify detail content.
     */
    public abstract Builder details(@Nullable String details);

    public abstract Builder createDuration(@Nullable Long duration);

    abstract Page buildPage();

    public Page build() {
      // An empty identity, including the default "", is replaced by the name. This
      // must run before buildPage(), which freezes the values.
      if (TextUtils.isEmpty(identity())) {
        identity(name());
      }
      Page page = buildPage();
      // Identity can be empty here only when the name was empty too, since it was copied from it.
      Utils.checkAllNotNullOrEmpty(page.name(), page.identity(), page.actionType(), page.status(),
          page.pageType());
      // This only logs and does not throw: an empty event id still yields a Page, and outside
      // debug mode nothing is reported.
      if (Azeroth.get().isDebugMode() && TextUtils.isEmpty(page.eventId())) {
        Log.e("Kanas", "since logsdk 2.8.5, eventId is must be set in PageShowEvent!!"
            + " pageName: " + page.name(), new IllegalArgumentException());
      }
      return page;
    }
  }
}
