package com.kwai.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.kwai.common.GlobalData;
import com.kwai.common.login.GameToken;
import com.kwai.common.mock.user.bean.MockUserInfo;
import com.kwai.common.user.login.model.BlackTagLoginToken;

/**
 * The SDK's stored values, in one preference file: plain settings, the login state of a sign-in
 * channel (game token, open service token and secret, under keys prefixed by the channel), the
 * cached user info, the black-tag login token and the server time snapshot. Objects are kept as
 * JSON.
 */
public class PreferenceUtil {
    private static final String SP_NAME = "allin_sdk_preference";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_BLACK_TAG_TOKEN = "black_tag_token";
    private static final String KEY_SERVER_TIME = "server_time";
    private static final String KEY_GAME_TOKEN = "_game_token";
    private static final String KEY_OPEN_S_TOKEN = "_open_s_token";
    private static final String KEY_OPEN_SECRET = "_open_secret";
    /** Where versions before this one kept a channel's game token: the channel's own file, this key. */
    private static final String OLD_KEY_REFRESH_TOKEN = "refresh_token";

    private static SharedPreferences sp(Context context) {
        if (context == null) {
            context = GlobalData.getContext();
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defaultValue) {
        return sp(null).getString(key, defaultValue);
    }

    public static void save(String key, String value) {
        sp(null).edit().putString(key, value).apply();
    }

    public static MockUserInfo getUserInfo() {
        return fromJson(sp(null).getString(KEY_USER_INFO, ""), MockUserInfo.class);
    }

    public static void saveUserInfo(MockUserInfo userInfo) {
        sp(null).edit().putString(KEY_USER_INFO, new Gson().toJson(userInfo)).apply();
    }

    public static BlackTagLoginToken getBlackTagToken(Context context) {
        return fromJson(sp(context).getString(KEY_BLACK_TAG_TOKEN, ""), BlackTagLoginToken.class);
    }

    public static void saveBlackTagToken(Context context, BlackTagLoginToken token) {
        sp(context).edit().putString(KEY_BLACK_TAG_TOKEN, token == null ? "" : new Gson().toJson(token)).apply();
    }

    /** The channel's stored game token, or null when none is stored. */
    public static GameToken getGameToken(Context context, String channel) {
        String json = sp(context).getString(channel + KEY_GAME_TOKEN, "");
        return TextUtils.isEmpty(json) ? null : new GameToken(json);
    }

    public static void saveGameToken(Context context, GameToken gameToken, String channel) {
        sp(context).edit().putString(channel + KEY_GAME_TOKEN, gameToken == null ? "" : gameToken.toJSON()).apply();
    }

    public static String getOpenSToken(Context context, String channel) {
        return sp(context).getString(channel + KEY_OPEN_S_TOKEN, "");
    }

    public static void save(Context context, String channel, String openSToken, String openSecret) {
        sp(context).edit()
                .putString(channel + KEY_OPEN_S_TOKEN, openSToken)
                .putString(channel + KEY_OPEN_SECRET, openSecret)
                .apply();
    }

    /** Forgets the channel's login: game token, open service token and secret. */
    public static void clear(Context context, String channel) {
        sp(context).edit()
                .remove(channel + KEY_GAME_TOKEN)
                .remove(channel + KEY_OPEN_S_TOKEN)
                .remove(channel + KEY_OPEN_SECRET)
                .apply();
    }

    /**
     * Moves a game token kept by an older version (the channel's own file) to where this version
     * reads it, unless this version already holds one; the old entry is removed.
     */
    public static void hotfixOldVersionRefreshToken(Context context, String channel) {
        SharedPreferences old = context.getSharedPreferences(channel, Context.MODE_PRIVATE);
        String oldToken = old.getString(OLD_KEY_REFRESH_TOKEN, "");
        if (TextUtils.isEmpty(oldToken)) {
            return;
        }
        if (TextUtils.isEmpty(sp(context).getString(channel + KEY_GAME_TOKEN, ""))) {
            sp(context).edit().putString(channel + KEY_GAME_TOKEN, oldToken).apply();
        }
        old.edit().remove(OLD_KEY_REFRESH_TOKEN).apply();
    }

    public static String getServerTime(Context context) {
        return sp(context).getString(KEY_SERVER_TIME, "");
    }

    public static void saveServerTime(Context context, String serverTimeJson) {
        sp(context).edit().putString(KEY_SERVER_TIME, serverTimeJson).apply();
    }

    private static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
