/*
 * Drives a payment from the game's request through to the channel plugin. pay checks that the
 * plugin supports paying, refuses models that already carry data, and runs the pay-limit check,
 * which can lead to real-name certification or an alert. getFromServer then posts the order form
 * with the current or parasitic game's identity, and a success code hands the response through
 * continuePay and channelPay to the plugin on the UI thread. Failures go either to the listener
 * stored by pay or to AllInServer.onPayFail. A model refused for certification reasons is kept in
 * a static slot, where payRetry can resend it and cleanRetry drops it.
 */
package com.kwai.common.plugins.router;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInServer;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.KwaiMonitorEvent;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.opensdk.kwaigame.internal.Statics;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.LoadingView;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.CheckPayLimitResult;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.request.CheckPayLimit;
import com.kwai.common.plugins.interfaces.IPay;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.TipDialog;
import com.kwai.opensdk.MultiGame;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class KwaiPayDispatcher extends KwaiBaseDispatcher<IPay> implements IPay {
    private final static String TAG = "KwaiPayDispatcher";

    public static KwaiPayDispatcher getInstance() {
        return KwaiPayDispatcherInstanceHolder.sInstance;
    }

    private static class KwaiPayDispatcherInstanceHolder {
        private static KwaiPayDispatcher sInstance = new KwaiPayDispatcher();
    }

    private KwaiPayDispatcher() {
    }

    /**
     * Listener from the latest two-argument pay call; the errors raised inside pay and its
     * certification callbacks go to it, while order-stage failures go through
     * AllInServer.onPayFail. getListener exposes it.
     */
    private AllInPayListener payListener;
    /**
     * Static, so the model held for a retry outlives any single call. It is set when the order
     * service answers 119, or 506 with visitor accounts enabled, and it is read by needRetry and
     * payRetry.
     */
    private static PayModel payModelTemp;

    @Override
    public Map<String, String> getExtraData() {
        return null;
    }

    @Override
    public void pay(PayModel payModel) {
        IPay plugin = getPlugin();
        if (plugin != null) {
            plugin.pay(payModel);
        }
    }

    /**
     * Entry point for a game payment. The listener is stored before any check so that every later
     * error path, including the nested callbacks, can reach it. Control reaches getFromServer
     * after a passed check, after a failed check request, or after certification; a successful
     * real-name registration re-enters this method.
     */
    public void pay(PayModel payModel, AllInPayListener payListener) {
        this.payListener = payListener;
        Flog.d("PAY", "调用支付");
        Flog.logPay("START", null);

        // A null model and a plugin that does not support "pay" both end in error 1004.
        if (payModel != null && isMethodSupport("pay")) {
            if (checkPayModel(payModel)) {
                // A model that already carries data is reported with pay_model "server" and
                // refused with 3004. Only models with empty data get an order created here.
                if (!TextUtils.isEmpty(payModel.getData())) {
                    Flog.d("PAY", "ServerInfo!=null，调用渠道支付");
                    Map<String, String> params = new HashMap<>();
                    params.put("pay_model", "server");
                    SDKReport.report("allin_sdk_pay_fail", params);
                    if (payListener != null) {
                        payListener.onError(3004, "not support server order");
                    }
                } else {
                    Flog.d("PAY", "融合SDK下单");
                    // Without a game id the flow stops with 3016, which is reported through
                    // AllInServer rather than the listener.
                    if(TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())){
                        AllInServer.getInstance().onPayFail(3016,"user info is null");
                        return;
                    }
                    // The limit check sends the app id, game id, price as a string, coin name and
                    // channel, and its result decides the next step.
                    KwaiHttp.ins().create(CheckPayLimit.class)
                            .checkPayLimit(CommonConfig.getInstance().getAppId(), KwaiUserDispatcher.getInstance().getGameId(),
                                    payModel.getPrice() + "", payModel.getCoinName(),
                                    "1", CommonConfig.getInstance().getChannel())
                            .subscribe(new KwaiHttp.KwaiHttpSubscriber<CheckPayLimitResult>() {

                                // A failed limit-check request does not block payment; the order
                                // is still created.
                                @Override
                                public void onFailure(Exception e) {
                                    getFromServer(payModel);
                                }

                                @Override
                                public void onResponse(final CheckPayLimitResult result) {
                                    if (result.isSuccess()) {
                                        getFromServer(payModel);
                                    } else {
                                        // A failing result splits three ways: not certificated,
                                        // alert, or neither; the last ends the flow with no
                                        // further call.
                                        if (result.isUnCertificated()) {
                                            // On the "ks" channel the pay-with-certify switch
                                            // decides. A value of 0 orders at once, and any other
                                            // value opens the certification view on the main
                                            // thread.
                                            if (DataUtil.getChannel().equals("ks")) {
                                                if (ConfigTask.getPayWithCertifySwitch() != 0) {
                                                    GlobalData.getMainActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The certification view receives the game's token
                                                            // and id plus type 4, and it replies with a JSON
                                                            // string whose "code" field drives the next step.
                                                            KwaiRouter
                                                                    .getInstance()
                                                                    .get(KwaiRouterCatalog.VIEW_CERTIFICATION)
                                                                    .with("extra_appid", MultiGame.getInstance().getCurrentParasiticAppId())
                                                                    .with("extra_game_token", KwaiUserDispatcher.getInstance().getGameToken())
                                                                    .with("extra_game_id", KwaiUserDispatcher.getInstance().getGameId())
                                                                    .with("message", result.getMessage())
                                                                    .with("type", 4)
                                                                    .request(new KwaiRouter.RouterResponse() {
                                                                        @Override
                                                                        public void handleResponse(String result) {
                                                                            try {
                                                                                JSONObject jsonObject = new JSONObject(result);
                                                                                String code = jsonObject.optString("code");
                                                                                // Code "1" lets the order proceed. For "-1" or "0",
                                                                                // switch 1 orders anyway, switch 2 fails with 3022,
                                                                                // and other switch values end the flow; any other
                                                                                // code also does nothing.
                                                                                if (code.equals("1")) {
                                                                                    getFromServer(payModel);
                                                                                } else if (code.equals("-1") || code.equals("0")) {
                                                                                    if (ConfigTask.getPayWithCertifySwitch() == 1) {
                                                                                        getFromServer(payModel);
                                                                                    } else if (ConfigTask.getPayWithCertifySwitch() == 2) {
                                                                                        if (payListener != null) {
                                                                                            payListener.onError(3022, "account no certificated");
                                                                                        }
                                                                                    }
                                                                                }
                                                                            } catch (JSONException e) {
                                                                                // A reply that is not JSON is only logged, and the
                                                                                // listener gets no result.
                                                                                Flog.e(TAG, Log.getStackTraceString(e));
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    });
                                                } else {
                                                    getFromServer(payModel);
                                                }
                                            } else {
                                                // Off the "ks" channel, real-name registration runs
                                                // instead. On success the whole pay flow restarts
                                                // with the same model and listener, including a
                                                // fresh limit check.
                                                KwaiUserDispatcher.getInstance().realNameRegister(new AllInRealNameListener() {
                                                    @Override
                                                    public void onSuccess() {
                                                        pay(payModel, payListener);
                                                    }

                                                    @Override
                                                    public void onQueryResult(String idCardNumber) {
                                                        
                                                    }

                                                    @Override
                                                    public void onError(int errorCode, String message) {
                                                        // Registration errors are reported as 3006 with the
                                                        // registration message appended.
                                                        if (payListener != null) {
                                                            payListener.onError(3006, "errorParams:" + message);
                                                        }
                                                    }
                                                });
                                            }
                                        } else if (result.isAlert()) {
                                            // An alert result only shows a tip dialog on the main
                                            // thread. Its button does nothing, and no order is
                                            // created.
                                            GlobalData.getMainActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    TipDialog.showSimpleTip(GlobalData.getMainActivity(), "提示", result.getMessage(), "确定", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                }

            } else {
                if (payListener != null) {
                    payListener.onError(3004, "errorParams:" + payModel.getErrorMsg());
                }
            }
        } else {
            if (payListener != null) {
                payListener.onError(1004, "This method does not support");
            }
        }
    }


    /**
     * 调起渠道的支付
     */
    private void channelPay(final PayModel payModel) {
        // The raw order data is logged only in debug builds.
        if (KwaiGameConstant.DEBUG) {
            Flog.d("PAY", "调起渠道支付:" + payModel.getData());
        }
        try {
            // The stored data is the whole order response. When its "data" field is a valid
            // string, that field replaces it, so {"code":1,"data":"X"} leaves the model holding X.
            JSONObject jsonObject = new JSONObject(payModel.getData());
            if (NoneUtil.isValidString(jsonObject.optString("data"))) {
                payModel.setData(jsonObject.getString("data"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable data ends the payment with 3013 before the plugin is called.
            AllInServer.getInstance().onPayFail(3013, e.getMessage());
            return;
        }

        try {
            JSONObject originJson = new JSONObject(payModel.getData());
            // getString throws when biz_content is absent; that skips the order-id and report
            // steps, but the plugin still pays below.
            String bizContent = originJson.getString("biz_content");
            if (!NoneUtil.isValidString(bizContent)) {
                AllInServer.getInstance().onPayFail(3013, payModel.getData());
                return;
            }

            JSONObject bizJson = new JSONObject(bizContent);
            // The server trade number becomes the model's order id, so the monitor event carries
            // it.
            if (!TextUtils.isEmpty(bizJson.optString("out_trade_no"))) {
                payModel.setOrderId(bizJson.optString("out_trade_no"));
            }
            reportPayOrderEvent(payModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The plugin call runs on the UI thread whichever thread delivered the order response.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.d("PAY", "start");
                IPay plugin = getPlugin();
                if (plugin != null) {
                    plugin.pay(payModel);
                }
            }
        });

    }

    /**
     * Required order fields; sign and the optional fields are not checked. Their order sets the
     * order of names in the failure message.
     */
    public static final String[] keys = {
            "app_id", "channel_id", "game_id", "role_id", "role_name", "role_level",
            "server_id", "server_name", "product_id", "product_name", "product_desc", "money",
            "currency_type", "notify_url", "user_ip", "extension"
    };

    /**
     * Accepts every model, so pay always moves on to the data check.
     */
    private boolean checkPayModel(PayModel payModel) {
        return true;

    }

    /**
     * Collects each required key whose value is empty, plus money when it parses to 0. For
     * example, a missing role_name and money "0" give "params lose:role_name money ". Any
     * collected key fails the payment with 3004 through AllInServer and makes the method return
     * false.
     */
    private boolean checkOrderParams(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (TextUtils.isEmpty(params.get(key))) {
                sb.append(key).append(" ");
            } else if (key.equals("money") && Integer.valueOf(params.get(key)) == 0) {
                sb.append(key).append(" ");
            }
        }

        boolean lackParams = sb.length() > 0;
        if (lackParams) {
            String msg = "params lose:" + sb.toString();
            AllInServer.getInstance().onPayFail(3004, msg);
            Flog.d("pay", msg);
            System.out.println("pay " + msg);

        }

        return !lackParams;
    }


    /**
     * True while a model is held for retry after a certification-related refusal.
     */
    public boolean needRetry() {
        return payModelTemp != null;
    }

    /**
     * Resends the held model straight to order creation and skips the limit check; the model stays
     * held until cleanRetry.
     */
    public void payRetry() {
        if (payModelTemp != null) {
            getFromServer(payModelTemp);
        }
    }

    public void cleanRetry() {
        payModelTemp = null;
    }

    private void getFromServer(final PayModel payModel) {
        // The network and activity checks run first, so no request or loading view exists when
        // they fail.
        if (!NetworkUtil.hasNetwork(GlobalData.getContext())) {
            AllInServer.getInstance().onPayFail(1000, "net error");
            return;
        }

        final Activity activity;
        // The loading view is attached to the last tracked activity.
        activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null) {
            AllInServer.getInstance().onPayFail(1005, "Activity is null");
            return;
        }
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
        String appId = DataUtil.getAppId();
        // Inside a parasitic game the order uses that game's id, token and app id. A missing
        // parasitic token yields an empty id and token, which fails with 3016 below.
        if (MultiGame.getInstance().isInParasiticGame()) { //如果是寄生游戏
            Flog.d(TAG, "寄生游戏中，切换用户信息");
            gameId = MultiGame.getInstance().getParasiticGameToken() == null ? "" : MultiGame.getInstance().getParasiticGameToken().getGameId();
            gameToken = MultiGame.getInstance().getParasiticGameToken() == null ? "" : MultiGame.getInstance().getParasiticGameToken().getGameToken();
            appId = MultiGame.getInstance().getCurrentParasiticAppId();
        }
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            AllInServer.getInstance().onPayFail(3016, "user info is null");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", appId);
            params.put("channel_id", payModel.getChannel());
            params.put("role_id", payModel.getRoleId());
            params.put("role_name", payModel.getRoleName());
            params.put("role_level", payModel.getRoleLevel());
            params.put("server_id", payModel.getServerId());
            params.put("server_name", payModel.getServerName());
            params.put("product_id", payModel.getProductId());
            params.put("product_name", payModel.getProductName());
            params.put("product_desc", payModel.getProductDesc());
            params.put("money", "" + payModel.getPrice());
            params.put("currency_type", payModel.getCoinName());
            params.put("notify_url", payModel.getPayNotifyUrl());
            params.put("user_ip", payModel.getUserIp());
            params.put("extension", payModel.getExtension());
            params.put("game_id", gameId);
            params.put("sign", payModel.getSign());

            // Optional fields are added only when present, so the form omits them otherwise.
            if (!TextUtils.isEmpty(payModel.getOrderId())) {
                params.put("third_party_trade_no", payModel.getOrderId());
            }

            if (!TextUtils.isEmpty(payModel.getPointId())) {
                params.put("point_id", payModel.getPointId());
            }
            if (!TextUtils.isEmpty(payModel.getPointCount())) {
                params.put("point_count", payModel.getPointCount());
            }
            // Product count is sent only when it is positive.
            if (payModel.getProductNum() > 0){
                params.put("product_num", String.valueOf(payModel.getProductNum()));
            }

            try {
                IPay plugin = getPlugin();
                if (plugin != null) {
                    // Plugin extra data is serialised as one JSON object under sdk_payload, and a
                    // null or empty map adds nothing. Any error here is logged without stopping
                    // the order.
                    Map<String, String> extraData = plugin.getExtraData();
                    if (null != extraData && extraData.size() > 0) {
                        JSONObject cpPayloadJson = new JSONObject();
                        for (Map.Entry<String, String> entry : extraData.entrySet()) {
                            cpPayloadJson.put(entry.getKey(), entry.getValue());
                        }
                        params.put("sdk_payload", cpPayloadJson.toString());
                    }
                }
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }

            // The check reports missing keys through onPayFail; such an order is not sent, so the
            // failure reaches the listener once.
            boolean complete = checkOrderParams(params);
            Flog.d("Pay", "check:" + complete);
            if (!complete) {
                return;
            }
            // Shown only after validation, so none of the early returns above leaves a loading
            // view behind.
            final LoadingView loadingView = LoadingView.show(activity, false);
            SDKReport.reportPayBehavior(payModel.getPrice(), payModel.getCoinName());

            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with empty values are dropped from the form, such as an empty sign or
                // extension.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }

            // The app id is appended to the order URL as well as sent in the form.
            Request request = OkHttpManager.getDefaultRequestBuild().post(builder.build())
                    .url(KwaiGameConstant.getOrderUrl() + "app_id=" + appId)
                    .build();
            Statics.logPayStart();
            // Identity also travels in headers, using the same token and id that were validated
            // above.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("game_token", gameToken);
            headers.put("game_id", gameId);

            OkHttpManager.getOkHttpClient(headers).newCall(request)
                    .enqueue(new OkHttpManager.OkHttpCallBack("KwaiPayDispatcher", new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Transport failures report 3009 with the exception message, and the
                            // prepare-pay log records code 101.
                            AllInServer.getInstance().onPayFail(3009, "server order error=>" + e.getMessage());
                            Statics.logPreparePayResult(101, "" + e.getMessage(), "");
                            loadingView.removeSelf();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Removed before parsing, so no path below leaves it on screen,
                            // including the early return for empty data.
                            loadingView.removeSelf();
                            if (response.isSuccessful()) {
                                String orderId = "";
                                String result = response.body().string();

                                if (TextUtils.isEmpty(result)) {
                                    Statics.logPreparePayResult(3009, "server order error", "");
                                    AllInServer.getInstance().onPayFail(3009, "server order error");
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // Code 1 with non-empty data continues to the plugin. Code
                                        // 119, or 506 when visitor accounts are created, holds the
                                        // model for payRetry and fails with 3023. Any other code
                                        // is reported along with the model and body and passed to
                                        // onPayFail unchanged.
                                        int responseCode = jsonObject.optInt("code");
                                        String message = jsonObject.optString("message");
                                        String data = jsonObject.optString("data");
                                        jsonObject.optBoolean("isAlert");
                                        if (1 == responseCode) {
                                            if (TextUtils.isEmpty(data)) {
                                                AllInServer.getInstance().onPayFail(3013, "server order json error");
                                                return;
                                            }
                                            // The whole response body is handed on, not just its
                                            // data, and channelPay unwraps the data field.
                                            continuePay(result, payModel);
                                        } else if (119 == responseCode) {
                                            Flog.v("pay", "用户未完成实名认证，调起实名认证界面");
                                            payModelTemp = payModel;
                                            AllInServer.getInstance().onPayFail(3023, message);
                                        } else if (ConfigTask.isCreateAccountForVisitor() && 506 == responseCode) {
                                            Flog.v("pay", "游客登录，调起实名认证界面");
                                            payModelTemp = payModel;
                                            AllInServer.getInstance().onPayFail(3023, message);
                                        } else {
                                            Flog.v("pay", "pay:fail" + responseCode + " \n params:" + payModel.toString());
                                            Map<String, String> params = new HashMap<>();
                                            params.put("params", payModel.toString());
                                            params.put("result", result);
                                            SDKReport.report("allin_sdk_pay_fail", params);
                                            AllInServer.getInstance().onPayFail(responseCode, message);
                                        }

                                        // This part runs for every response code, not only 1; an
                                        // error code was reported above already.
                                        try {
                                            JSONObject dataJson = new JSONObject(data);
                                            String bizContent = dataJson.getString("biz_content");
                                            if (!TextUtils.isEmpty(bizContent)) {
                                                JSONObject bizJson = new JSONObject(bizContent);
                                                if (!TextUtils.isEmpty(bizJson.optString("out_trade_no"))) {
                                                    orderId = bizJson.optString("out_trade_no");
                                                }
                                            }

                                        } catch (Exception e) {

                                        }

                                        // Logged with the order id found in biz_content, or an
                                        // empty id when none is found.
                                        Statics.logPreparePayResult(jsonObject.optInt("code"), jsonObject.optString("message"), orderId);
                                    } catch (JSONException e) {
                                        Flog.logException(e);
                                        // A body that is not JSON fails with 3013.
                                        Statics.logPreparePayResult(3013, "server order json error", "");
                                        AllInServer.getInstance().onPayFail(3013, "server order json error");
                                    }
                                }


                            } else {
                                // Non-successful HTTP statuses fail with 3009 carrying the code
                                // and message, e.g. "server order error=>500 Internal Server
                                // Error".
                                Statics.logPreparePayResult(101, response.code() + "_" + response.message(), "");
                                AllInServer.getInstance().onPayFail(3009, "server order error=>" + response.code() + " " + response.message());

                            }
                            loadingView.removeSelf();
                        }
                    }));
        }


    }

    /**
     * Stores the order response on the model and starts the channel payment with it.
     */
    private void continuePay(String data, PayModel payModel) {
        payModel.setData(data);
        channelPay(payModel);
    }


    public AllInPayListener getListener() {
        return payListener;
    }

    @Override
    public boolean isMethodSupport(String method) {
        // No plugin means no method is supported, which makes pay fail with 1004.
        IPay plugin = getPlugin();
        if (plugin == null) {
            return false;
        }
        return plugin.isMethodSupport(method);
    }

    /**
     * Posts an "order_event" monitor event carrying the order id and price; any failure is printed
     * and ignored so the payment continues.
     */
    private void reportPayOrderEvent(PayModel payModel) {
        if (payModel != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderId", payModel.getOrderId());
                jsonObject.put("price", payModel.getPrice());
                KwaiEventCenter.getInstance().
                        post(KwaiMonitorEvent.class).
                        monitorEvent("order_event", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
