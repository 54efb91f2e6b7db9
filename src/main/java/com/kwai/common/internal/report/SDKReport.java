package com.kwai.common.internal.report;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's statistics events ("allin_sdk_*"): each goes to the log backends through Report and to
 * the game's GlobalConfigListener.onStatistics.
 */
public class SDKReport {
    private static final String TAG = "SDKReport";

    public static void report(String event, Map<String, String> params) {
        // Report adds the role level to the map it gets, so it gets a copy of the caller's.
        HashMap<String, String> copy = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        Flog.d(TAG, event + " " + copy);
        Report.report(event, copy);
        CommonConfigManager.onStatisticsEvent(event, new HashMap<>(copy));
    }

    /**
     * A payment the user started, sent to the server's pay-behaviour record (ad attribution) in the
     * background.
     */
    public static void reportPayBehavior(final int price, final String coinName) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", DataUtil.getAppId());
                params.put("game_id", KwaiUserDispatcher.getInstance().getGameId());
                params.put("device_id", DataUtil.getDeviceId());
                params.put("price", String.valueOf(price));
                params.put("coin_name", coinName);
                String result = NetworkUtil.postFormJSON(KwaiGameConstant.getPayReport(), params, null);
                Flog.d(TAG, "reportPayBehavior " + price + " " + coinName + " => " + result);
            }
        });
    }
}
