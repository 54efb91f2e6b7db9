package com.kwai.opensdk.kwaigame.internal.multidex;

import android.content.Context;

import com.kwai.common.internal.log.Flog;

/**
 * Makes the app's secondary dex files loadable. The app runs from API 21 on, where the VM (ART,
 * Dalvik 2.1+) loads every dex file of the apk itself, so install only confirms that the VM does.
 */
public final class MultiDex {
    private static final String TAG = "MultiDex";

    private MultiDex() {
    }

    public static void install(Context context) {
        if (isVMMultidexCapable(System.getProperty("java.vm.version"))) {
            Flog.d(TAG, "VM has multidex support, nothing to install");
            return;
        }
        Flog.e(TAG, "VM " + System.getProperty("java.vm.version") + " loads no secondary dex files; the app needs API 21");
    }

    /**
     * True for a VM version of 2.1 or above (ART reports 2.1.0; other JVMs report their own, higher
     * major version).
     */
    static boolean isVMMultidexCapable(String versionString) {
        if (versionString == null) {
            return false;
        }
        String[] parts = versionString.split("[^0-9]+");
        int start = parts.length > 0 && parts[0].isEmpty() ? 1 : 0;
        try {
            int major = Integer.parseInt(parts[start]);
            int minor = parts.length > start + 1 ? Integer.parseInt(parts[start + 1]) : 0;
            return major > 2 || (major == 2 && minor >= 1);
        } catch (Exception e) {
            return false;
        }
    }
}
