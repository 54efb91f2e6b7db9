/*
 * Keeps reports in one SQLite table, through one shared instance, until they are sent. Rows go in
 * through insert with a fresh id. They come out in batches of at most 100, ordered by level and
 * then id, and filtered by network type, a ten-minute wait or a level floor. They leave through
 * deleteRecords by id, or through cleanUp once their timestamp is over a week old. Every public
 * method but queryRecordsByNetType is synchronized on the instance, and that one only calls a
 * synchronized method.
 */
package com.kuaishou.dfp.report.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.kuaishou.dfp.report.model.ReportRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The report store (SQLite): reports wait here until they are sent. Records older than a week are dropped.
 */
public class ReportDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "kwe_dfp_report.db";
    private static final String TABLE = "records";
    /** How long a record waits before a delayed upload takes it. */
    public static final long DELAY_MS = 10 * 60 * 1000L;
    /**
     * A week in ms: 7 × 24 × 3600 × 1000 = 604,800,000; cleanUp drops rows whose timestamp lies
     * further back than this.
     */
    private static final long MAX_AGE_MS = 7L * 24 * 3600 * 1000;
    /**
     * Row cap for one query call, so no batch holds more than 100 records; rows past the cap stay
     * in the table for a later call.
     */
    private static final int QUERY_LIMIT = 100;
    private static volatile ReportDatabase sInstance;

    private ReportDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static ReportDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ReportDatabase.class) {
                if (sInstance == null) {
                    // Prefers the application context, so the shared helper does not hold on to an
                    // activity or service; the first caller's context is kept for the life of the
                    // process.
                    sInstance = new ReportDatabase(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns mirror ReportRecord's fields; AUTOINCREMENT keeps SQLite from reusing the id of
        // a deleted row, so an id read earlier can't name a newer record.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, ticket TEXT, status INTEGER,"
                + " type INTEGER, timestamp INTEGER, flag INTEGER, retries INTEGER, level INTEGER, group_key TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the record; answers its row id, -1 on failure. */
    public synchronized long insert(ReportRecord rcd) {
        ContentValues values = new ContentValues();
        values.put("data", rcd.data);
        values.put("ticket", rcd.ticket);
        values.put("status", rcd.status);
        values.put("type", rcd.type);
        values.put("timestamp", rcd.timestamp);
        values.put("flag", rcd.flag);
        values.put("retries", rcd.retries);
        values.put("level", rcd.level);
        // A null key is stored as "", so rows inserted here read back with "" rather than null.
        values.put("group_key", rcd.groupKey == null ? "" : rcd.groupKey);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized int getRecordCount() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The records that may go over this network (all on Wi-Fi, type 2; only flag 1 otherwise), highest level first;
     * delayed takes only those that waited {@link #DELAY_MS}.
     */
    public synchronized List<ReportRecord> queryRecords(boolean delayed, int netType) {
        StringBuilder where = new StringBuilder("flag >= ?");
        List<String> args = new ArrayList<String>();
        // Network type 2 gives "flag >= 0", which takes rows of flag 0 and 1; any other type gives
        // "flag >= 1", so flag 0 rows wait for type 2.
        args.add(netType == 2 ? "0" : "1");
        if (delayed) {
            where.append(" AND timestamp <= ?");
            // Cutoff example: now 1,000,000,000 ms minus DELAY_MS 600,000 gives 999,400,000, so
            // only rows stamped at or before that are taken.
            args.add(Long.toString(System.currentTimeMillis() - DELAY_MS));
        }
        return query(where.toString(), args.toArray(new String[0]));
    }

    public List<ReportRecord> queryRecordsByNetType(int netType) {
        return queryRecords(false, netType);
    }

    /** The records of level 5 and up (kept after a failed send). */
    public synchronized List<ReportRecord> queryPriorRecords() {
        return query("level >= ?", new String[]{"5"});
    }

    public synchronized void deleteRecords(List<Integer> ids) {
        // Returning early also avoids building "id IN ()", which SQLite rejects.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = Integer.toString(ids.get(i));
        }
        // For ids [3, 7, 9] this runs "id IN (?,?,?)" with args "3", "7", "9", keeping the values
        // out of the SQL text.
        getWritableDatabase().delete(TABLE, "id IN (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")", args);
    }

    /** Drops the records older than a week. */
    public synchronized void cleanUp() {
        getWritableDatabase().delete(TABLE, "timestamp < ?", new String[]{Long.toString(System.currentTimeMillis() - MAX_AGE_MS)});
    }

    private List<ReportRecord> query(String where, String[] args) {
        List<ReportRecord> records = new ArrayList<ReportRecord>();
        // Highest level first, then lowest id, so among equal levels the earliest inserted row
        // comes first.
        Cursor cursor = getReadableDatabase().query(TABLE, null, where, args, null, null, "level DESC, id ASC",
                Integer.toString(QUERY_LIMIT));
        try {
            while (cursor.moveToNext()) {
                ReportRecord rcd = new ReportRecord();
                rcd.id = cursor.getInt(cursor.getColumnIndex("id"));
                rcd.data = cursor.getString(cursor.getColumnIndex("data"));
                rcd.ticket = cursor.getString(cursor.getColumnIndex("ticket"));
                rcd.status = cursor.getInt(cursor.getColumnIndex("status"));
                rcd.type = cursor.getInt(cursor.getColumnIndex("type"));
                rcd.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                rcd.flag = cursor.getInt(cursor.getColumnIndex("flag"));
                rcd.retries = cursor.getInt(cursor.getColumnIndex("retries"));
                rcd.level = cursor.getInt(cursor.getColumnIndex("level"));
                rcd.groupKey = cursor.getString(cursor.getColumnIndex("group_key"));
                records.add(rcd);
            }
        } finally {
            cursor.close();
        }
        return records;
    }
}
