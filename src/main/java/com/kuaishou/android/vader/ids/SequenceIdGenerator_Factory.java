/*
 * Builds a SequenceIdGenerator from three providers, asking each for its value only when get()
 * runs. Every get() constructs a new generator, so keeping one instance is up to whoever holds
 * this factory. create() wraps the providers, and newInstance() builds from ready values.
 */
package com.kuaishou.android.vader.ids;

import android.content.Context;

import com.kuaishou.android.vader.Logger;
import com.kuaishou.android.vader.persistent.LogRecordDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for SequenceIdGenerator.
 */
public final class SequenceIdGenerator_Factory implements Factory<SequenceIdGenerator> {
  private final Provider<Context> contextProvider;

  private final Provider<LogRecordDatabase> databaseProvider;

  private final Provider<Logger> loggerProvider;

  public SequenceIdGenerator_Factory(Provider<Context> contextProvider,
      Provider<LogRecordDatabase> databaseProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * The providers are read in constructor order (context, database, logger) on every call.
   */
  @Override
  public SequenceIdGenerator get() {
    return new SequenceIdGenerator(contextProvider.get(), databaseProvider.get(), loggerProvider.get());
  }

  public static SequenceIdGenerator_Factory create(Provider<Context> contextProvider,
      Provider<LogRecordDatabase> databaseProvider, Provider<Logger> loggerProvider) {
    return new SequenceIdGenerator_Factory(contextProvider, databaseProvider, loggerProvider);
  }

  /**
   * Skips the providers and builds at once from the given objects.
   */
  public static SequenceIdGenerator newInstance(Context context, LogRecordDatabase database,
      Logger logger) {
    return new SequenceIdGenerator(context, database, logger);
  }
}
