/*
 * Immutable tag that ties a page's name and identity to one Activity by its hash code. Callers
 * either set name and identity on the builder and call build(activity), or pass a Page whose
 * values are copied first. Either way an empty identity becomes the page name, and both strings
 * must be non-empty.
 */
package com.kwai.kanas.interfaces;

import android.app.Activity;
import android.text.TextUtils;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Utils;

@AutoValue
public abstract class PageTag {
  public static Builder builder() {
    return new AutoValue_PageTag.Builder().pageIdentity("");
  }

  public abstract Builder toBuilder();

  public abstract String pageName();
  public abstract String pageIdentity();
  public abstract Integer activityHash();

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder pageName(String name);

    abstract String pageIdentity();

    abstract String pageName();

    public abstract Builder pageIdentity(String identity);

    /*package*/ abstract Builder activityHash(Integer hashcode);

    abstract PageTag buildPageTag();

    /**
     * Overwrites any name and identity already set on this builder with the Page's values.
     */
    public PageTag build(Activity activity, Page page) {
      pageName(page.name());
      pageIdentity(page.identity());
      return build(activity);
    }

    public PageTag build(Activity activity) {
      activityHash(activity.hashCode());
      String identity = pageIdentity();
      // An empty identity falls back to the page name, written back before
      // buildPageTag().
      if (TextUtils.isEmpty(identity)) {
        identity = pageName();
        pageIdentity(identity);
      }
      PageTag pageTag = buildPageTag();
      Utils.checkAllNotNullOrEmpty(pageTag.pageName(), pageTag.pageIdentity());
      return pageTag;
    }
  }
}
