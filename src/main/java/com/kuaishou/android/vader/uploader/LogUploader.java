package com.kuaishou.android.vader.uploader;

import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.persistent.LogRecord;

import java.io.IOException;
import java.util.List;

/**
 * Sends the logs of a channel to the log server.
 */
public interface LogUploader {
  /**
   * @param logs the logs, lowest channel id first
   * @return true when the server took them; they are then dropped from the store
   * @throws IOException when the server could not be reached
   */
  boolean upload(Channel channel, List<LogRecord> logs) throws IOException;
}
