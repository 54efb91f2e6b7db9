package com.kwai.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;

/**
 * Runtime permissions: checks against the app, and requests whose request code names what they
 * were for, so onRequestPermissionsResult can tell them apart.
 */
public class PermissionUtil {

    /** Why permissions are requested; each has its own request code. */
    public enum PermissionType {
        INIT_PERMISSION,
        READ_PHONE_STATE,
        READ_WRITE_EXTERNAL_STORAGE;

        private final int requestCode = KwaiGameConstant.getUniqueRequestCodeId();

        public int getRequestCode() {
            return requestCode;
        }
    }

    /** Whether the app holds the permission. */
    public static boolean checkPermission(String permission) {
        Context context = GlobalData.getContext();
        return context != null
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks the user through the activity (Android 6 and later; before that they are granted at install). */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionType type) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, type.getRequestCode());
        }
    }
}
