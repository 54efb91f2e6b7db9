package com.kwai.common.utils;

import android.text.TextUtils;

/**
 * Checks for values that carry nothing.
 */
public class NoneUtil {

    /** False for null, empty or blank text and for the text "null". */
    public static boolean isValidString(String value) {
        return !TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim()) && !"null".equalsIgnoreCase(value.trim());
    }
}
