package com.kwai.common.user;

import com.google.gson.Gson;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiNetwork;
import com.kwai.common.mock.user.bean.MockUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Blocking queries of the logged-in user's info and passport. Call them off the main thread. A
 * failed query gives an empty User or PassportInfo, never null.
 */
public class UserInfoManager {
    private static final String TAG = "UserInfoManager";

    private UserInfoManager() {
    }

    private static Map<String, String> params(String gameId, String gameToken) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", CommonConfig.getInstance().getAppId());
        params.put("game_id", gameId);
        params.put("game_token", gameToken);
        return params;
    }

    public static User queryUserInfo(String gameId, String gameToken) {
        User user = new User();
        try {
            MockUserInfo info = new Gson().fromJson(KwaiNetwork.get(KwaiGameConstant.getUserInfo(), params(gameId, gameToken), null), MockUserInfo.class);
            if (info != null && info.isSuccess()) {
                user.gameId = info.getGame_id();
                user.uid = info.getUid();
                user.userName = info.getUser_name();
                user.userGender = info.getUser_gender();
                user.userCity = info.getUser_city();
                user.userBigHeader = info.getUser_bighead();
                user.anonymous = info.isAnonymous();
                user.certificated = info.isCertificated();
                user.adult = info.isAdult();
                user.ksOpenId = info.getKs_openid();
            }
        } catch (Exception e) {
            Flog.e(TAG, "queryUserInfo " + e.getMessage());
        }
        return user;
    }

    public static PassportInfo requestPassportInfo(String uid, String gameId, String gameToken) {
        Map<String, String> params = params(gameId, gameToken);
        params.put("uid", uid);
        try {
            PassportInfo info = new Gson().fromJson(KwaiNetwork.get(KwaiGameConstant.getPassportInfoUrl(), params, null), PassportInfo.class);
            if (info != null) {
                return info;
            }
        } catch (Exception e) {
            Flog.e(TAG, "requestPassportInfo " + e.getMessage());
        }
        return new PassportInfo();
    }
}
