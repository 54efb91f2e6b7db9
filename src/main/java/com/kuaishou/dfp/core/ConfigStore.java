/*
 * Persists a handful of counters, flags and strings in one named SharedPreferences file, with a
 * getter and setter per key. Each setter writes through the single editor created in the
 * constructor and commits synchronously, so the value is on disk when the setter returns. Getters
 * return a fixed default while a key is absent.
 */
package com.kuaishou.dfp.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.kuaishou.dfp.base.util.DfpLogger;

public class ConfigStore {
    private static final String PREFS_NAME = "ksmit_td";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public ConfigStore(Context context) {
        try {
            // Mode 4 is Context.MODE_MULTI_PROCESS in the Android API. On any failure the error is
            // only logged and both fields stay null, so every accessor below depends on this
            // having succeeded.
            prefs = context.getSharedPreferences(PREFS_NAME, 4);
            editor = prefs.edit();
        } catch (Throwable e) {
            DfpLogger.logThrowable(e);
        }

    }

    public int getLoadFailedTimes() {
        return prefs.getInt("load_ks_f_mtt", 0);
    }

    public void setLoadFailedTimes(int times) {
        editor.putInt("load_ks_f_mtt", times);
        editor.commit();
    }

    public void setMttState(String state) {
        editor.putString("mtt_m_st", state);
        editor.commit();
    }

    /**
     * Defaults to 1 while unset, unlike the failure counter, which defaults to 0.
     */
    public int getNsEnabled() {
        return prefs.getInt("ks_en_ns_mtt", 1);
    }

    public void setNsEnabled(int enabled) {
        editor.putInt("ks_en_ns_mtt", enabled);
        editor.commit();
    }

    public void setOaSn(String value) {
        editor.putString("oa_l_sn_d", value);
        editor.commit();
    }

    public String getMttState() {
        return prefs.getString("mtt_m_st", "0");
    }

    public void setVaSn(String value) {
        editor.putString("va_l_sn_d", value);
        editor.commit();
    }

    public String getOaSn() {
        return prefs.getString("oa_l_sn_d", "");
    }

    public void setAaSn(String value) {
        editor.putString("aa_l_sn_d", value);
        editor.commit();
    }

    public String getVaSn() {
        return prefs.getString("va_l_sn_d", "");
    }

    public String getAaSn() {
        return prefs.getString("aa_l_sn_d", "");
    }

    /** Name of the engine that last loaded ("" before the first load). */
    public String getName() {
        return prefs.getString("mtt_name", "");
    }

    public String getVersion() {
        return prefs.getString("mtt_ver", "");
    }

    /**
     * Both keys go into one commit, so name and version are stored together.
     */
    public void setEngine(String name, String version) {
        editor.putString("mtt_name", name);
        editor.putString("mtt_ver", version);
        editor.commit();
    }
}
