package com.kuaishou.dfp.report.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.kuaishou.dfp.base.util.AppUtils;
import com.kuaishou.dfp.base.util.DfpLogger;
import com.kuaishou.dfp.core.DfpHelper;
import com.kuaishou.dfp.core.LogStrings;
import com.kuaishou.dfp.report.ReportScheduler;

/**
 * Starts the retries of the fingerprint SDK: when the network comes back it asks for the device id again, or, in env
 * mode, sends the reports kept after a failed send; the screen turning on uploads the store; the SDK's alarms (extra
 * "IsEnv") start the same retries, and the daily alarm the daily upload.
 */
public class EnvReceiver extends BroadcastReceiver {
    public static final String EXTRA_IS_ENV = "IsEnv";
    private volatile boolean envMode = false;

    public void setEnvMode(boolean envMode) {
        this.envMode = envMode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            DfpLogger.info(LogStrings.ACTION_LOG + action);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (AppUtils.hasNetwork(context)) {
                    retry(context, envMode);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                ReportScheduler.getInstance(context).trigger(1);
            } else if (intent.hasExtra(EXTRA_IS_ENV)) {
                retry(context, intent.getBooleanExtra(EXTRA_IS_ENV, false));
            } else {
                ReportScheduler.getInstance(context).start();
            }
        } catch (Throwable e) {
            DfpLogger.error(e);
        }
    }

    private static void retry(Context context, boolean env) {
        if (env) {
            ReportScheduler.getInstance(context).reportPrior();
        } else {
            DfpHelper.retryEgid(context);
        }
    }
}
