/*
 * Builds string maps for ad analysis events and passes each to Log.report with an ADConstant
 * action name. Most per-request reports share params(), which fills channel, slot, type, source,
 * seq, position and scene, plus a duration when a start time is known. The reward-complete path is
 * stateful and depends on call order. storeLastCacheRewardInfo saves a map, and
 * reportAdRewardComplete sends a copy of it each time it is called. The map stays until
 * cleanLastCacheRewardInfo clears it.
 */
package com.kwai.allin.ad;

import com.kwai.allin.ad.base.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad layer's analysis events (ADConstant.AD_ACTION_*), sent through Log.report. Events of one
 * request carry its seq, position and scene, and the time since the game asked for the ad.
 */
public class Statistics {

    /** The last reward of a shown ad, kept until the game reports the reward as complete. */
    private static volatile Map<String, String> sLastRewardInfo;

    /**
     * Returns a new mutable map on each call, so callers can add error fields without affecting
     * other reports.
     */
    private static Map<String, String> params(String channel, String slotId, int adType, int adSource,
                                              String seq, String position, long startTimestamp, String scene) {
        Map<String, String> map = new HashMap<>();
        // The + "" turns a null argument into the text "null" instead of storing null, so every
        // value in the map is non-null.
        map.put(ADConstant.AD_KEY_AD_PRODUCT, channel + "");
        map.put(ADConstant.AD_KEY_AD_SLOT, slotId + "");
        map.put(ADConstant.AD_KEY_AD_TYPE, adType + "");
        map.put(ADConstant.AD_KEY_AD_SRC, adSource + "");
        map.put(ADConstant.AD_SEQ, seq + "");
        map.put(ADConstant.AD_KEY_ALLIN_POSITION, position + "");
        map.put(ADConstant.AD_KEY_GAME_SENCE, scene + "");
        // Only a positive start time adds a duration. For example, a start of 1000 and a current
        // time of 1450 give "450", and passing 0 omits the key.
        if (startTimestamp > 0) {
            map.put(ADConstant.AD_KEY_DURATION, (System.currentTimeMillis() - startTimestamp) + "");
        }
        return map;
    }

    public static void reportShowError(String channel, String slotId, int adType, int adSource, int code, String msg,
                                       String seq, String position, long startTimestamp, String scene) {
        // Adds the caller's code and message on top of the shared request fields. A null msg is
        // stored as "null".
        Map<String, String> map = params(channel, slotId, adType, adSource, seq, position, startTimestamp, scene);
        map.put(ADConstant.AD_KEY_AD_ERROR_CODE, code + "");
        map.put(ADConstant.AD_KEY_AD_ERROR_MSG, msg + "");
        Log.report(ADConstant.AD_ACTION_REPORT_SHOW_ERROR_V2, map);
    }

    public static void reportLoadStartFromAllinToChannel(String channel, String slotId, int adType, int adSource,
                                                         String seq, String position, long startTimestamp, String scene) {
        Log.report(ADConstant.AD_ACTION_REPORT_LOAD_START_FROM_ALLIN_TO_CHANNEL,
                params(channel, slotId, adType, adSource, seq, position, startTimestamp, scene));
    }

    public static void reportTimeout(String channel, String slotId, int adType, int adSource,
                                     String seq, String position, long startTimestamp, String scene) {
        Map<String, String> map = params(channel, slotId, adType, adSource, seq, position, startTimestamp, scene);
        // A timeout always reports code 109 with its ADCode text, "ad load timeout", whatever the
        // caller observed.
        map.put(ADConstant.AD_KEY_AD_ERROR_CODE, "109");
        map.put(ADConstant.AD_KEY_AD_ERROR_MSG, ADCode.code2msg(109));
        Log.report(ADConstant.AD_ACTION_REPORT_TIMEOUT_RECORD, map);
    }

    public static void reportStartPreload(String channel, String slotId, int adType, int adSource,
                                          String seq, String position, long startTimestamp, String scene) {
        Log.report(ADConstant.AD_ACTION_REPORT_START_PRELOAD,
                params(channel, slotId, adType, adSource, seq, position, startTimestamp, scene));
    }

    public static void reportGuaranteedADPlayFrequently(String channel, String slotId, int adType, int adSource,
                                                        String seq, String position, long startTimestamp, String scene) {
        Log.report(ADConstant.AD_ACTION_GUARANTEED_AD_PLAY_FREQUENTLY,
                params(channel, slotId, adType, adSource, seq, position, startTimestamp, scene));
    }

    /** ad_product is the channel switched to ("" when none was found), pre_ad_product the one that failed. */
    public static void reportSwitchChannelWhenError(String channel, String switchChannel, int adType, String slotId,
                                                    int adSource, String seq, String position, long startTimestamp,
                                                    String scene) {
        // The channel switched to goes into the product key via params, and the failed channel is
        // stored under the previous-channel key.
        Map<String, String> map = params(switchChannel, slotId, adType, adSource, seq, position, startTimestamp, scene);
        map.put(ADConstant.AD_KEY_PRE_CHANNEL, channel + "");
        Log.report(ADConstant.AD_ACTION_SWITCH_CHANNEL_WHEN_ERROR, map);
    }

