/*
 * Reads and writes the ad layer's private preferences file and reads a few app facts: Android ID,
 * package name and version. Every preference helper opens the same file through sp(), and each
 * caller turns its null answer into a fallback of "" or 0, or into a skipped write.
 */
package com.kwai.allin.ad.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;

/**
 * App facts and the ad layer's own preferences file. Without a context nothing is read or saved.
 */
public class AppUtil {
    /**
     * Every reader and writer shares this file name, so renaming it leaves values saved earlier
     * unreadable.
     */
    private static final String SP_NAME = "allin_ad_config";

    private static SharedPreferences sp(Context context) {
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when absent. */
    public static String getSP(Context context, String key) {
        SharedPreferences sp = sp(context);
        return sp == null ? "" : sp.getString(key, "");
    }

    /** The stored number, or 0 when absent. */
    public static long getSPValueAsLong(Context context, String key) {
        SharedPreferences sp = sp(context);
        return sp == null ? 0 : sp.getLong(key, 0);
    }

    /** Written at once (commit). */
    public static void saveSP(Context context, String key, String value) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            // commit writes to disk synchronously and blocks the calling thread until it finishes;
            // its boolean result is ignored.
            sp.edit().putString(key, value).commit();
        }
    }

    /** Written in the background (apply). */
    public static void saveSPApply(Context context, String key, String value) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * The value is stored with putLong, so read it back with getSPValueAsLong; getString on the
     * same key throws ClassCastException.
     */
    public static void saveSPApply(Context context, String key, long value) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static String getAndroidIdAsDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        // The secure setting can be null, and it is turned into "" so callers get a string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** {versionName, versionCode}; "" for each when unknown. */
    public static String[] getPackageVersion(Context context) {
        try {
            // A null context throws NullPointerException here, and an unknown package throws
            // NameNotFoundException; the catch turns both into {"", ""}.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Example: versionName null and versionCode 12 give {"", "12"}.
            return new String[]{info.versionName == null ? "" : info.versionName, String.valueOf(info.versionCode)};
        } catch (Exception e) {
            return new String[]{"", ""};
        }
    }
}
