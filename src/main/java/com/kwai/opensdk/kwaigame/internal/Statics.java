/*
 * Builds parameter maps for the SDK's login, privacy-dialog and payment analytics events and sends
 * each one through SDKReport.report. Login events carry the login trace id and payment events
 * carry the pay trace id, both from TraceIdManager. The login-click methods and logPayFuncCall
 * generate a new id. The other methods read the current id with getLoginTraceId or getPayTraceId,
 * so the generating call comes first in a flow.
 */
package com.kwai.opensdk.kwaigame.internal;

import android.text.TextUtils;

import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.pay.TraceIdManager;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.user.UserType;

import java.util.HashMap;
import java.util.Map;

public class Statics {

    public static final String ALLIN_SDK_CLICK_LOGIN = "allin_sdk_click_login";

    public static final String ALLIN_SDK_PREPARE_PAY_RESULT = "allin_sdk_prepare_pay_result";

    public static final String ALLIN_SDK_QQ_LOGIN_CLICK = "allin_sdk_QQ_login_click";

    public static final String ALLIN_SDK_GAME_CALL_PAY_FUNC = "game_call_allin_pay_func";

    /**
     * Map key for the trace id that the login and pay events add; privacyDialogEvent adds none.
     */
    private static final String TRACE_ID = "traceId";

    /**
     * Result codes that getErrorMsg turns into a default message when the caller gives none.
     */
    public static final int CODE_NETWORK_ERROR = 101;
    public static final int CODE_SDK_INNER_ERROR = 102;

    /**
     * 未登录错误
     */
    public static final int CODE_UN_LOGIN_ERROR = 103;

    /**
     * Returns errorMsg unchanged unless it is null or "" and the code is one of the three known
     * codes. For example, (101, null) gives "network error", (101, "timeout") stays "timeout", and
     * (500, null) stays null.
     */
    private static String getErrorMsg(int code, String errorMsg) {
        String errorMsgNew = errorMsg;
        if (code == CODE_NETWORK_ERROR && (errorMsgNew == null || errorMsgNew.equals(""))) {
            errorMsgNew = "network error";
        } else if (code == CODE_SDK_INNER_ERROR && (errorMsgNew == null || errorMsgNew.equals(""))) {
            errorMsgNew = "sdk 内部错误";
        } else if (code == CODE_UN_LOGIN_ERROR && (errorMsgNew == null || errorMsgNew.equals(""))) {
            errorMsgNew = "未登录";
        }
        return errorMsgNew;
    }

    public static void logLoginClickWithUI() {
        // Capacity 2 matches the two entries put below.
        Map<String, String> stringStringMap = new HashMap<>(2);
        // A new login trace id starts here for this click.
        stringStringMap.put(TRACE_ID, TraceIdManager.getInstance().generateLoginTraceId());
        // "0" is the same value logLoginClickWithType reports for a null type.
        stringStringMap.put("loginType", "0");
        SDKReport.report(ALLIN_SDK_CLICK_LOGIN, stringStringMap);
    }

    /**
     * Like logLoginClickWithUI (a new login trace id), for a login of the given type; a null type
     * is the login with UI ("0").
     */
    public static void logLoginClickWithType(UserType.Login type) {
        Map<String, String> stringStringMap = new HashMap<>(2);
        stringStringMap.put(TRACE_ID, TraceIdManager.getInstance().generateLoginTraceId());
        // An enum constant is reported by its declared name.
        stringStringMap.put("loginType", type == null ? "0" : type.name());
        SDKReport.report(ALLIN_SDK_CLICK_LOGIN, stringStringMap);
    }

    /**
     * 隐私弹窗的展示与点击事件; a null map is reported as an empty one.
     */
    public static void privacyDialogEvent(String eventId, Map<String, String> paramsMap) {
        // Unlike the other event methods, no trace id is added here.
        SDKReport.report(eventId, paramsMap == null ? new HashMap<String, String>() : paramsMap);
    }

