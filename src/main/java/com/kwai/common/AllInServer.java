/*
 * Singleton that turns login, payment, account binding, logout, cash-out and real-name results
 * into analytics reports and listener callbacks posted to the UI thread. Login starts in
 * checkUserInfo, which runs a checkUserInfoAsync overload on an AsyncTask thread. That overload
 * either passes a ready GameToken or posts a payload to the login URL and builds one, and
 * parseLoginResult then turns it into a LoginResponse. Payment results go through checkOrderInfo,
 * which queries the order status before choosing checkPayInfo or onPayFail. Shared state is not
 * held here but in the KwaiUserDispatcher, KwaiPayDispatcher and KwaiCashDispatcher singletons,
 * whose listeners are read again inside each UI Runnable.
 */
package com.kwai.common;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.allin.annotation.ForCheck;
import com.kwai.allin.annotation.NeedCheck;
import com.kwai.allin.annotation.AnnotationChecker;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.KwaiMonitorEvent;
import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.opensdk.kwaigame.internal.Statics;
import com.kwai.common.login.GameToken;
import com.kwai.common.login.LoginResponse;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.pay.bean.QueryOrderBean;
import com.kwai.common.mock.pay.request.QueryOrderRequest;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.plugins.router.KwaiCashDispatcher;
import com.kwai.common.plugins.router.KwaiPayDispatcher;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.push.PushImpl;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.User;
import com.kwai.common.user.UserInfoManager;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.login.model.LoginStatusType;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.MultiGame;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Central result handler: each public method logs an outcome to Statics or SDKReport, updates
 * dispatcher state and then notifies the matching listener. The listener is notified on the UI
 * thread, except in onLoginSuccess and onSwitchSuccess, which call it on the thread they run on.
 */
@NeedCheck
public class AllInServer {
    /**
     * Log tag; several methods pass the same text "SERVER" as a literal instead of this constant.
     */
    public static final String TAG = "SERVER";
    /**
     * Assigned once in the static block at the end of the class, so getInstance returns the same
     * object after class initialization.
     */
    private static final AllInServer server;

    /**
     * Private, so the static block is the only place an instance is created.
     */
    private AllInServer() {
    }

    public static AllInServer getInstance() {
        return server;
    }

    /**
     * Returns false for any argument, whatever the JSON holds.
     */
    private boolean needCertification(JSONObject jsonObject) {
        return false;
    }

