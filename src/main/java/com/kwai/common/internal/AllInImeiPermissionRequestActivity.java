/*
 * Hosts the runtime prompt for the phone-state permission in a short-lived activity. A caller
 * starts it through the static launcher, onCreate raises the system request along with a hint
 * dialog, and the result callback hands the outcome to two managers before closing. Before runtime
 * permissions existed nothing is asked and the activity closes at once.
 */
package com.kwai.common.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.PermissionUtil;

public class AllInImeiPermissionRequestActivity extends Activity {

    private boolean requestPermission() {
        // Below API 23 permissions are granted at install time, so returning false tells onCreate
        // to finish without showing anything.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[] {Manifest.permission.READ_PHONE_STATE},
                    PermissionUtil.PermissionType.READ_PHONE_STATE.getRequestCode());

            PermissionRemindManager.getInstance()
                    .showPermissionHintDialog(this, new String[] {Manifest.permission.READ_PHONE_STATE});
            return true;
        }
        return false;
    }

    public static void startActivityForRequestPermission(Activity activity){
        activity.startActivity(new Intent(activity, AllInImeiPermissionRequestActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!requestPermission()) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KwaiUserDispatcher.getInstance()
                .onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        PermissionRemindManager.getInstance()
                .onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // The activity lives for exactly one request, so it closes once both managers have seen
        // the result.
        finish();
    }

}
