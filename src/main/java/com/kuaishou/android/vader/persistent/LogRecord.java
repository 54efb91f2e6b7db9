package com.kuaishou.android.vader.persistent;

import com.kuaishou.android.vader.Channel;

/**
 * One stored log: its id over all channels, its channel and its id within that channel, when it was
 * made, and the encoded log.
 */
public final class LogRecord {
  private final long seqId;
  private final Channel channel;
  private final long channelSeqId;
  private final long clientTimestamp;
  private final byte[] payload;

  public LogRecord(long seqId, Channel channel, long channelSeqId, long clientTimestamp, byte[] payload) {
    this.seqId = seqId;
    this.channel = channel;
    this.channelSeqId = channelSeqId;
    this.clientTimestamp = clientTimestamp;
    this.payload = payload;
  }

  public long seqId() {
    return seqId;
  }

  public Channel channel() {
    return channel;
  }

  public long channelSeqId() {
    return channelSeqId;
  }

  public long clientTimestamp() {
    return clientTimestamp;
  }

  public byte[] payload() {
    return payload;
  }

  @Override
  public String toString() {
    return "LogRecord{" + seqId + ", " + channel + " #" + channelSeqId + ", " + payload.length + " bytes}";
  }
}
