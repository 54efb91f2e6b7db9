package com.kuaishou.android.vader.uploader;

import com.google.auto.value.AutoValue;
import com.kuaishou.android.vader.Logger;

/**
 * How the log store runs: the uploader, where failures go, the database's name and the request
 * interval of each channel (for REAL_TIME it is the first retry delay, as it uploads at once).
 */
@AutoValue
public abstract class VaderConfig {
  /**
   * Defaults: database "vader.db", intervals 3 s, 10 s and 2 min, no log-control settings.
   */
  public static Builder builder() {
    return new AutoValue_VaderConfig.Builder()
        .databaseName("vader.db")
        .realtimeRequestIntervalMs(3000L)
        .highFreqRequestIntervalMs(10000L)
        .normalRequestIntervalMs(120000L)
        .logControlConfig("");
  }

  public abstract LogUploader uploader();

  public abstract Logger logger();

  public abstract String databaseName();

  public abstract long realtimeRequestIntervalMs();

  public abstract long highFreqRequestIntervalMs();

  public abstract long normalRequestIntervalMs();

  /** The server's log-control settings as the host was given them. */
  public abstract String logControlConfig();

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder uploader(LogUploader uploader);

    public abstract Builder logger(Logger logger);

    public abstract Builder databaseName(String databaseName);

    public abstract Builder realtimeRequestIntervalMs(long intervalMs);

    public abstract Builder highFreqRequestIntervalMs(long intervalMs);

    public abstract Builder normalRequestIntervalMs(long intervalMs);

    public abstract Builder logControlConfig(String logControlConfig);

    public abstract VaderConfig build();
  }
}
