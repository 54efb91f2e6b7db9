package com.kuaishou.android.vader.persistent;

import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.Logger;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs the store's reads and writes on one background thread, in the order they are asked for, so a
 * read sees every write asked for before it. Failed writes go to the logger.
 */
@Singleton
public class LogRecordPersistor {
  private final Logger logger;
  private final LogRecordDatabase database;
  private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "vader-persistor");
    thread.setDaemon(true);
    return thread;
  });

  @Inject
  public LogRecordPersistor(Logger logger, LogRecordDatabase database) {
    this.logger = logger;
    this.database = database;
  }

  public Future<?> add(final LogRecord record) {
    return executor.submit(() -> {
      try {
        database.insert(record);
      } catch (Exception e) {
        logger.exception(e);
      }
    });
  }

  public Future<?> delete(final List<LogRecord> logs) {
    return executor.submit(() -> {
      try {
        database.delete(logs);
      } catch (Exception e) {
        logger.exception(e);
      }
    });
  }

  /**
   * The logs of a channel with channel ids between the bounds (both included), lowest first, at most
   * limit.
   */
  public Future<List<LogRecord>> getChannelLogsBetween(final Channel channel, final long lowerBound,
      final long upperBound, final int limit) {
    return executor.submit((Callable<List<LogRecord>>) () ->
        database.channelLogsBetween(channel, lowerBound, upperBound, limit));
  }
}