    public static void reportClickToShowAd(int adType, int adSource, String seq, String position, String scene) {
        // Channel and slot are "" because no channel is chosen yet. A start time of 0 leaves out
        // the duration key.
        Log.report(ADConstant.AD_ACTION_REPORT_CLICK_TO_SHOW_AD,
                params("", "", adType, adSource, seq, position, 0, scene));
    }

    /**
     * Unlike params(), the duration is taken as given rather than computed from a timestamp, and
     * no slot, type or scene is sent.
     */
    public static void reportRecordClickToLoadResultDuration(String channel, long duration, String seq, String position) {
        Map<String, String> map = new HashMap<>();
        map.put(ADConstant.AD_KEY_AD_PRODUCT, channel + "");
        map.put(ADConstant.AD_KEY_DURATION, duration + "");
        map.put(ADConstant.AD_SEQ, seq + "");
        map.put(ADConstant.AD_KEY_ALLIN_POSITION, position + "");
        Log.report(ADConstant.AD_ACTION_REPORT_RECORD_GAME_TO_LOAD_RESULT_DURATION, map);
    }

    public static void reportRecordClickToShowDuration(String channel, long duration, String seq, String position) {
        Map<String, String> map = new HashMap<>();
        map.put(ADConstant.AD_KEY_AD_PRODUCT, channel + "");
        map.put(ADConstant.AD_KEY_DURATION, duration + "");
        map.put(ADConstant.AD_SEQ, seq + "");
        map.put(ADConstant.AD_KEY_ALLIN_POSITION, position + "");
        Log.report(ADConstant.AD_ACTION_REPORT_RECORD_GAME_TO_SHOW_DURATION, map);
    }

    public static void reportNetSpeedInfo(int score, String info) {
        Map<String, String> map = new HashMap<>();
        // These two keys are literal strings rather than ADConstant keys.
        map.put("net_score", score + "");
        map.put("net_info", info + "");
        Log.report(ADConstant.AD_ACTION_REPORT_RECORD_NET_SPEED_INFO, map);
    }

    public static void reportUseGameDefaultConfig(int adType) {
        Map<String, String> map = new HashMap<>();
        map.put(ADConstant.AD_KEY_AD_TYPE, adType + "");
        Log.report(ADConstant.AD_ACTION_AD_USE_GAME_DEFAULT_CONFIG, map);
    }

    public static void reportGuaranteedVideoGetInfo() {
        // Sends the action with an empty map, so only the action name and whatever Log.report adds
        // carry information.
        Log.report(ADConstant.AD_ACTION_GUARANTEED_AD_VIDEO_GET_INFO, new HashMap<String, String>());
    }

    public static void reportGuaranteedVideoGetInfoFailed(int code, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put(ADConstant.AD_KEY_AD_ERROR_CODE, code + "");
        map.put(ADConstant.AD_KEY_AD_ERROR_MSG, msg + "");
        Log.report(ADConstant.AD_ACTION_GUARANTEED_AD_VIDEO_GET_INFO_FAILED, map);
    }

    /** position is the game's ad position, slot the game's own name for the button. */
    public static void reportADButtonShow(int adType, String position, String slot) {
        Map<String, String> map = new HashMap<>();
        map.put(ADConstant.AD_KEY_AD_TYPE, adType + "");
        map.put(ADConstant.AD_KEY_ALLIN_POSITION, position + "");
        map.put(ADConstant.AD_KEY_AD_SLOT, slot + "");
        Log.report(ADConstant.AD_ACTION_ALLIN_SDK_AD_BUTTON_SHOW, map);
    }

    public static void storeLastCacheRewardInfo(String channel, int adType, String scene, String position,
                                                String slotId, String seq, long startTimestamp) {
        // adSource is fixed at 0, and the duration is computed now, at store time, not when the
        // reward is reported. Each call replaces the previous stored map.
        sLastRewardInfo = params(channel, slotId, adType, 0, seq, position, startTimestamp, scene);
    }

    public static void cleanLastCacheRewardInfo() {
        // After this, reportAdRewardComplete sends nothing until another map is stored.
        sLastRewardInfo = null;
    }

    /** Sent only when a reward was stored since the last showAD. */
    public static void reportAdRewardComplete() {
        // Reads the volatile field once into a local, so a concurrent clean between the null check
        // and the report cannot cause a null dereference.
        Map<String, String> info = sLastRewardInfo;
        if (info != null) {
            // Sends a copy so Log.report never holds the stored map itself. The stored map is not
            // cleared here, so a second call reports it again.
            Log.report(ADConstant.AD_ACTION_ALLIN_SDK_AD_REWARD_COMPLETE, new HashMap<>(info));
        }
    }
}
