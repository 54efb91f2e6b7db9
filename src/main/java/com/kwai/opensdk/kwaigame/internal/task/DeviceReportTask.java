package com.kwai.opensdk.kwaigame.internal.task;

import android.text.TextUtils;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ThreadUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the device's identifiers (IMEI, OAID) to the server once each: an identifier is sent
 * when it is known and has not been reported yet, and marked reported when the server accepts it.
 * Tried when the app starts, when the network comes back and after login.
 */
public class DeviceReportTask extends TaskDespatchManager.Task {
    private static final String TAG = "DeviceReportTask";

    @Override
    public void onAppStartMainProcess() {
        report();
    }

    @Override
    public void onNetworkConnectMaiProcess() {
        reportInBackground();
    }

    @Override
    public void onLoginSuccess() {
        reportInBackground();
    }

    private void reportInBackground() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    private synchronized void report() {
        String imei = DataUtil.getIMEI();
        if (!TextUtils.isEmpty(imei) && !DataUtil.hasUploadIMEI() && send("imei", imei)) {
            DataUtil.markUploadIMEISuccess();
        }
        String oaid = DataUtil.getOaId();
        if (!TextUtils.isEmpty(oaid) && !DataUtil.hasUploadOAID() && send("oaid", oaid)) {
            DataUtil.markUploadOAIDSuccess();
        }
    }

    private boolean send(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", DataUtil.getAppId());
        params.put("device_id", DataUtil.getDeviceId());
        params.put("channel", DataUtil.getChannel());
        params.put(key, value);
        String result = NetworkUtil.postFormJSON(KwaiGameConstant.getDeviceReport(), params, null);
        try {
            boolean ok = result != null && new JSONObject(result).optInt("result") == 1;
            Flog.d(TAG, "report " + key + (ok ? " done" : " failed: " + result));
            return ok;
        } catch (Exception e) {
            Flog.e(TAG, "report " + key + ": " + e.getMessage());
            return false;
        }
    }
}
