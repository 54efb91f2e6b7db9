package com.kwai.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Checks on another installed app (the sign-in app): installed, signed by its maker, and the
 * authorization API level it declares.
 */
public class PackageUtil {
    private static final String TAG = "PackageUtil";

    public static boolean isAppInstalled(Context context, String packageName) {
        return DataUtil.isAppInstalled(context, packageName);
    }

    /** Installed and carrying the trusted signature. */
    public static boolean validateApp(Context context, String packageName) {
        return isAppInstalled(context, packageName) && DataUtil.validateSignature(context, packageName);
    }

    /** The "authorizationSdkVersionNumber" meta-data of the package; 0 when absent or not installed. */
    public static int getKwaiAppSupportAPILevel(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.getInt("authorizationSdkVersionNumber", 0) : 0;
        } catch (Exception e) {
            Log.d(TAG, "get api level of " + packageName + " failed, " + e);
            return 0;
        }
    }
}
