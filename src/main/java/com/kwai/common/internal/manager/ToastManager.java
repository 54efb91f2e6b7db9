/*
 * Posts a short toast through the activity's runOnUiThread, so it may be called from any thread; a
 * null activity or an empty message shows nothing.
 */
package com.kwai.common.internal.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short messages to the user, shown on the main thread.
 */
public class ToastManager {

    public static void showToast(final Activity activity, final String message) {
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
