/*
 * Holds the string keys, event names and integer codes shared by the ad code, plus two lookups
 * that convert between numeric channel ids and channel names. The AD_KEY_* strings name the fields
 * in the maps that ADCell hands to Log.report, and the AD_ACTION_* strings are the event names.
 * AD_STEP_* values are what ADCell writes to its state field, AD_TYPE_* values fill its type, and
 * AD_SOURCE_* values (0 to 3) are the kind of number ADCell reports as the ad source. parseChannel
 * and mapToChannelId are inverses over the eleven channels that have both an id and a name.
 * Because these strings travel with reported events, changing a value changes what is reported.
 */
package com.kwai.allin.ad;

public class ADConstant {
    public static final String AD_CHANNEL_SDK_VERSION = "sdk_version";

    public static final String AD_CONFIG_APP_NAME = "config_base_params_name";
    public static final String AD_CONFIG_APP_DESC = "config_base_params_desc";

    public static final String AD_CONFIG_SPLASH_LIMIT = "config_splash_show_limit";
    public static final String AD_CONFIG_SPLASH_CHANNEL = "config_splash_channel";
    public static final String AD_CONFIG_SPLASH_SHOW = "config_splash_show";
    public static final String AD_CONFIG_SPLASH_PARAMS = "config_splash_params";
    public static final String AD_CONFIG_SPLASH_APP_ID = "config_splash_app_id";
    public static final String AD_CONFIG_SPLASH_INTERVAL = "config_splash_show_interval";
    public static final String AD_CONFIG_SPLASH_ORIENTATION = "config_splash_orientation";

    public static final String AD_PRE_LOAD_VIDEO_CACHE_SIZE = "ad_pre_load_video_cache";
    public static final String AD_PRE_LOAD_VIDEO_SUCCESS_CACHE_SIZE = "ad_cache_success_size";
    public static final String AD_VIDEO_PLAY_DURATION = "ad_play_duration";
    public static final String AD_KEY_AD_TOTAL_VIDEO_CACHE = "ad_total_video_cache";
    /**
     * These six keys, from ad_slot to error_msg, are the field names ADCell puts into its report
     * maps. Renaming a value renames that field in every event ADCell sends.
     */
    public static final String AD_KEY_AD_SLOT = "ad_slot";
    public static final String AD_KEY_AD_TYPE = "ad_type";
    public static final String AD_KEY_AD_PRODUCT = "ad_product";
    public static final String AD_KEY_AD_SRC = "ad_source";
    public static final String AD_KEY_AD_ERROR_CODE = "error_code";
    public static final String AD_KEY_AD_ERROR_MSG = "error_msg";
    public static final String AD_KEY_LINK = "ad_link";
    /**
     * It has the same value, "scene", as AD_KEY_SCENE below, so either constant reads or writes
     * the same map entry.
     */
    public static final String AD_KEY_AD_SCENE = "scene";
    public static final String AD_SEQ = "seq";

    public static final String AD_KEY_NAME = "name";
    public static final String AD_KEY_DESC = "desc";
    public static final String AD_KEY_EXTRA = "extra";
    public static final String AD_KEY_PRE_CHANNEL = "pre_ad_product";
    public static final String AD_KEY_REFRESH_TIME = "refresh_time";
    public static final String AD_KEY_SPLASH = "splash";
    public static final String AD_KEY_APP_ID = "app_id";
    /**
     * "ad_game_scene" is a separate key from "scene", so values stored under one are not seen
     * under the other.
     */
    public static final String AD_KEY_GAME_SENCE = "ad_game_scene";
    public static final String AD_KEY_BANNER = "banner";

    public static final String AD_KEY_INTERACT = "interact";
    public static final String AD_KEY_VIDEO = "video";

    public static final String AD_KEY_REWARD = "reward";

    public static final String AD_KEY_DURATION = "duration";
    public static final String AD_KEY_USER_ID = "uid";
    public static final String AD_KEY_SKIP = "skip_video";

