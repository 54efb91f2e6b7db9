/*
 * Reads the app's own PackageInfo and compares it with two fixed lists, collecting every missing
 * name into one list that is logged once. It only reports: nothing it finds stops or changes the
 * initialisation.
 */
package com.kwai.opensdk.kwaigame.internal.task;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.web.AllInWebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks the game's integration once the SDK is initialised: the manifest must declare the
 * permissions the SDK uses and the SDK's own activities. What is missing is logged under the
 * integration check's tag ("check-allin").
 */
public class SDKCheckTask extends TaskDespatchManager.Task {
    private static final String TAG = "check-allin";
    private static final String[] PERMISSIONS = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE"};
    private static final String[] ACTIVITIES = {AllInWebViewActivity.class.getName()};

    @Override
    public void onInitSuccess() {
        Context context = GlobalData.getContext();
        if (context == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        try {
            // Both flags are needed. Without GET_PERMISSIONS, requestedPermissions is null;
            // without GET_ACTIVITIES, activities is null; and then every entry would be reported
            // as missing.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES);
            // An app that requests no permissions gets a null array. The empty list then reports
            // all three permissions as missing, with no exception.
            List<String> permissions = info.requestedPermissions == null
                    ? new ArrayList<String>() : Arrays.asList(info.requestedPermissions);
            for (String permission : PERMISSIONS) {
                if (!permissions.contains(permission)) {
                    missing.add(permission);
                }
            }
            List<String> activities = new ArrayList<>();
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    // ActivityInfo.name is the fully qualified class name, which is what
                    // Class.getName() gives in ACTIVITIES. The match is exact string equality.
                    activities.add(activity.name);
                }
            }
            for (String activity : ACTIVITIES) {
                if (!activities.contains(activity)) {
                    missing.add(activity);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be read, nothing partial is logged as passed or missing.
            Flog.e(TAG, "sdk check: " + e.getMessage());
            return;
        }
        if (missing.isEmpty()) {
            Flog.d(TAG, "sdk check passed");
        } else {
            // For example, a manifest without ACCESS_WIFI_STATE logs "AndroidManifest lacks:
            // [android.permission.ACCESS_WIFI_STATE]".
            Flog.e(TAG, "AndroidManifest lacks: " + missing);
        }
    }
}
