/*
 * Mock user plugin that stands in for the real account service: it serves both user interfaces by
 * driving the mock login, user-info and certification singletons. Login and both switchLogin
 * variants start the mock login screen on the last activity tracked by ActivityLifeCycleManager.
 * bind, queryUserInfo and showAccountCenter first read the current game login from MockLoginModel,
 * and each returns or reports an error when nobody is logged in. Float, reporting and typed-login
 * calls only log and return false where a boolean is required.
 */
package com.kwai.common.mock;

import android.app.Activity;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.mock.certification.KwaiMockCertification;
import com.kwai.common.mock.login.KwaiMockLogin;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.login.model.MockLoginModel;
import com.kwai.common.mock.user.bean.MockUserInfo;
import com.kwai.common.mock.user.model.MockUserModel;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.common.plugins.interfaces.IUserV2;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.User;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.AccountModel;

public class KwaiMockUser implements IUser, IUserV2 {
    private static final String TAG = "KwaiMockUser";

    @Override
    public boolean bind(UserType.Login loginType) {
        // The typed variant only logs; the untyped bind() below does the real work.
        Flog.d(TAG, "bind");
        return false;
    }

    @Override
    public boolean bind() {
        // Results go to the listener held by KwaiUserDispatcher; with no listener registered
        // nothing is reported, and the method returns false in every case.
        AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
        if (listener != null) {
            // The current game login supplies the account, for example game id "g1" and token "t1"
            // become sdk user id "g1" and sdk token "t1".
            GameLoginBean bean = MockLoginModel.getInstance().getCurrentGameLogin();
            if (bean != null) {
                AccountModel accountModel = new AccountModel();
                accountModel.setSdkUserId(bean.getGame_id());
                accountModel.setSdkToken(bean.getGame_token());
                listener.onSuccess(accountModel);
            } else {
                // No current login is reported as error code -1 with a message asking the user to
                // log in first.
                listener.onError(-1, "清先登录");
            }
        }
        return false;
    }

    @Override
    public void closeFloat() {
        Flog.d(TAG, "closeFloat");
    }

    @Override
    public void hideFloat(Activity activity) {
        Flog.d(TAG, "hideFloat");
    }

    @Override
    public boolean isSupportLoginWithoutUi(UserType.Login loginType) {
        Flog.d(TAG, "isSupportLoginWithoutUi");
        return false;
    }

    @Override
    public void login() {
        // The topmost activity is needed to show the mock login UI; when none is tracked the call
        // does nothing.
        Activity topActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (topActivity != null) {
            KwaiMockLogin.getInstance().login(topActivity);
        }
    }

    @Override
    public boolean login(AllInUserListener activity, UserType.Login loginType, boolean pauseGame) {
        Flog.d(TAG, "login");
        return false;
    }

    @Override
    public void logoff() {
        KwaiMockLogin.getInstance().loginOut();
    }

    @Override
    public void queryAntiAddiction() {
        // Same check as realNameRegister, but with true instead of false; what the flag changes is
        // decided inside checkCertify.
        KwaiMockCertification.getInstance().checkCertify(true);
    }

    @Override
    public void queryUserInfo(final AllInUserInfoListener infoUserListener) {
        GameLoginBean bean = MockLoginModel.getInstance().getCurrentGameLogin();
        // Without a current login the listener is never called.
        if (bean == null) {
            return;
        }
        // Game id and token from the current login identify the user for the info request.
        MockUserModel.getInstance().requestUserInfo(bean.getGame_id(), bean.getGame_token(), new MockUserModel.UserInfoCallback() {
            @Override
            public void handleUserInfo(MockUserInfo mockUserInfo) {
                // Only a non-null result whose isSuccess() is true reaches the listener; its
                // fields are copied one by one into a new User.
                if (mockUserInfo != null && mockUserInfo.isSuccess()) {
                    User user = new User();
                    user.gameId = mockUserInfo.getGame_id();
                    user.uid = mockUserInfo.getUid();
                    user.userName = mockUserInfo.getUser_name();
                    user.userGender = mockUserInfo.getUser_gender();
                    user.userCity = mockUserInfo.getUser_city();
                    user.userBigHeader = mockUserInfo.getUser_bighead();
                    user.anonymous = mockUserInfo.isAnonymous();
                    user.certificated = mockUserInfo.isCertificated();
                    user.adult = mockUserInfo.isAdult();
                    user.ksOpenId = mockUserInfo.getKs_openid();
                    infoUserListener.onResult(user);
                }
            }

            @Override
            public void exception(String message) {

            }
        });
    }

    @Override
    public void realNameRegister() {
        KwaiMockCertification.getInstance().checkCertify(false);
    }

    @Override
    public boolean refreshToken(AllInUserListener refreshTokenListener) {
        // Delegates to the mock login's own token refresh and returns false.
        KwaiMockLogin.getInstance().refreshToken();
        return false;
    }

    @Override
    public void reportExtraData(ReportModel reportModel) {
        Flog.d(TAG, "reportExtraData");
    }

    @Override
    public void reportGameConsumption(double quantity) {

    }

    @Override
    public void showAccountCenter(Activity activity) {
        GameLoginBean bean = MockLoginModel.getInstance().getCurrentGameLogin();
        // The account center needs a logged-in user because its URL carries the game id and token.
        if (bean == null) {
            return;
        }
        // The web-activity route may be unregistered, in which case the call is a no-op.
        KwaiRouter.RouterOperator operator = KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB);
        if (operator != null) {
            // The page loads a redirect URL built from the configured app id, the login's game id
            // and token, and a user-center URL picked by CommonConfig's hasChange flag; request
            // code 1003 tags the activity result.
            operator.with("extra_need_show_title", true)
                    .with("extra_title", "用户中心")
                    .with("extra_url", KwaiGameConstant.getGameRedirectUrl(
                            CommonConfig.getInstance().getAppId(), bean.getGame_id(), bean.getGame_token(),
                            KwaiGameConstant.getUserCenterUrl(CommonConfig.getInstance().getHasChange()))
                    )
                    .with("extra_request_code", 1003)
                    .request();
        }
    }

    @Override
    public void showFloat(Activity activity) {
        Flog.d(TAG, "showFloat");
    }

    @Override
    public void switchLogin() {
        // Runs the same mock login flow as login().
        Activity topActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (topActivity != null) {
            KwaiMockLogin.getInstance().login(topActivity);
        }
    }

    @Override
    public void switchLogin(UserType.Login loginType) {
        // The loginType argument does not change the flow; it behaves like switchLogin().
        Activity topActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (topActivity != null) {
            KwaiMockLogin.getInstance().login(topActivity);
        }
    }

}