    /**
     * AD_KEY_ALLIN_POSITION and AD_KEY_POSITION are both "position", so they can be used
     * interchangeably as map keys.
     */
    public static final String AD_KEY_ALLIN_POSITION = "position";
    public static final String AD_KEY_EXPECT_WIDTH = "expectWidth";
    public static final String AD_KEY_EXPECT_HEIGHT = "expectHeight";
    /**
     * ADCell.setParams reads this key and, if it holds a non-empty String, passes it to the
     * listener as the scene.
     */
    public static final String AD_KEY_SCENE = "scene";
    public static final String AD_KEY_POSITION = "position";

    /**
     * 拉取广告的来源
     */
    //正常DP多源模式
    public static final int AD_SOURCE_NORMAL = 0;
    //自动广告
    public static final int AD_SOURCE_AUTO = AD_SOURCE_NORMAL + 1;
    //场景广告
    public static final int AD_SOURCE_SCENCE = AD_SOURCE_NORMAL + 2;
    //预加载广告
    public static final int AD_SOURCE_PRELOAD = AD_SOURCE_NORMAL + 3;

    //action
    public static final String AD_ACTION_ALLIN_SDK_AD_BUTTON_SHOW = "allin_sdk_ad_button_show";
    /**
     * Every event name in this class starts with allin_sdk_. The AD_ACTION_REPORT_* names for
     * click, close, load start, load result, load failure, show, call to show, completion, skip,
     * failure and reward are the ones ADCell sends.
     */
    public static final String AD_ACTION_ALLIN_SDK_AD_REWARD_COMPLETE = "allin_sdk_ad_reward_complete";
    public static final String AD_ACTION_REPORT_BACKGROUND = "allin_sdk_ad_show_background";
    public static final String AD_ACTION_REPORT_FROEGROUND = "allin_sdk_ad_show_foreground";

    public static final String AD_ACTION_REPORT_TIMEOUT_RECORD = "allin_sdk_time_out_record";

    public static final String AD_ACTION_REPORT_CLICK = "allin_sdk_ad_click";
    public static final String AD_ACTION_REPORT_CLOSE = "allin_sdk_ad_close";
    public static final String AD_ACTION_REPORT_LOAD_RESULT = "allin_sdk_ad_load_result";
    public static final String AD_ACTION_REPORT_SHOW = "allin_sdk_ad_show";
    public static final String AD_ACTION_REPORT_LOAD_START = "allin_sdk_ad_load_start";
    public static final String AD_ACTION_REPORT_SHOW_COMPLETE = "allin_sdk_ad_show_complete";
    /**
     * ADCell.onComplete chooses among SHOW_COMPLETE, SHOW_SKIP and SHOW_FAIL by error code: 0,
     * 104, or anything else.
     */
    public static final String AD_ACTION_REPORT_SHOW_SKIP = "allin_sdk_ad_show_skip";
    public static final String AD_ACTION_REPORT_SHOW_FAIL = "allin_sdk_ad_show_failure";
    public static final String AD_ACTION_REPORT_SHOW_ERROR_V2 = "allin_sdk_ad_show_failure_v2";
    public static final String AD_ACTION_REPORT_REWARD = "allin_sdk_ad_reward";
    /**
     * ADCell.onLoadFinish sends LOAD_RESULT for code 0 and this event for any code except 0 and
     * 102.
     */
    public static final String AD_ACTION_REPORT_LOAD_FAILURE = "allin_sdk_ad_load_failure";
    public static final String AD_ACTION_REPORT_SHOW_BE_CALL = "allin_sdk_ad_call_to_show";

    public static final String AD_ACTION_AD_LOAD_FAILURE_FROM_CHANNEL_TO_ALLIN = "allin_sdk_ad_load_failure_from_channel_to_allin";