    /**
     * Returns a LoginResponse only when the token's result code is 1, and null otherwise. In both
     * cases the user listener, if set, is notified later on the UI thread, so callers can ignore
     * the return value.
     */
    @ForCheck(model = "登录", current = "parse_result", expect = {"login_success"}, function = "", next = {"login_success", "login_cancel", "login_fail"})
    private LoginResponse parseLoginResult(final GameToken gameToken, final boolean isSwitchAccount) {
        // The JSON repeats this method's @ForCheck values and adds its name under "_method"; the
        // other check calls follow the same pattern.
        AnnotationChecker.check("{\"next\":[\"login_success\",\"login_cancel\",\"login_fail\"],\"expect\":[\"login_success\"],\"current\":\"parse_result\",\"_method\":\"parseLoginResult\",\"function\":\"\",\"model\":\"登录\"}");
        LoginResponse loginResponse;
        boolean loginByRefreshToken;
        // Read before the null check: a null gameToken throws here, the flag falls back to false,
        // and the check below then reports 2010.
        try {
            loginByRefreshToken = gameToken.isLoginByRefreshToken();
        } catch (Exception e) {
            Flog.e("SERVER", e.getMessage());
            loginByRefreshToken = false;
        }
        // A null token goes through onLoginFail, which resets the login status and notifies the
        // listener; nothing below runs.
        if (gameToken == null) {
            onLoginFail(2010, "result is null userInfo:" + gameToken);
            return null;
        }
        try {
            // Result code 1 is the only value treated as a successful login; any other code takes
            // the failure branch.
            if (gameToken.getResultCode() == 1) {
                loginResponse = new LoginResponse();
                loginResponse.setDataSrc(gameToken.toJSON());
                // The flag is set to false here, so a response built by this method always goes to
                // the switch or login success callback below rather than the certification error.
                loginResponse.setNeedCertification(false);
                AccountModel accountModel = new AccountModel();
                accountModel.setSdkUserId(gameToken.getGameId());
                accountModel.setSdkToken(gameToken.getGameToken());
                accountModel.setSdkTokenSign(gameToken.getTokenSign());
                accountModel.setNewUser(gameToken.isNewUser());
                // The full token JSON is copied into the account extension only in DEBUG builds.
                if (KwaiGameConstant.DEBUG) {
                    accountModel.setExtension(gameToken.toJSON());
                }
                loginResponse.setAccountModel(accountModel);
                loginResponse.setOpenId(gameToken.getOpenId());
                // Inside a parasitic game the dispatcher's user info, token and login status are
                // left untouched. queryUserInfo runs on the calling thread, which on the
                // checkUserInfo path is an AsyncTask thread.
                if (!MultiGame.getInstance().isInParasiticGame()) {
                    User userInfo = UserInfoManager.queryUserInfo(gameToken.getGameId(), gameToken.getGameToken());
                    KwaiUserDispatcher.getInstance().handleUserInfo(userInfo);
                    KwaiUserDispatcher.getInstance().handleGameToken(gameToken);
                    KwaiUserDispatcher.getInstance().setLoginStatusType(LoginStatusType.LOGIN_SUCCESSED);
                }
                TaskDespatchManager.onLoginSuccess();
                // Report "type" is "2" for a refresh-token login and "1" otherwise. Example: a
                // refresh-token success logs result "1" and type "2".
                HashMap hashMap = new HashMap();
                hashMap.put("result", "1");
                hashMap.put("type", loginByRefreshToken ? "2" : "1");
                Statics.logAllinLoginResult(hashMap);
            } else {
                // The report always says 2010 whatever the token's code was, while the listener
                // below still receives the token's own code and error message.
                HashMap hashMap2 = new HashMap();
                hashMap2.put("result", "2010");
                hashMap2.put("type", loginByRefreshToken ? "2" : "1");
                Statics.logAllinLoginResult(hashMap2);
                KwaiUserDispatcher.getInstance().setLoginStatusType(LoginStatusType.NONE_LOGIN);
                loginResponse = null;
            }
            // The push token is reported after both success and failure.
            PushImpl.reportToken();
            Flog.d("登录", "登入结束，是否成功:" + (gameToken.getResultCode() == 1) + " 是否是切换帐号：" + isSwitchAccount);
            // Effectively final copy so the anonymous Runnable can read the response chosen above.
            final LoginResponse finalModel = loginResponse;
            // If no user listener is registered when the Runnable runs, the outcome is dropped,
            // although the dispatcher state has already been updated.
            ThreadUtil.executeUI(new Runnable() {
                public void run() {
                    if (KwaiUserDispatcher.getInstance().getListener() != null) {
                        Flog.d("login", "call listener");
                        // A null response, for example result code 0, becomes onError(0,
                        // errorMsg). A response needing certification becomes onError(-100300101,
                        // ...). Any other response goes to onSwitchSuccess or onLoginSuccess,
                        // depending on isSwitchAccount.
                        if (finalModel == null || finalModel.isNeedCertification()) {
                            if (finalModel == null || !finalModel.isNeedCertification()) {
                                KwaiUserDispatcher.getInstance().getListener().onError(gameToken.getResultCode(), gameToken.getErrorMsg());
                            } else {
                                KwaiUserDispatcher.getInstance().getListener().onError(-100300101, "you need certification");
                            }
                        } else if (isSwitchAccount) {
                            AllInServer.this.onSwitchSuccess(finalModel.getAccountModel());
                        } else {
                            AllInServer.this.onLoginSuccess(finalModel.getAccountModel());
                        }
                    }
                }
            });
            return loginResponse;
        } catch (Exception e) {
            Flog.d("SERVER", "json error:" + gameToken.toJSON());
            Flog.logException(e);
            e.printStackTrace();
            onLoginFail(2008, "Server result JSON error");
            return null;
        }
    }

