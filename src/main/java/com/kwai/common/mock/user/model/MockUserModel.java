/*
 * Keeps the current mock user's info and issues the user info and user status requests.
 * requestUserInfo sends the request, stores a successful result through PreferenceUtil and reports
 * to a callback. getUserInfo reads an in-memory field and falls back to PreferenceUtil when that
 * field is null. One shared instance is reached through getInstance.
 */
package com.kwai.common.mock.user.model;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.login.model.MockLoginModel;
import com.kwai.common.mock.user.bean.MockUserInfo;
import com.kwai.common.mock.user.bean.UserStatusBean;
import com.kwai.common.mock.user.request.UserInfoRequest;
import com.kwai.common.mock.user.request.UserStatusRequest;
import com.kwai.common.utils.PreferenceUtil;

public class MockUserModel {


    public interface UserInfoCallback {
        void handleUserInfo(MockUserInfo userInfo);

        void exception(String msg);
    }

    /**
     * In-memory copy; null means it has not been loaded yet or was cleared.
     */
    private MockUserInfo mUserInfo;

    public static MockUserModel getInstance() {
        return MockUserModelHolder.INSTANCE;
    }

    private MockUserModel() {

    }


    /**
     * Clears only the in-memory copy. The next getUserInfo loads again from PreferenceUtil, so
     * anything stored there comes back.
     */
    public void clearUserInfo() {
        mUserInfo = null;
    }


    /**
     * Returns the cached object; if there is none, it first loads what PreferenceUtil returns,
     * which may still be null.
     */
    public MockUserInfo getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = PreferenceUtil.getUserInfo();
        }
        return mUserInfo != null ? mUserInfo : null;
    }


    /**
     * Sends both the configured app id and the appId argument. On success the result is saved
     * through PreferenceUtil, but mUserInfo is left unchanged. getUserInfo keeps returning an
     * already cached object until clearUserInfo is called.
     */
    public void requestUserInfo(String appId, String token, UserInfoCallback userInfoCallback) {
        KwaiHttp.ins().create(UserInfoRequest.class).requestUserInfo(CommonConfig.getInstance().getAppId(), appId, token)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<MockUserInfo>() {
                    @Override
                    public void onFailure(Exception e) {
                        if (userInfoCallback != null) {
                            userInfoCallback.exception(e != null ? e.getMessage() : null);
                        }
                    }

                    @Override
                    public void onResponse(MockUserInfo o) {
                        // A null response ends here without calling either callback method.
                        if (o == null) {
                            return;
                        }
                        if (o.isSuccess()) {
                            PreferenceUtil.saveUserInfo(o);

                            if (userInfoCallback != null) {
                                userInfoCallback.handleUserInfo(o);
                            }
                        } else {
                            if (userInfoCallback != null) {
                                // A failed result is reported as text, so a result of 0 becomes
                                // "0".
                                userInfoCallback.exception(o.getResult() + "");
                            }
                        }
                    }
                });
    }

    public KwaiHttp.KwaiHttpDescriber<UserStatusBean> requestUserStatus(String userId, String gameId) {
        // Returns null when not logged in, so callers must check before subscribing.
        if (!MockLoginModel.getInstance().isLogin()) {
            return null;
        }
        return KwaiHttp.ins().create(UserStatusRequest.class).requestUserStatus(CommonConfig.getInstance().getAppId(), userId, gameId);
    }

    private static class MockUserModelHolder {
        private static MockUserModel INSTANCE = new MockUserModel();
    }
}
