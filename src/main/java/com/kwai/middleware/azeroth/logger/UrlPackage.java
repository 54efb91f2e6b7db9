/*
 * Immutable page description: builder() presets an empty identity, empty params and the unknown
 * page type, so only page must be set before build(); the generated build throws
 * IllegalStateException when it is not.
 */
package com.kwai.middleware.azeroth.logger;

import com.google.auto.value.AutoValue;

/**
 * The page an event happened on: its name, identity, type (see {@link Page.PageType}) and params.
 */
@AutoValue
public abstract class UrlPackage {

  public static UrlPackage.Builder builder() {
    return new AutoValue_UrlPackage.Builder()
        .identity("")
        .params("")
        .pageType(Page.PageType.UNKNOWN_PAGE_TYPE);
  }

  public abstract String page();

  public abstract String identity();

  /**
   * Holds a Page.PageType string constant, not an enum; any string is accepted.
   */
  public abstract String pageType();

  public abstract String params();

  public abstract Builder toBuilder();

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder page(String page);

    public abstract Builder identity(String identity);

    public abstract Builder pageType(String pageType);

    public abstract Builder params(String params);

    public abstract UrlPackage build();
  }
}
