package com.kuaishou.dfp.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The fingerprint SDK's kept settings and counters, in one preferences file shared with the assist process. The
 * advertising ids (oaid, vaid, aaid) live in {@link ConfigStore}'s file.
 */
public class DfpPreferences {
    private static final String PREFS_NAME = "kwe_dfp";
    private final SharedPreferences prefs;
    private final ConfigStore store;

    public DfpPreferences(Context context) {
        // Mode 4 is Context.MODE_MULTI_PROCESS.
        prefs = context.getSharedPreferences(PREFS_NAME, 4);
        store = new ConfigStore(context);
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    /** A named switch of the collection, with its default when not set. */
    public boolean getSwitch(String name, boolean defValue) {
        return prefs.getBoolean("sw_" + name, defValue);
    }

    // ids

    public String getOaid() {
        return store.getOaSn();
    }

    public void setOaid(String oaid) {
        store.setOaSn(oaid);
    }

    public String getVaid() {
        return store.getVaSn();
    }

    public String getAaid() {
        return store.getAaSn();
    }

    public String getEid() {
        return prefs.getString("eid", "");
    }

    public void setEid(String eid) {
        put("eid", eid);
    }

    public void setChannel(String channel) {
        put("channel", channel);
    }

    // switches

    public boolean isDfpEnabled() {
        return prefs.getBoolean("dfp_on", true);
    }

    public boolean isMttEnabled() {
        return prefs.getBoolean("mtt_on", false);
    }

    public boolean isReportEnabled() {
        return prefs.getBoolean("report_on", true);
    }

    public boolean isEnvOnline() {
        return prefs.getBoolean("env_on", true);
    }

    public boolean isRiskEnabled() {
        return prefs.getBoolean("risk_on", true);
    }

    /** Whether the newest environment report time is dropped when the list is read for a restart (gdb). */
    public boolean shouldDropLast() {
        return prefs.getBoolean("drop_last", false);
    }

    // environment reports

    /** Delay (ms) before the environment is collected after start. */
    public long getDelay() {
        return prefs.getLong("env_delay", 15 * 1000L);
    }

    public long getLastReportTime() {
        return prefs.getLong("last_report", 0L);
    }

    public void setLastReportTime(long time) {
        put("last_report", time);
    }

    /** How many environment reports one period allows. */
    public int getMaxReportCount() {
        return prefs.getInt("max_reports", 3);
    }

    /** Length (hours) of one environment report period. */
    public int getReportHours() {
        return prefs.getInt("report_hours", 24);
    }

    public String getReportTimes() {
        return prefs.getString("report_times", "");
    }

    public void setReportTimes(String times) {
        put("report_times", times);
    }

    public int getRiskCount() {
        return prefs.getInt("risk_count", 0);
    }

    public void setRiskCount(int count) {
        put("risk_count", count);
    }

    public String getLibFlag(String name) {
        return prefs.getString("lib_flag_" + name, "1");
    }

    public String getLibTime() {
        return prefs.getString("lib_time", "");
    }

    public void saveLibFlag(String name, String flag, String time) {
        prefs.edit().putString("lib_flag_" + name, flag).putString("lib_time", time).commit();
    }

    // busy period and retries

    public int getFestLimit() {
        return prefs.getInt("fest_limit", 0);
    }

    public void setFestLimit(int limit) {
        put("fest_limit", limit);
    }

    public int getEnvRetryCount() {
        return prefs.getInt("env_retry_count", 0);
    }

    public void setEnvRetryCount(int count) {
        put("env_retry_count", count);
    }

    public boolean isEnvRetrying() {
        return prefs.getBoolean("env_retrying", false);
    }

    public void setEnvRetrying(boolean retrying) {
        put("env_retrying", retrying);
    }

    public int getUpgradeRetryCount() {
        return prefs.getInt("upgrade_retry_count", 0);
    }

    public void setUpgradeRetryCount(int count) {
        put("upgrade_retry_count", count);
    }

    public boolean isUpgradeRetrying() {
        return prefs.getBoolean("upgrade_retrying", false);
    }

    public void setUpgradeRetrying(boolean retrying) {
        put("upgrade_retrying", retrying);
    }

    public long getLastActiveTime() {
        return prefs.getLong("last_active", 0L);
    }

    public void setLastActiveTime(long time) {
        put("last_active", time);
    }

    // the report store's upload

    public int getUploadCountThreshold() {
        return prefs.getInt("upload_count", 10);
    }

    /** Most MB sent in one upload. */
    public int getBatchSizeLimit() {
        return prefs.getInt("batch_mb", 1);
    }

    /** Most MB sent per day over a metered network. */
    public int getDailyDataLimit() {
        return prefs.getInt("daily_mb", 5);
    }

    public long getReportedDataLength() {
        return prefs.getLong("data_length", 0L);
    }

    public void setReportedDataLength(long length) {
        put("data_length", length);
    }

    public long getReportDayStart() {
        return prefs.getLong("day_start", 0L);
    }

    public void setReportDayStart(long time) {
        put("day_start", time);
    }

    public int getEnvReportCount() {
        return prefs.getInt("env_report_count", 0);
    }

    public void setEnvReportCount(int count) {
        put("env_report_count", count);
    }

    /** Hours between two uploads of the report store. */
    public int getReportIntervalHours() {
        return prefs.getInt("report_interval", 24);
    }
}
