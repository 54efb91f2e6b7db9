/*
 * Constructs a LogRecordPersistor from a logger provider and a database provider. Each get() makes
 * a new persistor with its own background thread, so two instances would not share one order of
 * writes.
 */
package com.kuaishou.android.vader.persistent;

import com.kuaishou.android.vader.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for LogRecordPersistor.
 */
public final class LogRecordPersistor_Factory implements Factory<LogRecordPersistor> {
  private final Provider<Logger> loggerProvider;

  private final Provider<LogRecordDatabase> databaseProvider;

  public LogRecordPersistor_Factory(Provider<Logger> loggerProvider,
      Provider<LogRecordDatabase> databaseProvider) {
    this.loggerProvider = loggerProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LogRecordPersistor get() {
    return new LogRecordPersistor(loggerProvider.get(), databaseProvider.get());
  }

  public static LogRecordPersistor_Factory create(Provider<Logger> loggerProvider,
      Provider<LogRecordDatabase> databaseProvider) {
    return new LogRecordPersistor_Factory(loggerProvider, databaseProvider);
  }

  /**
   * Builds directly from ready values, without providers.
   */
  public static LogRecordPersistor newInstance(Logger logger, LogRecordDatabase database) {
    return new LogRecordPersistor(logger, database);
  }
}
