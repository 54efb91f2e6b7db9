/*
 * Immutable pairing of an Activity with a page name and identity. Both build methods go through
 * build(Activity), which fills an empty identity from the name and then checks that neither is
 * empty. build(activity, page) first copies name and identity from a Page.
 */
package com.kwai.middleware.azeroth.logger;

import android.app.Activity;
import android.text.TextUtils;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Utils;

/**
 * Page representation tag.
 */
@AutoValue
public abstract class PageTag {

  public static PageTag.Builder builder() {
    return new AutoValue_PageTag.Builder()
        .pageIdentity("");
  }

  public abstract Activity activity();

  public abstract String pageName();

  public abstract String pageIdentity();

  public abstract Builder toBuilder();

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder activity(Activity activity);

    public abstract Builder pageName(String pageName);

    abstract String pageName();

    public abstract Builder pageIdentity(String identity);

    abstract String pageIdentity();

    abstract PageTag autoBuild();

    public PageTag build(Activity activity) {
      // activity is a non-nullable property, so the generated setter rejects a null Activity.
      activity(activity);
      if (TextUtils.isEmpty(pageIdentity())) {
        pageIdentity(pageName());
      }
      PageTag tag = autoBuild();
      Utils.checkAllNotNullOrEmpty(tag.pageName(), tag.pageIdentity());
      return tag;
    }

    /**
     * 使用 page 的 name 和 identity 构建
     */
    public PageTag build(Activity activity, Page page) {
      // Overwrites any name or identity set earlier on this builder, so the Page's values always
      // win.
      pageName(page.name());
      pageIdentity(page.identity());

      return build(activity);
    }
  }
}
