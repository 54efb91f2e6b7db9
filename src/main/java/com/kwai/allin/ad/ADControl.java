/*
 * Tracks per slot id when a timing window started, so callers can tell whether the timeout from
 * ADApi has passed, and builds ADCell instances carrying the listener's seq. createLog stamps a
 * slot only once, isTimeout compares the elapsed time with ADApi.getApi().getTimeout() and
 * restarts the window once it has passed, and clear forgets the slot.
 */
package com.kwai.allin.ad;

import android.os.SystemClock;
import android.text.TextUtils;

import com.kwai.allin.ad.base.Log;

import java.util.concurrent.ConcurrentHashMap;

public class ADControl {

    /**
     * Holds elapsedRealtime stamps in milliseconds, which are not affected by changes to the wall
     * clock.
     */
    private static ConcurrentHashMap<String, Long> slotIds = new ConcurrentHashMap<>();

    /*******************超时判断**************/
    public synchronized static boolean createLog(String id) {
        // A slot that is already tracked keeps its first stamp and gets false. A null id throws,
        // because ConcurrentHashMap rejects null keys.
        if (slotIds.containsKey(id)) {
            return false;
        } else {
            Log.e("ADControl", id + ":is create");
            slotIds.put(id, SystemClock.elapsedRealtime());
            return true;
        }
    }

    public synchronized static boolean isTimeout(String id) {
        boolean isOut = false;

        if (!TextUtils.isEmpty(id) && slotIds.containsKey(id)) {
            Long time = slotIds.get(id);

            if (time != null) {
                // For example, with a timeout of 3000, a slot stamped 3500 ms ago counts as timed
                // out; its stamp is then reset, so a second call right away returns false.
                if ((SystemClock.elapsedRealtime() - time) > ADApi.getApi().getTimeout()) {
                    isOut = true;
                }
            }
        }

        Log.e("ADControl", id + ":is timeout " + isOut);

        if (isOut) {
            slotIds.put(id, SystemClock.elapsedRealtime());
            Log.e("ADControl", id + ":is update");
        }

        return isOut;
    }

    public synchronized static void clear(String id) {
        slotIds.remove(id);
    }

    public static ADCell createCell(String slotId, int type, int callFrom, String channel, OnADListener listener) {
        // Both branches build the same cell. An empty slot id only skips the log line.
        if (TextUtils.isEmpty(slotId)) {
            return ADCell.create(slotId, type, callFrom, channel,
                    (listener == null) ? "" : listener.getSeq(),
                    listener);
        }
        ADCell cell = ADCell.create(slotId, type, callFrom, channel,
                (listener == null) ? "" : listener.getSeq(),
                listener);
        Log.i("ADControl", slotId + ":cell create ");

        return cell;
    }

}
