/*
 * Names the ROM by reading a fixed list of system properties, one per known ROM, through
 * reflection on android.os.SystemProperties, and caches the first non-empty one as label,
 * underscore, value in a static field. When none is set it falls back to Build.MANUFACTURER.
 * getRom is synchronized, so concurrent first calls compute the name once.
 */
package com.kwai.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Names the device's ROM from its system properties, e.g. "MIUI_V12" or "EMUI_EmotionUI_10.1";
 * other ROMs give the manufacturer. Read once per process.
 */
public class RomUtils {
    /**
     * Rows are tried in order, so a device that sets two of these properties is named by the
     * earlier row.
     */
    private static final String[][] ROMS = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"OPPO", "ro.build.version.opporom"},
            {"VIVO", "ro.vivo.os.version"},
            {"SMARTISAN", "ro.smartisan.version"},
    };
    private static String sRom;

    public static synchronized String getRom() {
        if (sRom == null) {
            for (String[] rom : ROMS) {
                String version = getProp(rom[1]);
                if (!TextUtils.isEmpty(version)) {
                    sRom = rom[0] + "_" + version;
                    return sRom;
                }
            }
            // A null manufacturer becomes "", which is non-null, so the result is still cached and
            // the properties are not read again.
            sRom = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        }
        return sRom;
    }

    private static String getProp(String name) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Throwable e) {
            // Any reflection failure gives "", which the loop treats like an unset property.
            return "";
        }
    }
}
