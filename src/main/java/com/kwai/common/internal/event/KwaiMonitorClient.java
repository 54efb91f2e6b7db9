package com.kwai.common.internal.event;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.event.event.KwaiMonitorEvent;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The event centre's own receiver of monitoring events (pay and order events): while the HIO
 * switch from the server options is on, each event is reported with its data. The switches come
 * from ConfigTask's option sync; both are on until the server says otherwise.
 */
public class KwaiMonitorClient extends KwaiEventHandler implements KwaiMonitorEvent {
    private static final String TAG = "KwaiMonitorClient";
    private static final KwaiMonitorClient sInstance = new KwaiMonitorClient();
    private static volatile boolean sReYunSwitch = true;

    private KwaiMonitorClient() {
    }

    static KwaiMonitorClient getInstance() {
        return sInstance;
    }

    public static void setHioSwitch(boolean on) {
        KwaiGameConstant.isHioSwitch = on;
    }

    public static void setReYunSwitch(boolean on) {
        sReYunSwitch = on;
    }

    @Override
    public void monitorEvent(String event, JSONObject data) {
        if (!KwaiGameConstant.isHioSwitch) {
            Flog.d(TAG, "hio switch off, drop " + event);
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, data.optString(key));
            }
        }
        SDKReport.report(event, params);
    }
}
