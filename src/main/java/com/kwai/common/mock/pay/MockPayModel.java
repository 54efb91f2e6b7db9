/*
 * Builds the payment HTTP calls for the mock flow. Each method gets a request interface from
 * KwaiHttp and fills in the app id from CommonConfig. Where needed, it also adds the game id of
 * the current login from MockLoginModel. It returns the KwaiHttpDescriber without subscribing, so
 * the caller attaches a subscriber to run the call, as MockUserModel.requestUserInfo does. One
 * shared instance is reached through getInstance. requestOrder returns null when there is no
 * current game login, so its callers must check before subscribing.
 */
package com.kwai.common.mock.pay;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.login.model.MockLoginModel;
import com.kwai.common.mock.pay.bean.GatewayPayConfigBean;
import com.kwai.common.mock.pay.bean.OrderBean;
import com.kwai.common.mock.pay.bean.PayAgreementApplyBean;
import com.kwai.common.mock.pay.bean.PayAgreementConfigBean;
import com.kwai.common.mock.pay.bean.PrepayBean;
import com.kwai.common.mock.pay.bean.QueryOrderBean;
import com.kwai.common.mock.pay.request.GatewayPayConfigRequest;
import com.kwai.common.mock.pay.request.OrderRequest;
import com.kwai.common.mock.pay.request.PayAgreementApplyRequest;
import com.kwai.common.mock.pay.request.PayAgreementConfigRequest;
import com.kwai.common.mock.pay.request.PrepayRequest;
import com.kwai.common.mock.pay.request.QueryOrderRequest;
import com.kwai.common.pay.model.PayModel;

public class MockPayModel {

    /**
     * Returns the instance held by PayModelHolder. The holder is initialized on the first call, so
     * the instance is created lazily and every call returns the same object.
     */
    public static MockPayModel getInstance() {
        return PayModelHolder.INSTANCE;
    }

    /**
     * Private, so instances come only from the holder.
     */
    private MockPayModel() {

    }

    public KwaiHttp.KwaiHttpDescriber<PayAgreementConfigBean> requestAgreement() {

        PayAgreementConfigRequest request = KwaiHttp.ins().create(PayAgreementConfigRequest.class);
        // The second argument is the current epoch time in milliseconds as a decimal string, so
        // two calls within the same millisecond send the same value.
        return request.requestPayAgreement(CommonConfig.getInstance().getAppId(),  String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Builds an order request from the fields of payModel plus the app id and the current login's
     * game id. Returns null instead of a describer when there is no current game login.
     */
    public KwaiHttp.KwaiHttpDescriber<OrderBean> requestOrder(PayModel payModel) {
        GameLoginBean gameLoginBean = MockLoginModel.getInstance().getCurrentGameLogin();
        // Checked first because the game id below comes from this login; with a null login,
        // getGame_id would throw.
        if(gameLoginBean == null){
            return null;
        }

        OrderRequest request = KwaiHttp.ins().create(OrderRequest.class);
        // Numeric fields are turned into strings by concatenating with an empty string, so a
        // product count of 3 is sent as "3". The trailing empty string is passed as the final
        // argument unchanged.
        return request.requestOrder(
                CommonConfig.getInstance().getAppId(),
                payModel.getChannel(),
                payModel.getRoleId(),
                payModel.getRoleName(),
                payModel.getRoleLevel(),
                payModel.getServerId(),
                payModel.getServerName(),
                payModel.getProductId(),
                payModel.getProductName(),
                payModel.getProductDesc(),
                payModel.getPrice() + "",
                payModel.getCoinName(),
                payModel.getPayNotifyUrl(),
                payModel.getUserIp(),
                payModel.getExtension(),
                gameLoginBean.getGame_id(),
                payModel.getSign(),
                payModel.getOrderId(),
                payModel.getPointId(),
                payModel.getPointCount(),
                payModel.getProductNum() + "",
                ""
        );
    }

    /**
     * Passes every caller argument through in order and adds the app id, the current login's game
     * id and the fixed value 1 after the channel. It expects a current game login to exist, since
     * the game id is read straight from it.
     */
    public KwaiHttp.KwaiHttpDescriber<PayAgreementApplyBean> requestPayAgreementApply(String channel,
                                                                     int channelStatus,
                                                                     String channelUserId,
                                                                     String userName,
                                                                     int signResult,
                                                                     long signTime,
                                                                     long expireTime,
                                                                     String agreementNo,
                                                                     String signUrl,
                                                                     String notifyUrl,
                                                                     String extra,
                                                                     String sign,
                                                                     String signType,
                                                                     String timestamp,
                                                                     String nonce) {


        PayAgreementApplyRequest payAgreementApplyRequest = KwaiHttp.ins().create(PayAgreementApplyRequest.class);
        return payAgreementApplyRequest.requestPayAgreementApply(
                CommonConfig.getInstance().getAppId(),
                MockLoginModel.getInstance().getCurrentGameLogin().getGame_id(),
                channel,
                1,
                channelStatus,
                channelUserId,
                userName,
                signResult,
                signTime,
                expireTime,
                agreementNo,
                signUrl,
                notifyUrl,
                extra,
                sign,
                signType,
                timestamp,
                nonce);
    }

    /**
     * Only the user id varies; the four remaining arguments are always the string "false".
     */
    public KwaiHttp.KwaiHttpDescriber<GatewayPayConfigBean> requestPayConfig(String userId) {

        GatewayPayConfigRequest payConfigRequest = KwaiHttp.ins().create(GatewayPayConfigRequest.class);
        return  payConfigRequest.requestGatewayPayConfig(userId, "false", "false", "false", "false");
    }

    /**
     * Passes all eight arguments to prePay in the same order and adds no config or login data, so
     * it does not depend on a current login.
     */
    public KwaiHttp.KwaiHttpDescriber<PrepayBean> requestPrepay(String channel, String channelAppId, String oauthCode,
                                                   String openId, String orderInfo, String signType,
                                                   String timestamp, String nonce) {

        PrepayRequest prepayRequest = KwaiHttp.ins().create(PrepayRequest.class);
        return prepayRequest.prePay(channel, channelAppId, oauthCode, openId, orderInfo, signType, timestamp, nonce);
    }

    /**
     * Looks up one order by its order number and sends the configured app id as the second
     * argument.
     */
    public KwaiHttp.KwaiHttpDescriber<QueryOrderBean> requestQueryOrder(String kwaiOrderNo) {
        QueryOrderRequest queryOrderRequest = KwaiHttp.ins().create(QueryOrderRequest.class);
        return queryOrderRequest.requestQueryOrder(kwaiOrderNo,CommonConfig.getInstance().getAppId());
    }


    /**
     * Holder idiom: the JVM initializes this nested class once, on its first access from
     * getInstance, and that is when the shared instance is created.
     */
    private static class PayModelHolder {
        private static MockPayModel INSTANCE = new MockPayModel();
    }
}