    //外部上报
    public static final String AD_ACTION_AD_USE_GAME_DEFAULT_CONFIG = "allin_sdk_use_game_default_config";//使用外部默认配置
    public static final String AD_ACTION_SWITCH_CHANNEL_WHEN_ERROR = "allin_sdk_switch_ad_channel_when_error";//外部上报
    /**
     * These two names mark the same load start at two points: from allin to the channel, and from
     * the game to allin.
     */
    public static final String AD_ACTION_REPORT_LOAD_START_FROM_ALLIN_TO_CHANNEL = "allin_sdk_ad_load_start_from_allin_to_channel";
    public static final String AD_ACTION_REPORT_LOAD_START_FROM_GAME_TO_ALLIN = "allin_sdk_ad_load_start_from_game_to_allin";
    public static final String AD_ACTION_REPORT_RECORD_GAME_TO_LOAD_RESULT_DURATION = "allin_sdk_record_game_to_load_result_duration";
    public static final String AD_ACTION_REPORT_RECORD_GAME_TO_SHOW_DURATION = "allin_sdk_record_game_to_show_duration";
    public static final String AD_ACTION_REPORT_START_PRELOAD = "allin_sdk_ad_start_preload";
    public static final String AD_ACTION_REPORT_RECORD_NET_SPEED_INFO = "allin_sdk_net_speed";
    public static final String AD_ACTION_REPORT_CLICK_TO_SHOW_AD = "allin_sdk_click_to_show_ad";
    public static final String AD_ACTION_REPORT_RESULT_FROM_CHANNEL_TO_ALLIN = "allin_sdk_ad_result_from_channel_to_allin";
    public static final String AD_ACTION_REPORT_RESULT_FROM_ALLIN_TO_GAME = "allin_sdk_ad_result_from_allin_to_game";

    //崩溃回调
    public static final String AD_ACTION_SDK_CARSH_EXCEPTION = "allin_sdk_crash_exception";

    /*****************保量类******************/
    public static final String AD_ACTION_GUARANTEED_AD_APP_LAUNCH = "allin_sdk_guaranteed_ad_app_launch";
    /**
     * The guaranteed-ad events share the allin_sdk_guaranteed_ad_ prefix, which keeps them apart
     * from the regular ad events.
     */
    public static final String AD_ACTION_GUARANTEED_AD_VIDEO_SHOW = "allin_sdk_guaranteed_ad_video_show";
    public static final String AD_ACTION_GUARANTEED_AD_APK_DOWNLOAD_CLICK = "allin_sdk_guaranteed_ad_apk_download_click";
    public static final String AD_ACTION_GUARANTEED_AD_APK_DOWNLOAD_SUCCESS = "allin_sdk_guaranteed_ad_apk_download_success";
    public static final String AD_ACTION_GUARANTEED_AD_APK_DOWNLOAD_FAILED = "allin_sdk_guaranteed_ad_apk_download_failed";
    public static final String AD_ACTION_GUARANTEED_AD_VIDEO_DOWNLOAD = "allin_sdk_guaranteed_ad_video_download";
    public static final String AD_ACTION_GUARANTEED_AD_VIDEO_DOWNLOAD_SUCCESS = "allin_sdk_guaranteed_ad_video_download_success";
    public static final String AD_ACTION_GUARANTEED_AD_VIDEO_DOWNLOAD_FAILED = "allin_sdk_guaranteed_ad_video_download_failed";
    public static final String AD_ACTION_GUARANTEED_AD_PLAY_FREQUENTLY = "allin_sdk_guaranteed_ad_play_frequently";
    public static final String AD_ACTION_GUARANTEED_AD_VIDEO_GET_INFO = "allin_sdk_guaranteed_ad_video_get_info";
    public static final String AD_ACTION_GUARANTEED_AD_VIDEO_GET_INFO_FAILED = "allin_sdk_guaranteed_ad_video_get_info_failed";

