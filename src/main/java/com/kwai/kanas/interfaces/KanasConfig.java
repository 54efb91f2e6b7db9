package com.kwai.kanas.interfaces;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * How Kanas logs: where it uploads (hosts, tried in order), how often the normal channel uploads, who
 * the device is and what it adds on its own (launch event, ...).
 */
@AutoValue
public abstract class KanasConfig {
  /**
   * Defaults: encrypted logs, a launch event at start, platform 1 (Android phone), 1% of successful
   * API calls sampled, uploads every 2 minutes, nothing else added on its own.
   */
  public static Builder builder(Context context) {
    return new AutoValue_KanasConfig.Builder()
        .context(context)
        .enableQrDebugLogger(false)
        .showPageInfoView(false)
        .encryptLog(true)
        .deviceId("")
        .apiSuccessSampleRatio(0.01f)
        .autoLaunchEvent(true)
        .platform(1)
        .logReportIntervalMs(120000L)
        .autoDeviceStatEvent(false)
        .autoAppListStatEvent(false)
        .autoWifiStatEvent(false);
  }

  public abstract Context context();
  /** When on, each event is also written to the Android log. */
  public abstract boolean enableQrDebugLogger();
  public abstract boolean showPageInfoView();
  public abstract boolean encryptLog();
  @Nullable
  public abstract String deviceId();
  public abstract float apiSuccessSampleRatio();
  public abstract boolean autoLaunchEvent();
  public abstract int platform();
  public abstract List<String> hosts();
  @Nullable
  public abstract KanasAgent agent();
  public abstract long logReportIntervalMs();
  public abstract boolean autoDeviceStatEvent();
  public abstract boolean autoAppListStatEvent();
  public abstract boolean autoWifiStatEvent();
  @Nullable
  public abstract Supplier<String> safetyId();

  @AutoValue.Builder
  public abstract static class Builder {
    abstract Builder context(Context context);

    public abstract Builder enableQrDebugLogger(boolean enable);

    public abstract Builder showPageInfoView(boolean show);

    public abstract Builder encryptLog(boolean encryptLog);

    public abstract Builder deviceId(@Nullable String deviceId);

    public abstract Builder apiSuccessSampleRatio(float ratio);

    public abstract Builder autoLaunchEvent(boolean autoLaunchEvent);

    public abstract Builder platform(int platform);

    public abstract Builder hosts(List<String> hosts);

    public abstract Builder agent(@Nullable KanasAgent agent);

    public abstract Builder logReportIntervalMs(long intervalMs);

    public abstract Builder autoDeviceStatEvent(boolean auto);

    public abstract Builder autoAppListStatEvent(boolean auto);

    public abstract Builder autoWifiStatEvent(boolean auto);

    public abstract Builder safetyId(@Nullable Supplier<String> safetyId);

    public abstract KanasConfig build();
  }
}
