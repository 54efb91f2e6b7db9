package com.kuaishou.android.vader.assembler;

import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.channel.LogChannel;
import com.kuaishou.android.vader.ids.SequenceIdGenerator;
import com.kuaishou.android.vader.persistent.LogRecord;
import com.kuaishou.android.vader.persistent.LogRecordPersistor;
import com.kuaishou.android.vader.uploader.VaderConfig;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The log store's entry: gives each log its ids, writes it to the store and hands it to the upload
 * cycle of its channel.
 */
@Singleton
public class Assembler {
  private final VaderConfig config;
  private final LogRecordPersistor persistor;
  private final SequenceIdGenerator generator;
  private final LogChannel realtimeChannel;
  private final LogChannel highFreqChannel;
  private final LogChannel normalChannel;
  private final String logControlConfig;

  @Inject
  public Assembler(VaderConfig config, LogRecordPersistor persistor, SequenceIdGenerator generator,
      LogChannel realtimeChannel, LogChannel highFreqChannel, LogChannel normalChannel,
      String logControlConfig) {
    this.config = config;
    this.persistor = persistor;
    this.generator = generator;
    this.realtimeChannel = realtimeChannel;
    this.highFreqChannel = highFreqChannel;
    this.normalChannel = normalChannel;
    this.logControlConfig = logControlConfig;
  }

  /**
   * Ids are given in the order of the calls, so a channel's logs are uploaded in that order.
   */
  public synchronized LogRecord addLog(byte[] payload, Channel channel) {
    LogRecord record = new LogRecord(generator.nextSeqId(), channel, generator.nextChannelSeqId(channel),
        System.currentTimeMillis(), payload);
    persistor.add(record);
    logChannel(channel).add(record);
    return record;
  }

  private LogChannel logChannel(Channel channel) {
    switch (channel) {
      case REAL_TIME:
        return realtimeChannel;
      case HIGH_FREQ:
        return highFreqChannel;
      default:
        return normalChannel;
    }
  }
}
