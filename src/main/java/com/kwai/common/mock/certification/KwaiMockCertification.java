/*
 * Handles the real-name step of the mock login in two modes, chosen by the flag passed to
 * checkCertify. Both modes first read the current account from MockLoginModel and answer error
 * 2011 when it is null. A query asks MockUserModel for the user status and hands the addiction
 * part, as JSON, to AllInServer.onQueryResult. A registration opens the certification view through
 * KwaiRouter with the app id, game token and game id, then turns the view's JSON reply into
 * AllInServer.onRealNameResult.
 */
package com.kwai.common.mock.certification;

import com.google.gson.Gson;
import com.kwai.common.AllInServer;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.login.model.MockLoginModel;
import com.kwai.common.mock.user.bean.UserStatusBean;
import com.kwai.common.mock.user.model.MockUserModel;
import com.kwai.opensdk.MultiGame;

import org.json.JSONObject;

/**
 * Real-name certification for the mock login. A query reads the user's anti-addiction state from
 * the user-status server; a registration opens the certification view. Both answer through
 * AllInServer to the real-name listener.
 */
public class KwaiMockCertification {
    /**
     * Eagerly built singleton; the private constructor keeps it the only instance.
     */
    private static final KwaiMockCertification sInstance = new KwaiMockCertification();

    private KwaiMockCertification() {
    }

    public static KwaiMockCertification getInstance() {
        return sInstance;
    }

    /**
     * onlyQuery picks the callback family: true reports through onQueryResult and false through
     * onRealNameResult, and this holds for the not-logged-in case too.
     */
    public void checkCertify(boolean onlyQuery) {
        GameLoginBean bean = MockLoginModel.getInstance().getCurrentGameLogin();
        // A null account means logged out; KwaiMockLogin clears it on loginOut and sets it null
        // when a token check returns no response, so no request is sent then.
        if (bean == null) {
            if (onlyQuery) {
                AllInServer.getInstance().onQueryResult(2011, "need login first");
            } else {
                AllInServer.getInstance().onRealNameResult(2011, "need login first");
            }
            return;
        }
        if (onlyQuery) {
            // Only the game id and a fixed "0" go to the status request, and the reply comes back
            // in the subscriber below.
            MockUserModel.getInstance().requestUserStatus(bean.getGame_id(), "0")
                    .subscribe(new KwaiHttp.KwaiHttpSubscriber<UserStatusBean>() {
                        @Override
                        public void onFailure(Exception e) {
                            // A network failure reports code 1000 with the exception message
                            // appended; a message-less exception gives "net error:null" through
                            // string concatenation.
                            AllInServer.getInstance().onQueryResult(1000, "net error:" + e.getMessage());
                        }

                        @Override
                        public void onResponse(UserStatusBean status) {
                            // Success needs both a successful result and a non-null actions part;
                            // a successful answer without actions goes to the else branch and is
                            // reported with its own result code.
                            if (status.isSuccess() && status.getActions() != null) {
                                // Code 0 carries the addiction object serialised by Gson as the
                                // message, so a null addiction arrives as the text "null".
                                AllInServer.getInstance().onQueryResult(0, new Gson().toJson(status.getActions().getAddiction()));
                            } else {
                                AllInServer.getInstance().onQueryResult(status.getResult(), "query fail");
                            }
                        }
                    });
            return;
        }
        // The view gets the app id from MultiGame and the token and id of the current login as
        // extras; its answer comes back as a JSON string.
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_CERTIFICATION)
                .with("extra_appid", MultiGame.getInstance().getCurrentParasiticAppId())
                .with("extra_game_token", bean.getGame_token())
                .with("extra_game_id", bean.getGame_id())
                .request(new KwaiRouter.RouterResponse() {
                    @Override
                    public void handleResponse(String json) {
                        // The view answers code "1" when the user finished certifying.
                        String code;
                        // A reply that can't be parsed leaves code empty, and optString also
                        // yields "" for a missing key; both count as not finished.
                        try {
                            code = new JSONObject(json).optString("code");
                        } catch (Exception e) {
                            code = "";
                        }
                        // Only the exact string "1" is success: {"code":"1"} and {"code":1} both
                        // give "1" through optString, while {"code":0} leads to -101.
                        if ("1".equals(code)) {
                            AllInServer.getInstance().onRealNameResult(0, "");
                        } else {
                            AllInServer.getInstance().onRealNameResult(-101, "certification not finished");
                        }
                    }
                });
    }
}