    public static void logAllinLoginResult(Map<String, String> paramsMap) {
        // A non-empty map is written in place, so the caller's map gains traceId. A null or empty
        // map is replaced with a new one, and an empty caller map stays unchanged.
        if (paramsMap != null && paramsMap.size() > 0) {
            paramsMap.put(TRACE_ID, TraceIdManager.getInstance().getLoginTraceId());
        } else {
            paramsMap = new HashMap<>();
            paramsMap.put(TRACE_ID, TraceIdManager.getInstance().getLoginTraceId());
        }
        SDKReport.report("allin_sdk_login", paramsMap);
    }

    public static void logAllinLoginShowOrClickEvent(String eventId, Map<String, String> paramsMap) {
        Map<String, String> paramsMapNew = paramsMap;
        if (paramsMapNew == null) {
            paramsMapNew = new HashMap<>();
        }
        // Unlike logAllinLoginResult, a non-null but empty map is also written in place here.
        paramsMapNew.put(TRACE_ID, TraceIdManager.getInstance().getLoginTraceId());
        SDKReport.report(eventId, paramsMapNew);
    }

    public static void logPayResult(Map<String, String> paramsMap) {

        // Same handling as logAllinLoginResult, but with the pay trace id and the event
        // "allin_sdk_pay".
        if (paramsMap != null && paramsMap.size() > 0) {
            paramsMap.put(TRACE_ID, TraceIdManager.getInstance().getPayTraceId());
        } else {
            paramsMap = new HashMap<>();
            paramsMap.put(TRACE_ID, TraceIdManager.getInstance().getPayTraceId());
        }
        SDKReport.report("allin_sdk_pay", paramsMap);
    }

    /**
     * 各种支付相关的事件, 参数为 null时也要包含 traceId
     *
     * @param eventId   打点id
     * @param paramsMap 参数列表
     */
    public static void logAllinPayEvent(String eventId, Map<String, String> paramsMap) {
        Map<String, String> paramsMapNew = paramsMap;
        if (paramsMapNew == null) {
            paramsMapNew = new HashMap<>();
        }
        // A caller's non-null map is changed in place rather than copied.
        paramsMapNew.put(TRACE_ID, TraceIdManager.getInstance().getPayTraceId());
        SDKReport.report(eventId, paramsMapNew);
    }

    /**
     * 前端拉起支付的事件
     */
    public static void logPayFuncCall(PayModel payModel) {
        Map<String, String> paramsMap = new HashMap<>();
        // The only method here that creates a pay trace id; later pay events read it back with
        // getPayTraceId.
        String traceId = TraceIdManager.getInstance().generatePayTraceId();
        paramsMap.put(TRACE_ID, traceId);
        if (payModel != null) {
            // Null or empty ids are reported as "". A null payModel leaves both keys out.
            paramsMap.put("thirdPartyTradeNo", TextUtils.isEmpty(payModel.getOrderId()) ? "" : payModel.getOrderId());
            paramsMap.put("productId", TextUtils.isEmpty(payModel.getProductId()) ? "" : payModel.getProductId());
        }
        SDKReport.report(ALLIN_SDK_GAME_CALL_PAY_FUNC, paramsMap);
    }

    /**
     * 预成单接口调用的结果
     *
     * @param result 状态码
     * @param msg    错误信息
     */
    public static void logPreparePayResult(int result, String msg, String orderSn) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("result", "" + result);
        // The value can still be null when the code is not 101 to 103 and msg is null.
        paramsMap.put("errorMsg", Statics.getErrorMsg(result, msg));
        // String concatenation turns a null orderSn into the text "null".
        paramsMap.put("outTradeNo", "" + orderSn);
        paramsMap.put(TRACE_ID, TraceIdManager.getInstance().getPayTraceId());
        SDKReport.report(ALLIN_SDK_PREPARE_PAY_RESULT, paramsMap);
    }

    /**
     * 支付开始
     */
    public static void logPayStart() {
        Map<String, String> paramsMap = new HashMap<>();
        // Marks the payment as started from the client side.
        paramsMap.put("pay_model", "client");
        paramsMap.put(TRACE_ID, TraceIdManager.getInstance().getPayTraceId());
        SDKReport.report("allin_sdk_pay_start", paramsMap);
    }

}