    //渠道类型
    public static final int AD_CHANNEL_KWAI_ID = 2;
    /**
     * Channel ids run from 2 to 12 with no gaps. Id 0 is what mapToChannelId returns for an
     * unknown name and belongs to no channel.
     */
    public static final int AD_CHANNEL_PANGOLIN_ID = 3;
    public static final int AD_CHANNEL_GDT_ID = 4;
    public static final int AD_CHANNEL_SIGMOB_ID = 5;
    public static final int AD_CHANNEL_OPPO_ID = 6;
    public static final int AD_CHANNEL_VIVO_ID = 7;
    public static final int AD_CHANNEL_HUAWEI_ID = 8;
    public static final int AD_CHANNEL_UC_ID = 9;
    public static final int AD_CHANNEL_XIAOMI_ID = 10;
    public static final int AD_CHANNEL_ID_4399 = 11;
    public static final int AD_CHANNEL_ID_MINTEGRAL = 12;

    public static final String AD_CHANNEL_KWAI = "kwai";
    public static final String AD_CHANNEL_PANGOLIN = "bytedance";
    public static final String AD_CHANNEL_GDT = "gdt";
    public static final String AD_CHANNEL_SIGMOB = "sigmob";
    /**
     * AD_CHANNEL_GUARANTEED has no numeric id, so mapToChannelId returns 0 for it and parseChannel
     * can never return it.
     */
    public static final String AD_CHANNEL_GUARANTEED = "guaranteed";
    public static final String AD_CHANNEL_4399 = "4399";
    public static final String AD_CHANNEL_MINTEGRAL = "mintegral";

    public static final String AD_CHANNEL_OPPO = "oppo";
    public static final String AD_CHANNEL_VIVO = "vivo";
    public static final String AD_CHANNEL_HUAWEI = "huawei";
    public static final String AD_CHANNEL_UC = "uc";
    public static final String AD_CHANNEL_XIAOMI = "xiaomi";

    /**
     * AD_APP_KEY (-2) and AD_DEFAULT_TYPE (-1) lie below the AD_TYPE_* range of 0 to 6, so neither
     * equals a real ad type.
     */
    public static final int AD_APP_KEY = -2;
    public static final int AD_DEFAULT_TYPE = -1;
    public static final int AD_TYPE_BANNER = 0;
    /**
     * Types are offsets from AD_TYPE_BANNER (0): interaction 1, video 2, reward video 3, splash 4,
     * unit id 5, placement id 6. ADCell reports the number itself, e.g. "3" for a reward video.
     */
    public static final int AD_TYPE_INTERACTION = AD_TYPE_BANNER + 1; //插屏广告
    public static final int AD_TYPE_VIDEO = AD_TYPE_BANNER + 2; //视频广告
    public static final int AD_TYPE_REWARD_VIDEO = AD_TYPE_BANNER + 3; //激励广告
    public static final int AD_TYPE_SPLASH = AD_TYPE_BANNER + 4;//闪屏广告
    public static final int AD_TYPE_UNIT_ID = AD_TYPE_BANNER + 5;
    public static final int AD_TYPE_PLACEMENT_ID = AD_TYPE_BANNER + 6;

    //横幅位置
    public static final int AD_BANNER_LOCATION_MIDDLE = 0x11;
    public static final int AD_BANNER_LOCATION_TOP = 0x31;
    public static final int AD_BANNER_LOCATION_BOTTOM = 0x51;

    //广告执行的步骤
    public static final int AD_STEP_NONE = 0;                  //初始阶段
    /**
     * Steps are offsets from AD_STEP_NONE, in the order ADCell's methods set them: onLoadStart 1,
     * onLoadFinish 2, onCallShow 3, onShow 4, onComplete 5. They are plain labels, and ADCell does
     * not require them to increase.
     */
    public static final int AD_STEP_LOAD_START = AD_STEP_NONE + 1;//加载开始
    public static final int AD_STEP_LOAD_FINISH = AD_STEP_NONE + 2;//加载结束
    public static final int AD_STEP_SHOW_BE_CALL = AD_STEP_NONE + 3; //call and show
    public static final int AD_STEP_SHOW = AD_STEP_NONE + 4;//展示
    public static final int AD_STEP_SHOW_COMPLETE = AD_STEP_NONE + 5;//展示结束

