package com.kuaishou.android.vader.uploader;

import com.kuaishou.android.vader.Channel;

/**
 * The logs of one channel whose channel ids lie between two bounds, both included.
 */
public final class ChannelLogRange {
  private final Channel channel;
  private final long lowerBound;
  private final long upperBound;

  public ChannelLogRange(Channel channel, long lowerBound, long upperBound) {
    this.channel = channel;
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
  }

  public Channel channel() {
    return channel;
  }

  public long lowerBound() {
    return lowerBound;
  }

  public long upperBound() {
    return upperBound;
  }
}
