/*
 * Forwards app lifecycle and game events to the TurboAgent reporting SDK through static calls.
 * init must run first. It builds a TurboConfig from the Application with a fixed app id, name and
 * channel and with debug output on, then starts the agent. Each other method passes one event
 * straight through: app activation, page resume or pause for an AppActivity, a rewarded-video
 * view, a role level-up with its level, and a next-day return.
 */
package com.kuaishou.monitor;

import android.app.Application;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import org.cocos2dx.javascript.AppActivity;

public class MonitorManager {
    private static String TAG = "Monitor";

    public static void init(Application app) {
        Log.d(TAG, "init");
        TurboConfig config = TurboConfig.TurboConfigBuilder.create(app)
                .setAppId("YOUR_TURBO_APP_ID")
                .setAppName("zhanjidaihao666")
                .setAppChannel("kuaishou")
                .setEnableDebug(true)
                .build();
        TurboAgent.init(config);
    }

    public static void onAppActive() {
        TurboAgent.onAppActive();
    }

    public static void onResume(AppActivity a) {
        TurboAgent.onPageResume(a);
    }

    public static void onPause(AppActivity a) {
        TurboAgent.onPagePause(a);
    }

    public static void onRewardAd() {
        TurboAgent.onGameWatchRewardVideo();
    }

    public static void onLevelup(int lv) {
        TurboAgent.onGameUpgradeRole(lv);
    }

    public static void onNextDayStay() {
        Log.d(TAG, "onNextDayStay");
        TurboAgent.onNextDayStay();
    }
}
