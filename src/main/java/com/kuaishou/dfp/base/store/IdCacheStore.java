package com.kuaishou.dfp.base.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.kuaishou.dfp.base.util.DfpLogger;
import com.kuaishou.dfp.env.StorageIdReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The kept device id (egid): in the app's preferences, and as "eid=egid" lines in a backup file on shared storage that
 * outlives the app's data. A kept id older than {@link #MAX_AGE_MS} is still answered but asks for a refresh.
 */
public class IdCacheStore {
    public static final String BACKUP_NAME = ".kwe_dfp_ids";
    private static final String PREFS_NAME = "kwe_dfp_ids";
    private static final String KEY_EGID = "cache_e";
    private static final String KEY_EID = "cache_eid";
    private static final String KEY_TIME = "cache_t";
    private static final long MAX_AGE_MS = 7L * 24 * 3600 * 1000;
    private static volatile IdCacheStore sInstance;
    private final Context context;
    private final SharedPreferences prefs;

    private IdCacheStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Mode 4 is Context.MODE_MULTI_PROCESS: the assist process reads the same file.
        prefs = this.context.getSharedPreferences(PREFS_NAME, 4);
    }

    public static IdCacheStore get(Context context) {
        if (sInstance == null) {
            synchronized (IdCacheStore.class) {
                if (sInstance == null) {
                    sInstance = new IdCacheStore(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The kept entries (second; "cache_e" is the id) and whether the id should be asked for again (first: true with the
     * reason "7" once it is older than a week); first is null when no save time is kept.
     */
    public Pair<Pair<Boolean, String>, ConcurrentHashMap<String, String>> loadCache() {
        ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getValue() != null) {
                values.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        Pair<Boolean, String> state = null;
        long time = prefs.getLong(KEY_TIME, 0L);
        if (time > 0) {
            boolean expired = System.currentTimeMillis() - time > MAX_AGE_MS;
            state = Pair.create(expired, expired ? "7" : "");
        }
        return Pair.create(state, values);
    }

    /** The kept id, or "". */
    public String getCachedEgid() {
        return prefs.getString(KEY_EGID, "");
    }

    /** Keeps the id the server gave for this eid, in the preferences and in the backup file. */
    public void save(String eid, String egid) {
        prefs.edit().putString(KEY_EGID, egid).putString(KEY_EID, eid == null ? "" : eid)
                .putLong(KEY_TIME, System.currentTimeMillis()).commit();
        FileOutputStream out = null;
        try {
            LinkedHashMap<String, String> ids = parse(readBackup());
            ids.put(eid == null ? "" : eid, egid);
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : ids.entrySet()) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
            }
            out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), BACKUP_NAME));
            out.write(text.toString().getBytes("UTF-8"));
        } catch (Throwable e) {
            DfpLogger.info("backup not written: " + e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /** The backup file's text, or "". */
    public String readBackup() {
        return StorageIdReader.read(context, BACKUP_NAME);
    }

    /** "eid=egid" lines to a map in their order; null or empty text gives an empty map. */
    public LinkedHashMap<String, String> parse(String text) {
        LinkedHashMap<String, String> ids = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(text)) {
            return ids;
        }
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && eq < line.length() - 1) {
                ids.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return ids;
    }

    /** Comma-separated times to a list; empty text gives an empty list. */
    public static LinkedList<Long> parseTimes(String text) {
        LinkedList<Long> times = new LinkedList<Long>();
        if (!TextUtils.isEmpty(text)) {
            for (String part : text.split(",")) {
                try {
                    times.add(Long.parseLong(part.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return times;
    }

    public static String formatTimes(LinkedList<Long> times) {
        return times == null ? "" : TextUtils.join(",", times);
    }
}
