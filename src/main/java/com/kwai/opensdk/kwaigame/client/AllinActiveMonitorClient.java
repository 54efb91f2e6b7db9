/*
 * Deprecated payment-success hook for active reporting. Its single method only hands
 * AnnotationChecker a fixed JSON string that repeats the method's @ForCheck attributes plus its
 * name. The payModel argument is not read here.
 */
package com.kwai.opensdk.kwaigame.client;

import com.kwai.allin.annotation.AnnotationChecker;
import com.kwai.allin.annotation.ForCheck;
import com.kwai.allin.annotation.NeedCheck;
import com.kwai.common.pay.model.PayModel;

@NeedCheck
public class AllinActiveMonitorClient {

    private static final String TAG = "AllinActiveMonitorClien";
    private static final String CLASS_NAME = "com.kwai.allinsdk.baseactivemonitor.ActiveMonitorPluginImpl";

    /**
     * 支付成功，激活上报
     */
    @Deprecated
    @ForCheck(current = "call_active_pay_success", expect = "call_active_pay_success", function = "active_pay", model = "\u6fc0\u6d3b\u4e0a\u62a5")
    public static void onPaySuccess(PayModel payModel) {
        // The JSON keys mirror the annotation: expect is a one-element array, and _method names
        // this method for the checker.
        AnnotationChecker.check("{\"expect\":[\"call_active_pay_success\"],\"current\":\"call_active_pay_success\",\"_method\":\"onPaySuccess\",\"function\":\"active_pay\",\"model\":\"\u6fc0\u6d3b\u4e0a\u62a5\"}");
    }
}
