/*
 * Tracks, per ad type, how many exposures happened today and when the last one happened, and keeps
 * both in two SharedPreferences files. It answers whether a type has reached its daily limit or is
 * still inside its minimum interval. The single instance's constructor restores today's counts
 * (clearing counts saved on an earlier day), all last-exposure times, and the limit and interval
 * for type 4 that the setters saved. addAdExposedNum raises the count, saves it and records the
 * current time. Limits and intervals come from setAdConfigExposeLimit and setAdConfigInterval;
 * while they are unset, both checks return false.
 */
package com.kwai.allin.ad.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ADExposeLimitManager {

    private final String TAG = ADExposeLimitManager.class.getSimpleName();

    private final String SP_AD_EXPOSED = "ks_ad_exposed_sp";
    private final String SP_AD_INTERVAL = "ks_ad_interval_sp";
    private final String KEY_SP_DATE = "save_date";


    /**
     * Maximum exposures per day, keyed by ad type. Only the type 4 value survives a restart.
     */
    private HashMap<Integer, Integer> MAP_LIMIT;
    /**
     * Minimum time in milliseconds between exposures, keyed by ad type. Only the type 4 value is
     * persisted.
     */
    private HashMap<Integer, Long> MAP_INTERVAL;
    /**
     * Two minutes, which is 120000 ms. It is returned only by getIntervalByADType;
     * isInIntervalRange does not use it.
     */
    private static final long DEFAULT_AD_INTERVAL = 2 * 60 * 1000;

    // exposure counts of today, per ad type
    private HashMap<Integer, Integer> exposedMap;
    /**
     * Epoch milliseconds of the last exposure, keyed by ad type.
     */
    private HashMap<Integer, Long> lastExposedTimeMap;
    private boolean mIsSplashShowLogo;
    private boolean mIsHodReload;
    /**
     * Date that the in-memory counts belong to, compared on each limit check.
     */
    private String initDateStr;

    /**
     * Returns null when there is no app context; the callers then skip reading or saving.
     */
    private SharedPreferences getADSP(String spName) {
        Context context = LifeUtil.getInstance().getAppContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    private ADExposeLimitManager() {
        MAP_LIMIT = new HashMap<>();
        MAP_INTERVAL = new HashMap<>();
        exposedMap = new HashMap<>();
        lastExposedTimeMap = new HashMap<>();
        // Any failure here, such as a key that is not a number, is printed and leaves the maps
        // holding whatever was loaded before the failure.
        try {
            initDateStr = getTodayStr();

            SharedPreferences adExposedSp = getADSP(SP_AD_EXPOSED);
            if (adExposedSp != null) {
                String spDate = adExposedSp.getString(KEY_SP_DATE, "");
                if (!spDate.equals(getTodayStr())) {
                    //date is not today,remove expired data
                    adExposedSp.edit().clear().commit();
                } else {
                    Map<String, ?> all = adExposedSp.getAll();
                    if (all != null) {
                        for (Map.Entry<String, ?> entry : all.entrySet()) {
                            // Besides the date key, every key is an ad type number whose value is
                            // an Integer count.
                            if (KEY_SP_DATE.equals(entry.getKey())) {
                                continue;
                            }
                            exposedMap.put(Integer.parseInt(entry.getKey()), (Integer) entry.getValue());
                            Log.d(TAG, "exposedMap: adType:" + entry.getKey() + "exposeNum:" + entry.getValue());
                        }
                    }
                }
            }

            SharedPreferences adIntervalSp = getADSP(SP_AD_INTERVAL);
            if (adIntervalSp != null) {
                Map<String, ?> all = adIntervalSp.getAll();
                if (all != null) {
                    for (Map.Entry<String, ?> entry : all.entrySet()) {
                        // This file has no date key, so every stored time is restored whatever its
                        // age.
                        lastExposedTimeMap.put(Integer.parseInt(entry.getKey()), (Long) entry.getValue());
                        Log.d(TAG, "exposedMap: adType:" + entry.getKey() + "timestamp:" + entry.getValue());
                    }
                }
            }


            // MAP_LIMIT was just created, so the type 4 limit is always taken from the string that
            // setAdConfigExposeLimit saved.
            if (MAP_LIMIT.get(4) == null) {
                String limit = AppUtil.getSP(LifeUtil.getInstance().getAppContext(),
                        "config_splash_show_limit");
                if (!TextUtils.isEmpty(limit)) {
                    MAP_LIMIT.put(4, Integer.parseInt(limit));
                    Log.d(TAG, "cache splash limit " + limit);
                }
            }

            if (MAP_INTERVAL.get(4) == null) {
                String interval = AppUtil.getSP(LifeUtil.getInstance().getAppContext(),
                        "config_splash_show_interval");
                if (!TextUtils.isEmpty(interval)) {
                    MAP_INTERVAL.put(4, Long.parseLong(interval));
                    Log.d(TAG, "cache splash interval  " + interval);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getAdExposedNum(int adType) {
        Integer adExposedNum = exposedMap.get(adType);
        if (adExposedNum != null) {
            return adExposedNum;
        } else {
            return 0;
        }
    }

    /**
     * Returns the last exposure time rather than an interval, or 0 when the type was never
     * exposed.
     */
    private long getAdInterval(int adType) {
        Long time = lastExposedTimeMap.get(adType);
        if (time != null) {
            return time;
        } else {
            return 0;
        }
    }


    public static ADExposeLimitManager getInstance() {
        return ADExposeLimitManagerHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder only on the first getInstance call, which builds the
     * instance once.
     */
    private static class ADExposeLimitManagerHolder {
        private static ADExposeLimitManager INSTANCE = new ADExposeLimitManager();
    }

    /**
     * Gives the date in the device's default time zone, so the day rolls over at local midnight.
     */
    private String getTodayStr() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * If the stored date is not today, all saved counts are cleared before this type's count and
     * today's date are written. commit writes synchronously.
     */
    private void saveAdExposeNumToSP(int adType) {
        SharedPreferences adExposedSp = getADSP(SP_AD_EXPOSED);
        if (adExposedSp != null) {
            SharedPreferences.Editor editor;
            String saveDate = adExposedSp.getString(KEY_SP_DATE, "");
            editor = adExposedSp.edit();
            if (!saveDate.equals(getTodayStr())) {
                //date is not today,remove expired data
                Log.d(TAG, "date is not today,exposed num clear......");
                editor.clear();
            }
            //save new data in today
            editor.putInt("" + adType, getAdExposedNum(adType));
            editor.putString(KEY_SP_DATE, getTodayStr());
            editor.commit();
        } else {
            Log.d(TAG, "save to sp error  preferences is null...");
        }
    }

    private void saveAdLastExposedTimeToSP(int adType, long time) {
        SharedPreferences adIntervalSp = getADSP(SP_AD_INTERVAL);
        if (adIntervalSp != null) {
            SharedPreferences.Editor editor;
            editor = adIntervalSp.edit();
            editor.putLong("" + adType, time);
            editor.commit();
        } else {
            Log.d(TAG, "save to sp error  preferences is null...");
        }
    }

    /**
     * For example, a count of 2 becomes 3, is saved, and the last exposure time is set to now.
     */
    public void addAdExposedNum(int adType) {
        int cExposedNum = getAdExposedNum(adType);
        cExposedNum++;
        Log.d(TAG, "setAdExposedNum:adType: " + adType + " cExposedNum: " + cExposedNum);
        exposedMap.put(adType, cExposedNum);
        saveAdExposeNumToSP(adType);
        setAdLastExposedTime(adType);
    }

    public long getIntervalByADType(int adType) {
        return MAP_INTERVAL.get(adType) == null ? DEFAULT_AD_INTERVAL : MAP_INTERVAL.get(adType);
    }

    public boolean isHodReload() {
        return mIsHodReload;
    }

    /**
     * Returns true only when an interval is set and positive and the time since the last exposure
     * does not exceed it. For example, with an interval of 120000 and a last exposure 60000 ms
     * ago, past is 60000 and the result is true. A type never exposed has past close to the
     * current time, so the result is false.
     */
    public boolean isInIntervalRange(int adType) {
        Long interval = MAP_INTERVAL.get(adType);
        if (interval != null) {
            long past = System.currentTimeMillis() - getAdInterval(adType);
            Log.d(TAG, "isInIntervalRange:server interval:" + interval + "past time:" + past);
            if (interval > 0 &&
                    interval >= past) {
                return true;
            }
        } else {
            Log.d(TAG, "interval Map adType is null");

        }
        return false;
    }

    /**
     * For example, a limit of 3 with 3 exposures today returns true. A limit of 0 or no limit
     * returns false.
     */
    public boolean isReachExposureLimit(int adType) {
        // reset the counts when the day has changed since the last check
        if (!getTodayStr().equals(initDateStr)) {
            Log.d(TAG, "isReachExposureLimit: is not today");
            exposedMap.clear();
            initDateStr = getTodayStr();
        }

        Integer limit = MAP_LIMIT.get(adType);

        if (limit != null) {
            Log.d(TAG, "isReachExposureLimit:adType: " + adType + " limit: "
                    + limit + "adExposeNum:" + getAdExposedNum(adType));
            if (limit > 0 &&
                    getAdExposedNum(adType) >= limit) {
                return true;
            }
        } else {
            Log.d(TAG, "limitMap adType is null");

        }
        return false;

    }

    public boolean isSplashShowLogo() {
        return mIsSplashShowLogo;
    }

    /**
     * Stored only for type 4 and kept in memory only; other types are ignored.
     */
    public void saveHodReloadSwitch(int adType, boolean isHodReload) {
        Log.d(TAG, "saveHodReloadSwitch:adType: " + adType + " isHodReload: " + isHodReload);
        if (adType == 4) {
            mIsHodReload = isHodReload;
        }
    }

    public void saveIsSplashShowLogo(int adType, boolean isSplashShowLogo) {
        Log.d(TAG, "saveHodReloadSwitch:adType: " + adType + " isSplashShowLogo: " + isSplashShowLogo);
        if (adType == 4) {
            mIsSplashShowLogo = isSplashShowLogo;
        }
    }

    /**
     * The type 4 limit is also saved as a string so that the constructor can restore it.
     */
    public void setAdConfigExposeLimit(int adType, int adLimit) {
        Log.d(TAG, "setAdConfigExposeLimit:adType: " + adType + " adLimit: " + adLimit);
        MAP_LIMIT.put(adType, adLimit);
        if (adType == 4) {
            AppUtil.saveSP(LifeUtil.getInstance().getAppContext(),
                    "config_splash_show_limit", String.valueOf(adLimit));
        }
    }

    public void setAdConfigInterval(int adType, long interval) {
        Log.d(TAG, "setAdConfigInterval:adType: " + adType + " interval: " + interval);
        MAP_INTERVAL.put(adType, interval);
        if (adType == 4) {
            AppUtil.saveSP(LifeUtil.getInstance().getAppContext(),
                    "config_splash_show_interval", String.valueOf(interval));
        }
    }

    /**
     * Records the current time both in memory and in the interval preferences.
     */
    public void setAdLastExposedTime(int adType) {
        long time = System.currentTimeMillis();
        lastExposedTimeMap.put(adType, time);
        //save to sp
        saveAdLastExposedTimeToSP(adType, time);
        Log.d(TAG, "setAdLastExposedTime:adType: " + adType + " time: " + time);
    }
}
