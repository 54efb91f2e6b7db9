/*
 * init registers activity lifecycle callbacks and times from its own call to the first
 * onActivityResumed. report then builds one monitor entry plus device info and posts it through
 * KwaiNetwork on a background thread. The callback removes itself on that first resume, so at most
 * one launch report is sent, and later init calls return at once.
 */
package com.kwai.common.internal.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiNetwork;
import com.kwai.common.internal.net.base.Request;
import com.kwai.common.internal.net.base.RequestBody;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Start-up monitoring: measures the time from the Application's creation to the first activity on
 * screen and sends it once to the monitor service (cmd "app_launch"), in the same form as the
 * request costs KwaiNetwork sends there.
 */
public class MonitorHelper {
    private static final String TAG = "MonitorHelper";
    /**
     * Set under the class lock in init, so concurrent or repeated calls register the callback only
     * once.
     */
    private static boolean sInited;

    public static synchronized void init(final Application application) {
        if (sInited) {
            return;
        }
        sInited = true;
        // elapsedRealtime measures the cost and is unaffected by wall-clock changes, while
        // currentTimeMillis is the wall time sent as clientTimestamp.
        final long start = SystemClock.elapsedRealtime();
        final long startTimestamp = System.currentTimeMillis();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Unregistering before reporting keeps later resumes from sending again; for
                // example, init at 1000 ms elapsed and a first resume at 1850 ms gives a cost of
                // 850.
                application.unregisterActivityLifecycleCallbacks(this);
                report(startTimestamp, SystemClock.elapsedRealtime() - start);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void report(final long timestamp, final long cost) {
        // The report is built and sent off the calling thread, since onActivityResumed runs on the
        // main thread and the request's result is waited for and logged.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject monitorInfo = new JSONObject();
                    monitorInfo.put("appVersion", DataUtil.getAppVersionName());
                    monitorInfo.put("kwaiGameSDKVersion", DataUtil.getSDKVersion());
                    monitorInfo.put("gameAppId", CommonConfigManager.getAppId());
                    monitorInfo.put("systemVersion", DataUtil.getSystemVersion());
                    monitorInfo.put("packageChannel", KwaiGameSDK.getChannel());
                    monitorInfo.put("clientTimestamp", timestamp);
                    monitorInfo.put("cmd", "app_launch");
                    monitorInfo.put("errorCode", "1");
                    monitorInfo.put("cost", cost);
                    JSONObject customInfo = new JSONObject();
                    customInfo.put("model", DataUtil.getDeviceModel());
                    customInfo.put("deviceId", DataUtil.getDeviceId());
                    customInfo.put("clientType", "Android");
                    // The entry goes in a one-element monitorInfos array inside the device info
                    // object.
                    customInfo.put("monitorInfos", new JSONArray().put(monitorInfo));
                    Flog.d(TAG, "app launch cost " + cost + "ms: " + KwaiNetwork.request(new Request.Builder()
                            .url(KwaiGameConstant.getMonitorUrl()).headers(KwaiNetwork.getDefaultHeaders())
                            .post(RequestBody.createJson(customInfo.toString())).build()));
                } catch (Exception e) {
                    // A failure is only logged; the callback is already gone, so this launch is
                    // not reported again.
                    Flog.e(TAG, "report launch: " + e.getMessage());
                }
            }
        });
    }
}
