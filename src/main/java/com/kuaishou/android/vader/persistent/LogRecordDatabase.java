/*
 * Keeps each pending log as a row keyed by seq_id, with an index on (channel, channel_seq_id) that
 * serves the range reads and the per-channel maximum. LogRecordPersistor calls insert, delete and
 * the range read from its one thread. SequenceIdGenerator calls the two maximum queries directly
 * on first use to find where ids resume.
 */
package com.kuaishou.android.vader.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kuaishou.android.vader.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite store of the logs not yet uploaded: one row per log, found by channel and channel id.
 */
public class LogRecordDatabase extends SQLiteOpenHelper {
  /**
   * The schema comes from onCreate only when the file is first made.
   */
  private static final int VERSION = 1;
  static final String TABLE = "log_record";
  private static final String SEQ_ID = "seq_id";
  private static final String CHANNEL = "channel";
  private static final String CHANNEL_SEQ_ID = "channel_seq_id";
  private static final String CLIENT_TIMESTAMP = "client_timestamp";
  private static final String PAYLOAD = "payload";

  public LogRecordDatabase(Context context, String name) {
    super(context, name, null, VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // seq_id as INTEGER PRIMARY KEY is the row key, so deletes by seq_id are direct lookups; the
    // channel is stored by its enum name.
    db.execSQL("CREATE TABLE " + TABLE + " (" + SEQ_ID + " INTEGER PRIMARY KEY, " + CHANNEL + " TEXT NOT NULL, "
        + CHANNEL_SEQ_ID + " INTEGER NOT NULL, " + CLIENT_TIMESTAMP + " INTEGER NOT NULL, " + PAYLOAD + " BLOB NOT NULL)");
    // The column order matches the read pattern: equality on channel, then a range and sort on
    // channel_seq_id, so both the BETWEEN query and MAX per channel can use it.
    db.execSQL("CREATE INDEX " + TABLE + "_channel ON " + TABLE + " (" + CHANNEL + ", " + CHANNEL_SEQ_ID + ")");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public void insert(LogRecord record) {
    ContentValues values = new ContentValues();
    values.put(SEQ_ID, record.seqId());
    values.put(CHANNEL, record.channel().name());
    values.put(CHANNEL_SEQ_ID, record.channelSeqId());
    values.put(CLIENT_TIMESTAMP, record.clientTimestamp());
    values.put(PAYLOAD, record.payload());
    // A record whose seq_id is already stored replaces the old row instead of failing, so writing
    // the same log twice leaves one row.
    getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  /**
   * The logs of a channel whose channel id is between the bounds (both included), lowest id first, at
   * most limit of them.
   */
  public List<LogRecord> channelLogsBetween(Channel channel, long lowerBound, long upperBound, int limit) {
    List<LogRecord> logs = new ArrayList<>();
    // The bounds and limit go in as strings, but the INTEGER column compares them as numbers: for
    // bounds 0 and 41 with limit 500, the rows with ids 0 to 41 come back, up to 500, in ascending
    // order.
    Cursor cursor = getReadableDatabase().query(TABLE,
        new String[] {SEQ_ID, CHANNEL_SEQ_ID, CLIENT_TIMESTAMP, PAYLOAD},
        CHANNEL + " = ? AND " + CHANNEL_SEQ_ID + " BETWEEN ? AND ?",
        new String[] {channel.name(), String.valueOf(lowerBound), String.valueOf(upperBound)},
        null, null, CHANNEL_SEQ_ID + " ASC", String.valueOf(limit));
    try {
      while (cursor.moveToNext()) {
        // Indices follow the projection above; the channel is not read back but taken from the
        // argument.
        logs.add(new LogRecord(cursor.getLong(0), channel, cursor.getLong(1), cursor.getLong(2), cursor.getBlob(3)));
      }
    } finally {
      cursor.close();
    }
    return logs;
  }

  public void delete(List<LogRecord> logs) {
    SQLiteDatabase db = getWritableDatabase();
    // All deletes commit together or none do; an empty list commits an empty transaction.
    db.beginTransaction();
    try {
      for (LogRecord log : logs) {
        // Rows are matched by seq_id only; a log no longer stored deletes nothing.
        db.delete(TABLE, SEQ_ID + " = ?", new String[] {String.valueOf(log.seqId())});
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * The highest id over all channels, -1 when the store is empty.
   */
  public long maxSeqId() {
    return queryLong("SELECT MAX(" + SEQ_ID + ") FROM " + TABLE, new String[0]);
  }

  /**
   * The highest id of a channel, -1 when it has no log stored.
   */
  public long maxChannelSeqId(Channel channel) {
    return queryLong("SELECT MAX(" + CHANNEL_SEQ_ID + ") FROM " + TABLE + " WHERE " + CHANNEL + " = ?",
        new String[] {channel.name()});
  }

  private long queryLong(String sql, String[] args) {
    Cursor cursor = getReadableDatabase().rawQuery(sql, args);
    try {
      // MAX over no rows still gives one row holding NULL, so the isNull check is what turns an
      // empty store or channel into -1.
      return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : -1;
    } finally {
      cursor.close();
    }
  }
}
