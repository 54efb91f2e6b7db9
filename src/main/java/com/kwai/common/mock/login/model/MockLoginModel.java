/*
 * Keeps the account of the current mock login as one process-wide value. KwaiMockLogin sets it
 * after a token check and clears it on logout, and readers such as KwaiMockCertification treat
 * null as logged out.
 */
package com.kwai.common.mock.login.model;

import com.kwai.common.mock.login.bean.GameLoginBean;

/**
 * The account of the current mock login; null while logged out.
 */
public class MockLoginModel {
    private static final MockLoginModel sInstance = new MockLoginModel();

    /**
     * volatile because refreshToken writes it from a ThreadUtil worker while other threads read
     * it.
     */
    private volatile GameLoginBean mCurrentGameLogin;

    private MockLoginModel() {
    }

    public static MockLoginModel getInstance() {
        return sInstance;
    }

    public GameLoginBean getCurrentGameLogin() {
        return mCurrentGameLogin;
    }

    public void setCurrentGameLogin(GameLoginBean gameLogin) {
        mCurrentGameLogin = gameLogin;
    }

    public boolean isLogin() {
        return mCurrentGameLogin != null;
    }
}
