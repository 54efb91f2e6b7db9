/*
 * Builds Assembler objects for the dependency graph from seven providers. Each get asks every
 * provider for its current object and passes them to the Assembler constructor, so the factory
 * itself keeps no instance and every call builds a new Assembler. create wraps the providers, and
 * newInstance builds from objects that are already made.
 */
package com.kuaishou.android.vader.assembler;

import com.kuaishou.android.vader.channel.LogChannel;
import com.kuaishou.android.vader.ids.SequenceIdGenerator;
import com.kuaishou.android.vader.persistent.LogRecordPersistor;
import com.kuaishou.android.vader.uploader.VaderConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for Assembler. The three channel providers are, in order, the realtime, the
 * high-frequency and the normal channel.
 */
public final class Assembler_Factory implements Factory<Assembler> {
  private final Provider<VaderConfig> configProvider;

  private final Provider<LogRecordPersistor> persistorProvider;

  private final Provider<SequenceIdGenerator> generatorProvider;

  /**
   * The three LogChannel providers share one type, so only their position keeps them apart;
   * swapping two of them still compiles but sends logs into the wrong channel's upload cycle.
   */
  private final Provider<LogChannel> realtimeChannelProvider;

  private final Provider<LogChannel> highFreqChannelProvider;

  private final Provider<LogChannel> normalChannelProvider;

  private final Provider<String> logControlConfigProvider;

  public Assembler_Factory(Provider<VaderConfig> configProvider,
      Provider<LogRecordPersistor> persistorProvider,
      Provider<SequenceIdGenerator> generatorProvider,
      Provider<LogChannel> realtimeChannelProvider,
      Provider<LogChannel> highFreqChannelProvider,
      Provider<LogChannel> normalChannelProvider,
      Provider<String> logControlConfigProvider) {
    this.configProvider = configProvider;
    this.persistorProvider = persistorProvider;
    this.generatorProvider = generatorProvider;
    this.realtimeChannelProvider = realtimeChannelProvider;
    this.highFreqChannelProvider = highFreqChannelProvider;
    this.normalChannelProvider = normalChannelProvider;
    this.logControlConfigProvider = logControlConfigProvider;
  }

  @Override
  public Assembler get() {
    // Every provider is resolved afresh on each call, and the argument order must match the
    // Assembler constructor exactly.
    return new Assembler(configProvider.get(), persistorProvider.get(), generatorProvider.get(),
        realtimeChannelProvider.get(), highFreqChannelProvider.get(), normalChannelProvider.get(),
        logControlConfigProvider.get());
  }

  public static Assembler_Factory create(Provider<VaderConfig> configProvider,
      Provider<LogRecordPersistor> persistorProvider,
      Provider<SequenceIdGenerator> generatorProvider,
      Provider<LogChannel> realtimeChannelProvider,
      Provider<LogChannel> highFreqChannelProvider,
      Provider<LogChannel> normalChannelProvider,
      Provider<String> logControlConfigProvider) {
    return new Assembler_Factory(configProvider, persistorProvider, generatorProvider,
        realtimeChannelProvider, highFreqChannelProvider, normalChannelProvider,
        logControlConfigProvider);
  }

  /**
   * Skips providers entirely, for callers that already hold every dependency; it follows the same
   * argument order as get.
   */
  public static Assembler newInstance(VaderConfig config, LogRecordPersistor persistor,
      SequenceIdGenerator generator, LogChannel realtimeChannel, LogChannel highFreqChannel,
      LogChannel normalChannel, String logControlConfig) {
    return new Assembler(config, persistor, generator, realtimeChannel, highFreqChannel,
        normalChannel, logControlConfig);
  }
}
