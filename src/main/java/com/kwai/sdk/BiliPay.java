/*
 * Pays an order through ObraTix for the current channel user. The public pay first reports the
 * role through BiliSDK.notifyRole, then uses the stored user or, when none is stored, fetches one
 * from ObraTix before calling the private pay. The private pay builds the order fields from the
 * PayModel and overrides them from the JSON in payModel.getData(). The ObraTix callback then
 * decides which outcome is reported.
 */
package com.kwai.sdk;

import android.os.Bundle;

import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.kwai.common.AllInServer;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.plugins.interfaces.IPay;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * IPay for the bili channel. A paid order is handed to AllInServer.checkPayInfo, an unpaid or
 * failed one to AllInServer.onPayFail.
 */
public class BiliPay implements IPay {
    private static final String TAG = "BiliPayAA";

    private void pay(final PayModel payModel, final UserInfo mUserInfo) {
        // Long.parseLong runs outside the try below, so a uid that is not a decimal number throws
        // here before any ObraTix call.
        long uid = Long.parseLong(mUserInfo.uid);
        String user_name = mUserInfo.user_name;
        int amount = payModel.getPrice();
        String out_trade_no = payModel.getOrderId();
        String subject = payModel.getProductName();
        String body = payModel.getProductDesc();
        String extension_info = payModel.getExtension();
        String notify_url = payModel.getPayNotifyUrl();
        String order_sign = payModel.getSign();
        String role_id = payModel.getRoleId();
        String server_id = BiliSDK.mServerId;
        // money and amount both start from the price and can differ only after the JSON override.
        int money = payModel.getPrice();

        try {
            // Fields are overwritten in order, so a parse failure partway keeps the values already
            // set and the PayModel defaults for the rest. For example, data without biz_content
            // still replaces order_sign, then getString throws and every later field keeps its
            // PayModel value.
            JSONObject jsonObject = new JSONObject(payModel.getData());
            order_sign = jsonObject.optString("order_sign");

            String bizContent = jsonObject.getString("biz_content");
            JSONObject biz_content = new JSONObject(bizContent);
            // The opt methods return 0 or an empty string for absent keys, so a biz_content
            // missing total_fee sets amount to 0 rather than keeping the price.
            uid = biz_content.optLong("uid");
            role_id = biz_content.optString("role");
            money = biz_content.optInt("game_money");
            amount = biz_content.optInt("total_fee");
            out_trade_no = biz_content.optString("out_trade_no");
            user_name = biz_content.optString("user_name");
            subject = biz_content.optString("subject");
            body = biz_content.optString("body");

            notify_url = biz_content.optString("notify_url");
            extension_info = biz_content.optString("extension_info");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ObraTix.getInstance().pay(uid, user_name, role_id, server_id, amount, money, out_trade_no, subject,
                body, extension_info, notify_url, order_sign, new OrderCallbackListener() {

                    @Override
                    public void onSuccess(String payOutTradeNo, String bsTradeNo) {
                        // value is only logged; the server check uses the JSON content built
                        // below.
                        String value = String.format(Locale.getDefault(), "%s/%s", payOutTradeNo, bsTradeNo);
                        Flog.d(TAG, "onSuccess:" + value);
                        // The check payload is built by concatenation, for example
                        // {"out_trade_no":"A1","bs_trade_no":"B9"}, and the result carries only
                        // the product id and name from the PayModel.
                        String content = "{\"out_trade_no\":\"" + payOutTradeNo + "\",\"bs_trade_no\":\"" + bsTradeNo + "\"}";
                        PayResultModel result = new PayResultModel();
                        result.setProductID(payModel.getProductId());
                        result.setProductName(payModel.getProductName());
                        AllInServer.getInstance().checkPayInfo(BiliSDK.CHANNEL, content, result);
                    }

                    @Override
                    public void onError(String payOutTradeNo, ObraTixError error) {
                        Flog.d(TAG, "onFailed\n"
                                + "payOutTradeNo: " + payOutTradeNo + "\n"
                                + "ErrorCode : " + error.getErrorCode() + "\n"
                                + "ErrorMessage : " + error.getErrorMessage());
                        // The value has the form order/code:message, for example
                        // "A1/5001:timeout". onError and onFailed both hand it to onPayFail.
                        String value = String.format(Locale.getDefault(), "%s/%s:%s", payOutTradeNo,
                                error.getErrorCode(), error.getErrorMessage());
                        Flog.d(TAG, "onFailed:" + value);
                        AllInServer.getInstance().onPayFail(3001, value);
                    }

                    @Override
                    public void onFailed(String payOutTradeNo, ObraTixError error) {
                        Flog.d(TAG, "onFailed\n"
                                + "payOutTradeNo: " + payOutTradeNo + "\n"
                                + "ErrorCode : " + error.getErrorCode() + "\n"
                                + "ErrorMessage : " + error.getErrorMessage());
                        String value = String.format(Locale.getDefault(), "%s/%s:%s", payOutTradeNo,
                                error.getErrorCode(), error.getErrorMessage());
                        Flog.d(TAG, "onFailed:" + value);
                        AllInServer.getInstance().onPayFail(3001, value);
                    }
                });
    }

    @Override
    public Map<String, String> getExtraData() {
        // Returns null until a user is stored; otherwise it returns the user's uid as account_id,
        // the user name and the configured server id.
        if (null == BiliSDK.getInstance().getCurrentUserInfo()) {
            return null;
        }
        Map<String, String> rex = new HashMap<String, String>();
        rex.put("account_id", BiliSDK.getInstance().getCurrentUserInfo().uid);
        rex.put("user_name", BiliSDK.getInstance().getCurrentUserInfo().user_name);
        rex.put("server_id", BiliSDK.mServerId);
        return rex;
    }

    @Override
    public boolean isMethodSupport(String method) {
        // Every method name is reported as supported.
        return true;
    }

    @Override
    public void pay(final PayModel payModel) {
        // Reporting the role first lets notifyRole send it at most once per stored user; with no
        // user stored it sends nothing.
        BiliSDK.notifyRole(payModel.getRoleId(), payModel.getRoleName());

        final UserInfo userInfo = BiliSDK.getInstance().getCurrentUserInfo();
        if (null != userInfo) {
            pay(payModel, userInfo);
        } else {
            // With no stored user, the user is fetched for this payment only and is not stored in
            // BiliSDK. A failure ends the payment with code 3016 and "code/message", for example
            // "5001/not logged in".
            ObraTix.getInstance().getUserInfo(new CallbackListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    pay(payModel, new UserInfo(bundle));
                }

                @Override
                public void onError(ObraTixError error) {
                    Flog.d(TAG, "onFailed Code.PAY_FAIL_UN_LOGIN");
                    String value = String.format(Locale.getDefault(), "%s/%s", error.getErrorCode(),
                            error.getErrorMessage());
                    AllInServer.getInstance().onPayFail(3016, value);
                }

                @Override
                public void onFailed(ObraTixError error) {
                    Flog.d(TAG, "onFailed Code.PAY_FAIL_UN_LOGIN");
                    String value = String.format(Locale.getDefault(), "%s/%s", error.getErrorCode(),
                            error.getErrorMessage());
                    AllInServer.getInstance().onPayFail(3016, value);
                }
            });
        }
    }
}
