package com.kwai.common.mock.login;

import android.app.Activity;

import com.google.gson.Gson;
import com.kwai.common.AllInServer;
import com.kwai.common.login.LoginResponse;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.login.model.MockLoginModel;
import com.kwai.common.mock.user.model.MockUserModel;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;

import org.json.JSONObject;

/**
 * Login without a channel SDK: the device's own account is checked with the login server like a
 * channel account ("mock" platform), so AllInServer reports the outcome to the game. The account
 * the server answers becomes the current mock login.
 */
public class KwaiMockLogin {
    private static final String PLATFORM = "mock";
    private static final KwaiMockLogin sInstance = new KwaiMockLogin();

    private KwaiMockLogin() {
    }

    public static KwaiMockLogin getInstance() {
        return sInstance;
    }

    public void login(Activity activity) {
        refreshToken();
    }

    /**
     * Checks the device account again, which gives it a new game token.
     */
    public void refreshToken() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String payload;
                try {
                    payload = new JSONObject().put("uid", DataUtil.getDeviceId()).toString();
                } catch (Exception e) {
                    payload = "{}";
                }
                LoginResponse response = AllInServer.getInstance().checkUserInfoAsync(PLATFORM, payload, false);
                MockLoginModel.getInstance().setCurrentGameLogin(response == null ? null
                        : new Gson().fromJson(response.getDataSrc(), GameLoginBean.class));
            }
        });
    }

    public void loginOut() {
        MockLoginModel.getInstance().setCurrentGameLogin(null);
        MockUserModel.getInstance().clearUserInfo();
        AllInServer.getInstance().onLoginOut();
    }
}