    public static final String AD_PID = "ad_pid";

    /**
     * Returns the channel name for a numeric id, or "" for any id that has no case. For example,
     * parseChannel(3) gives "bytedance" and parseChannel(1) gives "".
     */
    public static String parseChannel(int channel) {
        String adType = "";
        switch (channel) {
            case ADConstant.AD_CHANNEL_KWAI_ID:
                adType = ADConstant.AD_CHANNEL_KWAI;
                break;
            case ADConstant.AD_CHANNEL_PANGOLIN_ID:
                adType = ADConstant.AD_CHANNEL_PANGOLIN;
                break;
            case ADConstant.AD_CHANNEL_GDT_ID:
                adType = ADConstant.AD_CHANNEL_GDT;
                break;
            case ADConstant.AD_CHANNEL_SIGMOB_ID:
                adType = ADConstant.AD_CHANNEL_SIGMOB;
                break;
            case ADConstant.AD_CHANNEL_OPPO_ID:
                adType = ADConstant.AD_CHANNEL_OPPO;
                break;
            case ADConstant.AD_CHANNEL_VIVO_ID:
                adType = ADConstant.AD_CHANNEL_VIVO;
                break;
            case ADConstant.AD_CHANNEL_HUAWEI_ID:
                adType = ADConstant.AD_CHANNEL_HUAWEI;
                break;
            case ADConstant.AD_CHANNEL_UC_ID:
                adType = ADConstant.AD_CHANNEL_UC;
                break;
            case ADConstant.AD_CHANNEL_XIAOMI_ID:
                adType = ADConstant.AD_CHANNEL_XIAOMI;
                break;
            case ADConstant.AD_CHANNEL_ID_4399:
                adType = ADConstant.AD_CHANNEL_4399;
                break;
            case ADConstant.AD_CHANNEL_ID_MINTEGRAL:
                adType = ADConstant.AD_CHANNEL_MINTEGRAL;
                break;
        }
        return adType;
    }

    /**
     * Maps a channel name back to its id, or 0 when no case matches; e.g. "gdt" gives 4 and
     * "guaranteed" gives 0. A switch on a null String throws NullPointerException, so the name
     * must not be null.
     */
    public static int mapToChannelId(String channel) {
        int id = 0;
        switch (channel) {
            case ADConstant.AD_CHANNEL_KWAI:
                id = ADConstant.AD_CHANNEL_KWAI_ID;
                break;
            case ADConstant.AD_CHANNEL_PANGOLIN:
                id = ADConstant.AD_CHANNEL_PANGOLIN_ID;
                break;
            case ADConstant.AD_CHANNEL_GDT:
                id = ADConstant.AD_CHANNEL_GDT_ID;
                break;
            case ADConstant.AD_CHANNEL_SIGMOB:
                id = ADConstant.AD_CHANNEL_SIGMOB_ID;
                break;
            case ADConstant.AD_CHANNEL_OPPO:
                id = ADConstant.AD_CHANNEL_OPPO_ID;
                break;
            case ADConstant.AD_CHANNEL_VIVO:
                id = ADConstant.AD_CHANNEL_VIVO_ID;
                break;
            case ADConstant.AD_CHANNEL_HUAWEI:
                id = ADConstant.AD_CHANNEL_HUAWEI_ID;
                break;
            case ADConstant.AD_CHANNEL_UC:
                id = ADConstant.AD_CHANNEL_UC_ID;
                break;
            case ADConstant.AD_CHANNEL_XIAOMI:
                id = ADConstant.AD_CHANNEL_XIAOMI_ID;
                break;
            case ADConstant.AD_CHANNEL_4399:
                id = ADConstant.AD_CHANNEL_ID_4399;
                break;
            case ADConstant.AD_CHANNEL_MINTEGRAL:
                id = ADConstant.AD_CHANNEL_ID_MINTEGRAL;
                break;
        }
        return id;
    }
}
