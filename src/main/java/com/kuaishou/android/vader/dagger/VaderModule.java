/*
 * Takes every setting from the single VaderConfig. The database and the three channels are scoped
 * per component, while the config, logger and log-control string are handed out on each request.
 * Each LogChannel starts its own upload thread when built, so scoping keeps one per channel.
 */
package com.kuaishou.android.vader.dagger;

import android.content.Context;

import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.Logger;
import com.kuaishou.android.vader.channel.LogChannel;
import com.kuaishou.android.vader.ids.SequenceIdGenerator;
import com.kuaishou.android.vader.persistent.LogRecordDatabase;
import com.kuaishou.android.vader.persistent.LogRecordPersistor;
import com.kuaishou.android.vader.uploader.VaderConfig;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the log store's parts from its VaderConfig: the store, and one LogChannel per channel with
 * that channel's request interval.
 */
@Module
public class VaderModule {
  private final VaderConfig config;

  public VaderModule(VaderConfig config) {
    this.config = config;
  }

  @Provides
  VaderConfig provideVaderConfig() {
    return config;
  }

  @Provides
  Logger provideLogger() {
    return config.logger();
  }

  /**
   * The store's file is named by config.databaseName(), "vader.db" by default.
   */
  @Provides
  @Singleton
  LogRecordDatabase provideDatabase(Context context) {
    return new LogRecordDatabase(context, config.databaseName());
  }

  /**
   * REAL_TIME uploads at once on each add, so this interval only sets the first upload after start
   * and, capped at 10 s, the first retry delay: 3000 ms by default.
   */
  @Provides
  @Singleton
  @Named("realtime")
  LogChannel provideRealtimeLogChannel(Context context, LogRecordPersistor persistor,
      SequenceIdGenerator generator) {
    return new LogChannel(context, Channel.REAL_TIME, config.logger(), config.uploader(), persistor,
        generator, config.realtimeRequestIntervalMs());
  }

  @Provides
  @Singleton
  @Named("highFreq")
  LogChannel provideHighFreqLogChannel(Context context, LogRecordPersistor persistor,
      SequenceIdGenerator generator) {
    return new LogChannel(context, Channel.HIGH_FREQ, config.logger(), config.uploader(), persistor,
        generator, config.highFreqRequestIntervalMs());
  }

  /**
   * With the default 120000 ms, the first retry waits min(120000, 10000) = 10000 ms, not the full
   * interval.
   */
  @Provides
  @Singleton
  @Named("normal")
  LogChannel provideNormalLogChannel(Context context, LogRecordPersistor persistor,
      SequenceIdGenerator generator) {
    return new LogChannel(context, Channel.NORMAL, config.logger(), config.uploader(), persistor,
        generator, config.normalRequestIntervalMs());
  }

  /**
   * Passed through as given, unparsed; empty by default.
   */
  @Provides
  @Named("logControlConfig")
  String provideLogControlConfig() {
    return config.logControlConfig();
  }
}
