package com.kwai.middleware.azeroth.logger;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Who logs an event and how: the SDK name, its sub-business, the container (NATIVE or H5), whether it
 * is encrypted or sent at once, and the ratio it is sampled with.
 */
@AutoValue
public abstract class CommonParams {

  /**
   * Defaults: empty names, NATIVE container, not encrypted, not realtime, every event kept.
   */
  public static CommonParams.Builder builder() {
    return new AutoValue_CommonParams.Builder()
        .sdkName("")
        .subBiz("")
        .container("NATIVE")
        .needEncrypt(false)
        .realtime(false)
        .sampleRatio(1.0f);
  }

  @Nullable
  public abstract String sdkName();

  @Nullable
  public abstract String subBiz();

  public abstract boolean needEncrypt();

  public abstract boolean realtime();

  public abstract float sampleRatio();

  @Nullable
  public abstract String h5ExtraAttr();

  public abstract String container();

  public abstract Builder toBuilder();

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder sdkName(@Nullable String sdkName);

    public abstract Builder subBiz(@Nullable String subBiz);

    public abstract Builder needEncrypt(boolean needEncrypt);

    public abstract Builder realtime(boolean realtime);

    public abstract Builder sampleRatio(float sampleRatio);

    public abstract Builder h5ExtraAttr(@Nullable String h5ExtraAttr);

    public abstract Builder container(String container);

    public abstract CommonParams build();
  }
}
