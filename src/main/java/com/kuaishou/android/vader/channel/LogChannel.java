package com.kuaishou.android.vader.channel;

import android.content.Context;
import android.util.Log;

import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.Logger;
import com.kuaishou.android.vader.collections.EvictingQueue;
import com.kuaishou.android.vader.ids.SequenceIdGenerator;
import com.kuaishou.android.vader.persistent.LogRecord;
import com.kuaishou.android.vader.persistent.LogRecordPersistor;
import com.kuaishou.android.vader.uploader.ChannelLogRange;
import com.kuaishou.android.vader.uploader.LogUploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The upload cycle of one channel. New logs wait in memory (the newest 500; older ones stay in the
 * store only) until the next upload: at once on REAL_TIME, after the request interval on the others.
 * An upload sends the logs in memory plus, up to 500 in all, the older ones still in the store, lowest
 * channel id first; logs the server took are dropped from the store, and on a failure the next try
 * waits longer each time (see RetryState). Logs that earlier runs left in the store go with the first
 * upload, one request interval after start.
 */
public class LogChannel {
  private static final int MAX_LOGS_PER_UPLOAD = 500;

  private final Context context;
  private final Channel channel;
  private final Logger logger;
  private final LogUploader uploader;
  private final LogRecordPersistor persistor;
  private final SequenceIdGenerator generator;
  private final long defaultRequestIntervalMs;
  private final MoreDBLogs moreDBLogs;
  private final RetryState retryState;
  private final EvictingQueue<LogRecord> memoryLogs = EvictingQueue.create(MAX_LOGS_PER_UPLOAD);
  private final ScheduledExecutorService executor;
  private ScheduledFuture<?> scheduledUpload;
  /** True while the next upload waits out a failure. */
  private boolean retrying;

  public LogChannel(Context context, Channel channel, Logger logger, LogUploader uploader,
      LogRecordPersistor persistor, SequenceIdGenerator generator, long defaultRequestIntervalMs) {
    this.context = context;
    this.channel = channel;
    this.logger = logger;
    this.uploader = uploader;
    this.persistor = persistor;
    this.generator = generator;
    this.defaultRequestIntervalMs = defaultRequestIntervalMs;
    this.moreDBLogs = new MoreDBLogs(logger, persistor);
    this.retryState = new RetryState(Math.min(defaultRequestIntervalMs, TimeUnit.SECONDS.toMillis(10)));
    this.executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
      Thread thread = new Thread(runnable, "vader-" + channel.name());
      thread.setDaemon(true);
      return thread;
    });
    executor.execute(() -> scheduleUpload(defaultRequestIntervalMs));
  }

  public Channel channel() {
    return channel;
  }

  /**
   * Takes a log the store already holds (or is writing) and plans an upload.
   */
  public void add(final LogRecord log) {
    executor.execute(() -> {
      memoryLogs.add(log);
      scheduleUpload(channel == Channel.REAL_TIME ? 0 : defaultRequestIntervalMs);
    });
  }

  /**
   * Runs on the executor. An upload already planned is brought forward to the new delay, unless it
   * waits out a failure.
   */
  private void scheduleUpload(long delayMs) {
    if (scheduledUpload != null) {
      if (retrying || scheduledUpload.getDelay(TimeUnit.MILLISECONDS) <= delayMs) {
        return;
      }
      scheduledUpload.cancel(false);
    }
    scheduledUpload = executor.schedule(this::upload, delayMs, TimeUnit.MILLISECONDS);
  }

  /** Runs on the executor. */
  private void upload() {
    scheduledUpload = null;
    List<LogRecord> logs = new ArrayList<>(memoryLogs);
    memoryLogs.clear();
    // The store's logs of this channel older than those in memory; they were left by a failed upload,
    // by eviction from memory or by an earlier run.
    long upperBound = logs.isEmpty() ? generator.lastChannelSeqId(channel) : logs.get(0).channelSeqId() - 1;
    boolean storeDone = moreDBLogs.supplementLogsInDatabase(logs, new ChannelLogRange(channel, 0, upperBound));
    if (logs.isEmpty()) {
      return;
    }
    Collections.sort(logs, (a, b) -> Long.compare(a.channelSeqId(), b.channelSeqId()));
    boolean uploaded = false;
    try {
      uploaded = uploader.upload(channel, logs);
    } catch (Exception e) {
      Log.d(channel.name(), "upload failed", e);
      logger.exception(e);
    }
    retrying = !uploaded;
    if (uploaded) {
      persistor.delete(logs);
      retryState.reset();
      if (!storeDone) {
        // More than one upload's worth is waiting: go on at once.
        scheduleUpload(0);
      } else if (!memoryLogs.isEmpty()) {
        scheduleUpload(channel == Channel.REAL_TIME ? 0 : defaultRequestIntervalMs);
      }
    } else {
      // The logs stay in the store and go with the next try.
      scheduleUpload(retryState.getDelay());
      retryState.increaseDelay();
    }
  }
}
