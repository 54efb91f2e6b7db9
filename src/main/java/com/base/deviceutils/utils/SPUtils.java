/*
 * Reads and writes string values by key in one private preferences file; get returns the stored
 * string typed as Object, or defValue when the key is absent, and put writes asynchronously with
 * apply.
 */
package com.base.deviceutils.utils;

import android.content.Context;

/**
 * The device info's kept values, in one preferences file.
 */
public class SPUtils {
    private static final String FILE_NAME = "base_device_info";

    public static Object get(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
