// Stand-in for the attribution agent: there is no attribution service here. It records each event it is told
// (after init; before init, as the agent does, events are dropped) and logs it when debug output is on.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {
    private static final String TAG = "TurboAgent";
    private static final List<String> sEvents = new ArrayList<>();
    private static TurboConfig sConfig;

    public static synchronized void init(TurboConfig config) {
        sConfig = config;
        record("init " + config.appId + " " + config.appName + " " + config.appChannel);
    }

    public static void onAppActive() {
        record("app_active");
    }

    public static void onPageResume(Activity activity) {
        record("page_resume " + activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        record("page_pause " + activity.getClass().getName());
    }

    public static void onGameWatchRewardVideo() {
        record("game_watch_reward_video");
    }

    public static void onGameUpgradeRole(int level) {
        record("game_upgrade_role " + level);
    }

    public static void onNextDayStay() {
        record("next_day_stay");
    }

    /** The events recorded so far, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(sEvents);
    }

    private static synchronized void record(String event) {
        if (sConfig == null) {
            Log.w(TAG, "not initialised, dropped: " + event);
            return;
        }
        sEvents.add(event);
        if (sConfig.enableDebug) {
            Log.d(TAG, event);
        }
    }
}
