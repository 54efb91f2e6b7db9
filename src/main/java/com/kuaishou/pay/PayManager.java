/*
 * Runs a two-step payment between the game's JavaScript layer and the AllInSDKClient payment SDK.
 * startPay turns a ";"-separated string into a PayModel held in payInfo, builds the text to be
 * signed and sends it to JavaScript as Platform.onServerSign. The game has that text signed and
 * passes the signature to setPaySign, which attaches it and starts the payment with the listener
 * built by init. init must therefore run before setPaySign, and startPay before setPaySign or
 * onPayOver. Results go back to JavaScript on the GL thread as Platform.onPayResult.
 */
package com.kuaishou.pay;

import android.util.Log;

import com.kwai.common.GlobalData;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.client.AllinActiveMonitorClient;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class PayManager {
    public static  String packageChannel = "";

    public static String TAG = "PayManager";

    /**
     * Order built by the most recent successful startPay. setPaySign and onPayOver both act on it,
     * so a later startPay replaces the order they see.
     */
    private static PayModel payInfo;
    private static AllInPayListener listener;

    /* params 为以 ";" 分隔的支付参数 */
    private static PayModel getPayModel(String[] params, Boolean isWeChat){
        // Index layout of params: 0 product id, 1 price, 2 name, 3 description, 4 extension
        // amount, 5 role name, 6 role id, 7 role level, 8 user IP, 9 server id, optional 10 order
        // id. With fewer than ten entries an index throws, and startPay's catch ends the order
        // with no callback.
        PayModel payModel = new PayModel();
        payModel.setChannel(AllInSDKClient.getChannel());
        payModel.setUserIp(params[8]);
        payModel.setAppID("YOUR_PAY_APP_ID");

        /* 游戏侧内部计费点id */
        payModel.setProductId(params[0]);
        /* 商品名字 */
        payModel.setProductName(params[2]);
        /* 商品描述 */
        payModel.setProductDesc(params[3]);
        /* 商品数量 */
        payModel.setProductNum(1);
        // A non-integer price throws NumberFormatException here, which aborts the whole order in
        // startPay.
        payModel.setPrice(Integer.valueOf(params[1]));
        /* 服务器id */
        payModel.setServerId(params[9]);
        payModel.setServerName("0");
        /* 角色id */
        payModel.setRoleId(params[6]);
        /* 角色名，为空时使用 "null" */
        if(!params[5].isEmpty()){
            payModel.setRoleName(params[5]);
        } else {
            payModel.setRoleName("null");
            Log.e(TAG, "null role name");
        }

        payModel.setRoleLevel(params[7]);
        /* 订单号，可选 */
        if(params.length > 10) {
            Log.d(TAG, "oo " + params[10]);
            payModel.setOrderId(params[10]);
        }
        /* 支付结果通知地址 */
        payModel.setPayNotifyUrl("https://pay.example:20010/api/user/v1/");

        //附加信息，支付成功后透传返回
        JSONObject exJson = new JSONObject();
        String priceStr = params[4];
        // A non-numeric params[4] throws inside this try and is dropped, so exJson keeps only
        // ks_order_type and the order still proceeds.
        try {
            exJson.put("ks_order_type", "currency");
            exJson.put("ks_amount", Integer.valueOf(priceStr));
        } catch (Exception e) {
        }

        Log.d(TAG, "jswra  ex = " + exJson.toString());
        // Kept as JSON text, this value enters the signed text under "extension", and finish
        // echoes result.getExtension() back to JavaScript.
        payModel.setExtension(exJson.toString());
        payModel.setCoinName("CNY");

        return payModel;
    }
    /**
     * Scales a price by channel id: xiaomi and 4399 divide by 100, ysdk by 10, and any other id
     * returns the price unchanged. For example, 600 for xiaomi gives 6.0. A null cid throws
     * NullPointerException in the string switch.
     */
    private double getPriceForChannel(String cid, double price) {
        switch (cid) {
            case "uc":
                break;
            case "bili":
                break;
            case "oppo":
                break;
            case "vivo":
                break;
            case "xiaomi":
                price /= 100.0;
                break;
            case "huawei":
                break;
            case "4399":
                price /= 100.0;
                break;
            case "ysdk":
                price /= 10;
                break;
        }
        return price;
    }

    public static void init() {
        /* 获取当前渠道参数 */
        packageChannel = GlobalData.getPublishAppMarket();
        // Built once here and passed to every later AllInSDKClient.pay call.
        listener = new AllInPayListener() {

            @Override
            public void finish(PayResultModel result) {
                Log.d(TAG, "pay finish : " + result);
                // The success payload joins product id, name and extension with '*', as in
                // "p1*Gold*{...}". Its double quotes are escaped so the payload can sit inside the
                // JavaScript string literal below.
                final String  res = result.getProductID() + "*" + result.getProductName() + "*" + result.getExtension();
                String jsExcute = res.replace("\"", "\\\"");
                // evalString is posted to the Cocos2d-x GL thread rather than run on the SDK
                // callback thread.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("Platform.onPayResult(true,\"" + jsExcute + "\")");
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(TAG, "pay error + " + errorCode + ", " + message);
                // The failure payload is code '*' message, as in "-1*cancel", with quotes escaped
                // the same way.
                final String res = (errorCode + "*" +message).replace("\"", "\\\"");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("Platform.onPayResult(false,\"" + res + "\")");
                    }});
            }
        };
    }

    /* 支付结束后回传，用于数据统计 */
    public static void onPayOver(){
        Log.d(TAG, "onPayOver");
        // Passes whatever startPay last stored, which is null before any startPay.
        AllinActiveMonitorClient.onPaySuccess(payInfo);
    }

    /* 游戏向服务器请求签名之后，调用此接口执行支付调用 */
    public static void setPaySign(String sign) {
        // Throws NullPointerException if no startPay has yet produced a payInfo.
        payInfo.setSign(sign);
        Log.d(TAG, "will pay");
        AllInSDKClient.pay(payInfo, listener);
    }

    /* 生成订单信息，并将待签名内容交给游戏请求服务器签名 */
    public static void startPay(String json, Boolean isWeChat) {
        String[] params = json.split(";");
        // Any failure while parsing, building or signing is dropped with no JavaScript callback.
        // payInfo then keeps the previous order if getPayModel threw.
        try {
            payInfo = getPayModel(params, isWeChat);
            final String sign = PayUtil.getSignSrcFromPayModel(payInfo, AllInSDKClient.getGameId());
            String jsExcute = sign.replace("\"", "\\\"");
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("Platform.onServerSign(\"" + jsExcute + "\")");
                }
            });
        }  catch (Exception e) {}
    }
}
