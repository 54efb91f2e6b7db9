package com.kuaishou.android.vader.channel;

import android.util.Log;

import com.kuaishou.android.vader.Logger;
import com.kuaishou.android.vader.persistent.LogRecord;
import com.kuaishou.android.vader.persistent.LogRecordPersistor;
import com.kuaishou.android.vader.uploader.ChannelLogRange;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class MoreDBLogs {
  private final Logger logger;
  private final LogRecordPersistor persistor;

  MoreDBLogs(Logger logger, LogRecordPersistor persistor) {
    this.logger = logger;
    this.persistor = persistor;
  }

  /**
   * Sometimes there may not be enough logs in the ChannelLogRange and we need to go to the database
   *
   * @return true if there are no more logs to read in the database for this channel
   */
  final boolean supplementLogsInDatabase(List<LogRecord> logs, ChannelLogRange bounds) {
    // When we do DB query shorter than 1 second, we get these logs. After that we ignore them.
    boolean gotLogsFromDBEarly = false;
    final String logTag = bounds.channel().name();

    if (logs.size() < 500) {
      // read logs from DB
      int remainingLimit = 500 - logs.size();
      Future<List<LogRecord>> logsFuture = persistor.getChannelLogsBetween(
          bounds.channel(), bounds.lowerBound(), bounds.upperBound(), remainingLimit);

      List<LogRecord> fromDB = new ArrayList<>();
      try {
        fromDB = logsFuture.get(1, TimeUnit.SECONDS);
        Log.d(logTag, "Get additional from database: " + fromDB.size());
        // Fewer rows than requested means the range is used up. Exactly remainingLimit rows may
        // mean more are left.
        if (fromDB.size() < remainingLimit) {
          // this means we have all logs fetched out of the database for this iteration
          gotLogsFromDBEarly = true;
        }
      } catch (TimeoutException timeout) {
        // the query took too long; continue without these logs
      } catch (Exception e) {
        Log.d(logTag, "Get additional from database: ", e);
        logger.exception(e);
      }
      // On a timeout or an error, fromDB is still the empty list, so logs stays unchanged.
      logs.addAll(fromDB);
    }

    // This stays false after a timeout or an error, so more rows may still be waiting.
    return gotLogsFromDBEarly;
  }
}
