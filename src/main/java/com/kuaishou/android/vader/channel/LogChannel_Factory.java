/*
 * Builds LogChannel instances from seven injected providers, one per constructor argument. create
 * and the constructor only store the providers. Each get call reads every provider once and passes
 * the values in constructor order. newInstance skips the providers and takes the values directly.
 */
package com.kuaishou.android.vader.channel;

import android.content.Context;

import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.Logger;
import com.kuaishou.android.vader.ids.SequenceIdGenerator;
import com.kuaishou.android.vader.persistent.LogRecordPersistor;
import com.kuaishou.android.vader.uploader.LogUploader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogChannel_Factory implements Factory<LogChannel> {
  private final Provider<Context> contextProvider;

  private final Provider<Channel> channelProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<LogUploader> uploaderProvider;

  private final Provider<LogRecordPersistor> persistorProvider;

  private final Provider<SequenceIdGenerator> generatorProvider;

  /**
   * Supplies the default request interval in milliseconds as a boxed Long, while newInstance takes
   * the same value as a primitive long.
   */
  private final Provider<Long> defaultRequestIntervalMsProvider;

  public LogChannel_Factory(
      Provider<Context> contextProvider,
      Provider<Channel> channelProvider,
      Provider<Logger> loggerProvider,
      Provider<LogUploader> uploaderProvider,
      Provider<LogRecordPersistor> persistorProvider,
      Provider<SequenceIdGenerator> generatorProvider,
      Provider<Long> defaultRequestIntervalMsProvider) {
    this.contextProvider = contextProvider;
    this.channelProvider = channelProvider;
    this.loggerProvider = loggerProvider;
    this.uploaderProvider = uploaderProvider;
    this.persistorProvider = persistorProvider;
    this.generatorProvider = generatorProvider;
    this.defaultRequestIntervalMsProvider = defaultRequestIntervalMsProvider;
  }

  @Override
  public LogChannel get() {
    // Each call builds a new LogChannel and keeps no reference to it. Whether channels share a
    // dependency depends on what each provider returns.
    return new LogChannel(
        contextProvider.get(),
        channelProvider.get(),
        loggerProvider.get(),
        uploaderProvider.get(),
        persistorProvider.get(),
        generatorProvider.get(),
        defaultRequestIntervalMsProvider.get());
  }

  /**
   * Static entry point matching the constructor; no provider is queried until get is called.
   */
  public static LogChannel_Factory create(
      Provider<Context> contextProvider,
      Provider<Channel> channelProvider,
      Provider<Logger> loggerProvider,
      Provider<LogUploader> uploaderProvider,
      Provider<LogRecordPersistor> persistorProvider,
      Provider<SequenceIdGenerator> generatorProvider,
      Provider<Long> defaultRequestIntervalMsProvider) {
    return new LogChannel_Factory(contextProvider, channelProvider, loggerProvider, uploaderProvider, persistorProvider, generatorProvider, defaultRequestIntervalMsProvider);
  }

  /**
   * For callers that already hold every dependency value.
   */
  public static LogChannel newInstance(Context context, Channel channel, Logger logger,
      LogUploader uploader, LogRecordPersistor persistor, SequenceIdGenerator generator,
      long defaultRequestIntervalMs) {
    return new LogChannel(context, channel, logger, uploader, persistor, generator, defaultRequestIntervalMs);
  }
}