    /**
     * Uses neither argument: it always delegates with a null PayModel, which ends in
     * onPayFail(3002, "user cancel").
     */
    public void checkOrderInfo(final int orderSrc, PayModel payModel) {
        checkOrderInfo("", 3002, "", null);
    }

    /**
     * Confirms a payment by asking the server for the order's status. Only statuses 2, 3 and 4
     * lead to checkPayInfo; everything else, including network failure, becomes onPayFail with the
     * caller's code.
     */
    public void checkOrderInfo(final String channel, final int code, final String msg, final PayModel payModel) {
        Map hashMap = new HashMap();
        // Result "2" is logged before the order status is known; a confirmed order later logs "1"
        // again through checkPayInfo.
        hashMap.put("result", String.valueOf(2));
        try {
            // A null payModel throws here; the error is logged and the report goes out without the
            // extension.
            hashMap.put("extension", new JSONObject().put("order_id", payModel.getOrderId()).toString());
        } catch (Exception e) {
            Log.e("SERVER", e.getMessage());
        }
        Statics.logPayResult(hashMap);
        final String orderId = payModel != null ? payModel.getOrderId() : "";
        // A null model or an empty order id fails at once with "user cancel", without any request.
        if (TextUtils.isEmpty(orderId)) {
            onPayFail(code, "user cancel");
        } else {
            // The query runs through ThreadUtil.execute, not executeUI, so its callbacks switch to
            // the UI thread themselves through checkPayInfo and onPayFail.
            ThreadUtil.execute(new Runnable() {
                public void run() {
                    // The order is looked up by its id together with the current parasitic app id.
                    KwaiHttp.ins().create(QueryOrderRequest.class).requestQueryOrder(orderId, MultiGame.getInstance().getCurrentParasiticAppId()).subscribe(new KwaiHttp.KwaiHttpSubscriber<QueryOrderBean>() {
                        // A failed request is reported the same way as an unpaid order.
                        public void onFailure(Exception exception) {
                            AllInServer.this.onPayFail(code, "user cancel");
                        }

                        public void onResponse(QueryOrderBean queryOrderBean) {
                            // Status stays 0 when the response is unsuccessful, has no data or
                            // holds invalid JSON; optInt also gives 0 when "status" is absent.
                            int status = 0;
                            if (queryOrderBean.isSuccess() && queryOrderBean.getData() != null) {
                                try {
                                    status = new JSONObject(queryOrderBean.getData()).optInt("status");
                                } catch (JSONException e) {
                                    status = 0;
                                }
                            }
                            // Example: data {"status":3} builds a result with the model's product
                            // id and name, the caller's msg as extension, and passes it to
                            // checkPayInfo. {"status":1} ends in onPayFail(code, "user cancel").
                            switch (status) {
                                case 2:
                                case 3:
                                case 4:
                                    PayResultModel payResultModel = new PayResultModel();
                                    payResultModel.setProductID(payModel.getProductId());
                                    payResultModel.setProductName(payModel.getProductName());
                                    payResultModel.setExtension(msg);
                                    AllInServer.this.checkPayInfo(channel, msg, payResultModel);
                                    return;
                                default:
                                    AllInServer.this.onPayFail(code, "user cancel");
                                    return;
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Final step of a successful payment: logs result "1", hands the result to the pay listener on
     * the UI thread, then posts a monitor event.
     */
    @ForCheck(model = "支付", current = "pay_finish", expect = {"pay_finish"}, function = "pay")
    public void checkPayInfo(String channel, String payJson, PayResultModel payResultModel) {
        AnnotationChecker.check("{\"expect\":[\"pay_finish\"],\"current\":\"pay_finish\",\"_method\":\"checkPayInfo\",\"function\":\"pay\",\"model\":\"支付\"}");
        // A null result is replaced by an empty model, so the report and listener always get an
        // object.
        if (payResultModel == null) {
            payResultModel = new PayResultModel();
        }
        // Any extension the caller set is overwritten with payJson.
        payResultModel.setExtension(payJson);
        Map hashMap = new HashMap();
        hashMap.put("result", "1");
        hashMap.put("extension", payResultModel.toJSON());
        Statics.logPayResult(hashMap);
        final PayResultModel payResultModel2 = payResultModel;
        ThreadUtil.executeUI(new Runnable() {
            public void run() {
                AllInPayListener listener = KwaiPayDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.finish(payResultModel2);
                }
            }
        });
        // Runs on the calling thread right after posting, so the event may be sent before the
        // listener's finish runs.
        reportPayEvent(channel, payJson);
    }

    /**
     * Runs the token-based check on AsyncTask's executor and discards the returned response; the
     * outcome reaches callers only through the listener.
     */
    public void checkUserInfo(final String channel, final GameToken gameToken, final boolean isSwitchAccount) {
        AsyncTask.execute(new Runnable() {
            public void run() {
                AllInServer.this.checkUserInfoAsync(channel, gameToken, isSwitchAccount);
            }
        });
    }

    /**
     * Same as the token overload, but for a raw login payload that is sent to the server.
     */
    public void checkUserInfo(final String platform, final String payload, final boolean isSwitchAccount) {
        AsyncTask.execute(new Runnable() {
            public void run() {
                AllInServer.this.checkUserInfoAsync(platform, payload, isSwitchAccount);
            }
        });
    }

    /**
     * No network type gives onLoginFail(1000). A channel other than "ks" returns null without any
     * report or callback.
     */
    public LoginResponse checkUserInfoAsync(String channel, GameToken gameToken, boolean isSwitchAccount) {
        if (NetworkUtil.getNetWorkType(GlobalData.getContext()) == null) {
            onLoginFail(1000, "net error");
            return null;
        } else if (!"ks".equals(channel)) {
            return null;
        } else {
            return parseLoginResult(gameToken, isSwitchAccount);
        }
    }

    /**
     * Posts the payload as JSON to the login URL, with platform and app_id as query parameters;
     * app_id is empty when the "kwai_app_id" property is missing. It blocks on the network, so it
     * must not run on the main thread.
     */
    public LoginResponse checkUserInfoAsync(String platform, String payload, boolean isSwitchAccount) {
        String responseBody;
        Map hashMap = new HashMap();
        hashMap.put("platform", platform);
        Object appId = GlobalData.getProperties().get("kwai_app_id");
        hashMap.put("app_id", appId == null ? "" : appId.toString());
        RequestBody create = RequestBody.create(MediaType.parse("application/json"), payload);
        Request.Builder defaultRequestBuild = OkHttpManager.getDefaultRequestBuild();
        defaultRequestBuild.post(create).url(OkHttpManager.buildUrl(KwaiGameConstant.getLoginUrl(), hashMap));
        try {
            Response execute = OkHttpManager.getOkHttpClient(null).newCall(defaultRequestBuild.build()).execute();
            // A non-2xx reply is logged and closed, leaving a null body. Gson then returns null
            // for it, the isSuccess call below throws, and the catch reports 2008.
            if (execute == null || !execute.isSuccessful()) {
                if (execute != null) {
                    Flog.e("SERVER", "登录失败:" + execute.code() + "  " + execute.message());
                    execute.close();
                }
                responseBody = null;
            } else if (execute.body() == null) {
                responseBody = "";
            } else {
                responseBody = execute.body().string();
            }
            Gson gson = new Gson();
            GameLoginBean gameLoginBean = gson.fromJson(responseBody, GameLoginBean.class);
            // The result code is set to 1 only when the bean reports success; any other code is
            // treated by parseLoginResult as failure.
            GameToken gameToken = new GameToken(gameLoginBean, false, false, false);
            if (gameLoginBean.isSuccess()) {
                gameToken.setResultCode(1);
            }
            LoginResponse parseLoginResult = parseLoginResult(gameToken, isSwitchAccount);
            if (parseLoginResult != null) {
                // The stored source data becomes the raw server body instead of the token JSON set
                // by parseLoginResult.
                parseLoginResult.setDataSrc(responseBody);
                return parseLoginResult;
            }
        } catch (Exception e) {
            Flog.e("SERVER", e.getMessage());
            Flog.logException(e);
            // An unreachable server (1000) or a refused or unreadable answer (2008) still reaches
            // the listener.
            boolean netError = e instanceof IOException;
            onLoginFail(netError ? 1000 : 2008, netError ? "net error" : "Server result JSON error");
            return null;
        }
        // Reached when parseLoginResult returned null; it has already notified the listener, so
        // nothing more is reported here.
        return null;
    }

    /**
     * Maps 2007 to report result "100" and 1000 to "101"; other codes are reported as is. The
     * listener always gets the original code and message.
     */
    public void onBindFail(final int code, final String msg) {
        Map hashMap;
        String event = "allin_sdk_bind";
        if (code == 2007) {
            hashMap = new HashMap();
            hashMap.put("result", "100");
            hashMap.put("error_msg", "cancel by user");
            SDKReport.report(event, hashMap);
        } else if (code == 1000) {
            hashMap = new HashMap();
            hashMap.put("result", "101");
            hashMap.put("error_msg", "net work error");
            SDKReport.report(event, hashMap);
        } else {
            hashMap = new HashMap();
            hashMap.put("result", String.valueOf(code));
            hashMap.put("error_msg", msg);
            SDKReport.report(event, hashMap);
        }
        ThreadUtil.executeUI(new Runnable() {
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    /**
     * The account is built from the dispatcher's game id and token when this method is called, not
     * when the Runnable runs.
     */
    public void onBindSuccess() {
        Map hashMap = new HashMap();
        hashMap.put("result", "1");
        SDKReport.report("allin_sdk_bind", hashMap);
        final AccountModel accountModel = new AccountModel();
        accountModel.setSdkUserId(KwaiUserDispatcher.getInstance().getGameId());
        accountModel.setSdkToken(KwaiUserDispatcher.getInstance().getGameToken());
        ThreadUtil.executeUI(new Runnable() {
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onSuccess(accountModel);
                }
            }
        });
    }

    /**
     * Each cash callback looks up the cash listener on the UI thread and skips delivery when none
     * is registered.
     */
    @ForCheck(model = "提现", current = "cash_cancel", expect = {"cash_success", "cash_cancel"}, function = "")
    public void onCashCancel(final String result) {
        AnnotationChecker.check("{\"expect\":[\"cash_success\",\"cash_cancel\"],\"current\":\"cash_cancel\",\"_method\":\"onCashCancel\",\"function\":\"\",\"model\":\"提现\"}");
        ThreadUtil.executeUI(new Runnable() {
            public void run() {
                if (KwaiCashDispatcher.getInstance().getCashListener() != null) {
                    KwaiCashDispatcher.getInstance().getCashListener().onCashCancel(result);
                }
            }
        });
    }

    /**
     * Forwards code and message unchanged to onCashFailure.
     */
    @ForCheck(model = "提现", current = "cash_fail", expect = {"cash_success", "cash_cancel"}, function = "")
    public void onCashFail(final int code, final String msg) {
        AnnotationChecker.check("{\"expect\":[\"cash_success\",\"cash_cancel\"],\"current\":\"cash_fail\",\"_method\":\"onCashFail\",\"function\":\"\",\"model\":\"提现\"}");
        ThreadUtil.executeUI(new Runnable() {
            public void run() {
                if (KwaiCashDispatcher.getInstance().getCashListener() != null) {
                    KwaiCashDispatcher.getInstance().getCashListener().onCashFailure(code, msg);
                }
            }
        });
    }

    /**
     * Forwards the result string unchanged to onCashSuccess.
     */
    @ForCheck(model = "提现", current = "cash_success", expect = {"cash_success", "cash_cancel"}, function = "")
    public void onCashSuccess(final String result) {
        AnnotationChecker.check("{\"expect\":[\"cash_success\",\"cash_cancel\"],\"current\":\"cash_success\",\"_method\":\"onCashSuccess\",\"function\":\"\",\"model\":\"提现\"}");
        ThreadUtil.executeUI(new Runnable() {
            public void run() {
                if (KwaiCashDispatcher.getInstance().getCashListener() != null) {
                    KwaiCashDispatcher.getInstance().getCashListener().onCashSuccess(result);
                }
            }
        });
    }

    /**
     * Resets the login status before reporting. Codes 2007 and 2009 log result "100", 1000 logs
     * "101", and others log the code itself. The listener always gets the original values.
     */
    public void onLoginFail(final int errorCode, final String errorMsg) {
        KwaiUserDispatcher.getInstance().setLoginStatusType(LoginStatusType.NONE_LOGIN);
        if (errorCode == 2007 || errorCode == 2009) {
            Map hashMap = new HashMap();
            hashMap.put("result", "100");
            hashMap.put("error_msg", "cancel by user");
            Statics.logAllinLoginResult(hashMap);
        } else if (errorCode == 1000) {
            Map hashMap2 = new HashMap();
            hashMap2.put("result", "101");
            hashMap2.put("error_msg", "net work error");
            Statics.logAllinLoginResult(hashMap2);
        } else {
            Map hashMap3 = new HashMap();
            hashMap3.put("result", String.valueOf(errorCode));
            hashMap3.put("error_msg", errorMsg);
            Statics.logAllinLoginResult(hashMap3);
        }
        ThreadUtil.executeUI(new Runnable() {
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * The stored user info is cleared on the UI thread after onLogout, and is cleared even when no
     * listener is registered.
     */
    @ForCheck(model = "登出", current = "logoff_success", expect = {"logoff_success"}, function = "logoff")
    public void onLoginOut() {
        AnnotationChecker.check("{\"expect\":[\"logoff_success\"],\"current\":\"logoff_success\",\"_method\":\"onLoginOut\",\"function\":\"logoff\",\"model\":\"登出\"}");
        KwaiUserDispatcher.getInstance().setLoginStatusType(LoginStatusType.NONE_LOGIN);
        Map hashMap = new HashMap();
        hashMap.put("result", "1");
        SDKReport.report("allin_sdk_logout", hashMap);
        ThreadUtil.executeUI(new Runnable() {
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onLogout();
                }
                KwaiUserDispatcher.getInstance().cleanUserInfoWhenLogoff();
            }
        });
    }

    /**
     * Reports the raw code and message; unlike onLoginOut, it leaves the login status and user
     * info unchanged.
     */
    public void onLoginOutFail(final int code, final String msg) {
        Map hashMap = new HashMap();
        hashMap.put("result", code + "");
        hashMap.put("error_msg", msg);
        SDKReport.report("allin_sdk_logout", hashMap);
        ThreadUtil.executeUI(new Runnable() {
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    /**
     * Calls the listener on the current thread without a null check, so a listener must be
     * registered; parseLoginResult calls it only from its UI Runnable after checking for one.
     */
    @ForCheck(model = "登录", current = "login_success", expect = {"login_success"}, function = "")
    public void onLoginSuccess(AccountModel accountModel) {
        AnnotationChecker.check("{\"expect\":[\"login_success\"],\"current\":\"login_success\",\"_method\":\"onLoginSuccess\",\"function\":\"\",\"model\":\"登录\"}");
        KwaiUserDispatcher.getInstance().getListener().onSuccess(accountModel);
    }

    /**
     * Code 3023 opens the real-name registration instead of an error callback and skips
     * cleanRetry. Any other code clears the retry state and then calls the pay listener's onError.
     */
    public void onPayFail(final int code, final String msg) {
        ThreadUtil.executeUI(new Runnable() {
            public void run() {
                if (3023 == code) {
                    KwaiUserDispatcher.getInstance().realNameRegister(null);
                    return;
                }
                KwaiPayDispatcher.getInstance().cleanRetry();
                AllInPayListener listener = KwaiPayDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
        // Runs on the calling thread, usually before the UI Runnable. 3003 logs "100", 3020 and
        // 1000 log "101", 3024 logs "102", and other codes are logged as is.
        if (code == 3003) {
            Map hashMap = new HashMap();
            hashMap.put("result", "100");
            hashMap.put("error_msg", "cancel by user");
            Statics.logPayResult(hashMap);
        } else if (code == 3020 || code == 1000) {
            Map hashMap2 = new HashMap();
            hashMap2.put("result", "101");
            hashMap2.put("error_msg", "cancel by user");
            Statics.logPayResult(hashMap2);
        } else if (code == 3024) {
            Map hashMap3 = new HashMap();
            hashMap3.put("result", "102");
            hashMap3.put("error_msg", "pay error exit");
            Statics.logPayResult(hashMap3);
        } else {
            Map hashMap4 = new HashMap();
            hashMap4.put("result", String.valueOf(code));
            hashMap4.put("error_msg", msg);
            Statics.logPayResult(hashMap4);
        }
    }

    /**
     * Code 0 passes resultJson to onQueryResult; any other code sends the same string to onError
     * as the message.
     */
    public void onQueryResult(final int code, final String resultJson) {
        ThreadUtil.executeUI(new Runnable() {
            public void run() {
                AllInRealNameListener realNameListener = KwaiUserDispatcher.getInstance().getRealNameListener();
                if (realNameListener != null) {
                    if (code == 0) {
                        realNameListener.onQueryResult(resultJson);
                    } else {
                        realNameListener.onError(code, resultJson);
                    }
                }
            }
        });
    }

    /**
     * While KwaiPayDispatcher reports a pending retry, the result goes to the payment flow instead
     * of the real-name listener. Code 0 retries the payment; any other code fails it with 3022,
     * and onPayFail then clears the retry state.
     */
    public void onRealNameResult(final int code, final String msg) {
        if (KwaiPayDispatcher.getInstance().needRetry()) {
            if (code == 0) {
                KwaiPayDispatcher.getInstance().payRetry();
            } else {
                getInstance().onPayFail(3022, "pay fail:" + msg);
            }
            return;
        }
        // With no pending retry, code 0 calls onSuccess and other codes call onError on the
        // real-name listener, if one is set.
        ThreadUtil.executeUI(new Runnable() {
            public void run() {
                AllInRealNameListener realNameListener = KwaiUserDispatcher.getInstance().getRealNameListener();
                if (realNameListener != null) {
                    if (code == 0) {
                        realNameListener.onSuccess();
                    } else {
                        realNameListener.onError(code, msg);
                    }
                }
            }
        });
    }

    /**
     * Like onLoginSuccess, this runs on the current thread and needs a registered listener.
     */
    public void onSwitchSuccess(AccountModel accountModel) {
        KwaiUserDispatcher.getInstance().getListener().onSwitchAccount(accountModel);
    }

    /**
     * payJson must be JSON object text: an empty or null value is only logged, and text that does
     * not parse is caught and printed, so no event is posted in either case.
     */
    public void reportPayEvent(String channel, String payJson) {
        try {
            if (!TextUtils.isEmpty(payJson)) {
                KwaiEventCenter.getInstance().post(KwaiMonitorEvent.class).monitorEvent("pay_event", new JSONObject(payJson));
            } else {
                Flog.e(TAG, "reportPayEvent: payJson: " + payJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        // Created eagerly during class initialization, which the JVM runs once, so getInstance
        // needs no locking.
        server = new AllInServer();
    }
}
