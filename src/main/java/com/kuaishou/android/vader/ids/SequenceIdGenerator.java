package com.kuaishou.android.vader.ids;

import android.content.Context;
import android.content.SharedPreferences;

import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.Logger;
import com.kuaishou.android.vader.persistent.LogRecordDatabase;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Gives each log its ids: one that grows over all channels and one that grows within its channel. Both
 * go on across restarts: the last ids given are kept in preferences, and the store's highest ids are a
 * floor in case the last preference writes were lost.
 */
@Singleton
public class SequenceIdGenerator {
  private static final String PREFERENCES = "vader_sequence_ids";
  private static final String SEQ_ID = "seq_id";

  private final SharedPreferences preferences;
  private final LogRecordDatabase database;
  private final Logger logger;
  private long lastSeqId = Long.MIN_VALUE;
  private final long[] lastChannelSeqIds = new long[Channel.values().length];

  @Inject
  public SequenceIdGenerator(Context context, LogRecordDatabase database, Logger logger) {
    this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    this.database = database;
    this.logger = logger;
  }

  public synchronized long nextSeqId() {
    load();
    lastSeqId++;
    preferences.edit().putLong(SEQ_ID, lastSeqId).apply();
    return lastSeqId;
  }

  public synchronized long nextChannelSeqId(Channel channel) {
    load();
    long id = ++lastChannelSeqIds[channel.ordinal()];
    preferences.edit().putLong(channel.name(), id).apply();
    return id;
  }

  /**
   * The last id given in the channel, -1 before the first.
   */
  public synchronized long lastChannelSeqId(Channel channel) {
    load();
    return lastChannelSeqIds[channel.ordinal()];
  }

  private void load() {
    if (lastSeqId != Long.MIN_VALUE) {
      return;
    }
    long storedSeqId = -1;
    long[] storedChannelSeqIds = new long[lastChannelSeqIds.length];
    Arrays.fill(storedChannelSeqIds, -1);
    try {
      storedSeqId = database.maxSeqId();
      for (Channel channel : Channel.values()) {
        storedChannelSeqIds[channel.ordinal()] = database.maxChannelSeqId(channel);
      }
    } catch (Exception e) {
      logger.exception(e);
    }
    lastSeqId = Math.max(preferences.getLong(SEQ_ID, -1), storedSeqId);
    for (Channel channel : Channel.values()) {
      lastChannelSeqIds[channel.ordinal()] =
          Math.max(preferences.getLong(channel.name(), -1), storedChannelSeqIds[channel.ordinal()]);
    }
  }
}
