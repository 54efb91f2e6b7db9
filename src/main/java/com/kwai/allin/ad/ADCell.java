/*
 * Carries one ad request (type, source, slot id, channel and listener) and reports each step of it
 * as an analytics event through Log.report. onLoadStart, onLoadFinish, onCallShow, onShow and
 * onComplete each first write the matching AD_STEP_* value to state, so state holds the last step
 * called; the order of these calls is not checked here. onLoadStart also reports to Statistics and
 * registers the slot with ADLoadStrategy. onClose unregisters the slot from LifeUtil.
 */
package com.kwai.allin.ad;

import android.text.TextUtils;

import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.loadstrategy.ADLoadStrategy;

import java.util.HashMap;
import java.util.Map;

public class ADCell {
    public int type;//广告类型
    public int callFrom;//广告调用来源
    public String slotId;//广告id
    public String channel;//渠道
    public OnADListener listener;//事件监听
    /**
     * Stays null until onLoadFinish stores the handler passed to it.
     */
    public ADHandler adHandler;

    public String seq;//标识
    public String uniqueId;//唯一标识

    /**
     * Starts at AD_STEP_NONE (0) and is overwritten by each lifecycle method, without checking the
     * step that came before.
     */
    public int state = 0;//状态

    /**
     * Set to true only through justLoad and never reset in this class.
     */
    private boolean isJustLoad;//外部调用只用加载的参数

    public Map<String, Object> params;

    private ADCell(int t, int from, String id, String channel, String seq, OnADListener listener) {
        this.type = t;
        this.callFrom = from;
        this.slotId = id;
        this.listener = listener;
        this.channel = channel;
        this.seq = seq;

        // The creation time in milliseconds, so two cells created in the same millisecond get the
        // same uniqueId.
        uniqueId = "" + System.currentTimeMillis();
    }

    public static ADCell create(String slotId, int t, int from, String channel, String seq, OnADListener listener) {
        return new ADCell(t, from, slotId, channel, seq, listener);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Keeps the map as given; a non-empty String under AD_KEY_SCENE is passed to the listener,
     * while a non-String value under that key throws ClassCastException at the cast.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
        if (params != null) {
            Object sceneRet = params.get(ADConstant.AD_KEY_SCENE);
            if (sceneRet != null) {
                String scene = (String) sceneRet;
                if (!TextUtils.isEmpty(scene) && listener != null)
                    listener.setScene(scene);
            }
        }
    }

    public boolean isJustLoad() {
        return isJustLoad;
    }

    public void justLoad() {
        isJustLoad = true;
    }

    /**
     * Only errorCode 0 is reported. The type sent is always AD_TYPE_REWARD_VIDEO (3), whatever
     * this cell's own type is.
     */
    public void onAdReward(int errorCode, String errorMsg) {
        if (errorCode == 0) {
            Map<String, String> params = new HashMap<>();
            params.put(ADConstant.AD_KEY_AD_PRODUCT, channel);
            params.put(ADConstant.AD_KEY_AD_SLOT, slotId);
            params.put(ADConstant.AD_KEY_AD_SRC, callFrom + "");
            params.put(ADConstant.AD_KEY_AD_TYPE, ADConstant.AD_TYPE_REWARD_VIDEO + "");
            Log.report(ADConstant.AD_ACTION_REPORT_REWARD, params);
        }
    }

    public void onCallShow() {
        state = ADConstant.AD_STEP_SHOW_BE_CALL;
        Map<String, String> params = new HashMap<>();
        params.put(ADConstant.AD_KEY_AD_PRODUCT, channel);
        params.put(ADConstant.AD_KEY_AD_SLOT, slotId);
        params.put(ADConstant.AD_KEY_AD_SRC, callFrom + "");
        params.put(ADConstant.AD_KEY_AD_TYPE, type + "");
        Log.report(ADConstant.AD_ACTION_REPORT_SHOW_BE_CALL, params);
    }

    public void onClick() {
        Map<String, String> params = new HashMap<>();
        params.put(ADConstant.AD_KEY_AD_PRODUCT, channel);
        params.put(ADConstant.AD_KEY_AD_SLOT, slotId);
        params.put(ADConstant.AD_KEY_AD_SRC, callFrom + "");
        params.put(ADConstant.AD_KEY_AD_TYPE, type + "");
        Log.report(ADConstant.AD_ACTION_REPORT_CLICK, params);
    }

    public void onClose() {
        Map<String, String> params = new HashMap<>();
        params.put(ADConstant.AD_KEY_AD_PRODUCT, channel);
        params.put(ADConstant.AD_KEY_AD_SLOT, slotId);
        params.put(ADConstant.AD_KEY_AD_SRC, callFrom + "");
        params.put(ADConstant.AD_KEY_AD_TYPE, type + "");
        Log.report(ADConstant.AD_ACTION_REPORT_CLOSE, params);
        // After the close event is reported, the slot's registration with LifeUtil is removed.
        LifeUtil.getInstance().unRegister(slotId);
    }

    public void onComplete(int errorCode, String errorMsg) {
        state = ADConstant.AD_STEP_SHOW_COMPLETE;

        Map<String, String> params = new HashMap<>();
        params.put(ADConstant.AD_KEY_AD_PRODUCT, channel);
        params.put(ADConstant.AD_KEY_AD_ERROR_CODE, String.valueOf(errorCode));
        params.put(ADConstant.AD_KEY_AD_ERROR_MSG, errorMsg);
        params.put(ADConstant.AD_KEY_AD_SRC, callFrom + "");
        params.put(ADConstant.AD_KEY_AD_SLOT, slotId);
        params.put(ADConstant.AD_KEY_AD_TYPE, type + "");
        // The error code selects the event: 0 reports completion, 104 a skip, and any other code a
        // show failure; e.g. onComplete(104, "x") sends AD_ACTION_REPORT_SHOW_SKIP.
        if (errorCode == 0)
            Log.report(ADConstant.AD_ACTION_REPORT_SHOW_COMPLETE, params);
        else if (errorCode == 104)
            Log.report(ADConstant.AD_ACTION_REPORT_SHOW_SKIP, params);
        else
            Log.report(ADConstant.AD_ACTION_REPORT_SHOW_FAIL, params);
    }

    public void onLoadFinish(int errorCode, String errorMsg, ADHandler adHandler) {
        state = ADConstant.AD_STEP_LOAD_FINISH;
        this.adHandler = adHandler;
        Map<String, String> params = new HashMap<>();
        params.put(ADConstant.AD_KEY_AD_PRODUCT, channel);
        params.put(ADConstant.AD_KEY_AD_SLOT, slotId);
        params.put(ADConstant.AD_KEY_AD_ERROR_CODE, errorCode + "");
        // Appending "" turns a null message into the text "null", whereas onComplete puts errorMsg
        // into its map unchanged.
        params.put(ADConstant.AD_KEY_AD_ERROR_MSG, errorMsg + "");
        params.put(ADConstant.AD_KEY_AD_SRC, callFrom + "");
        params.put(ADConstant.AD_KEY_AD_TYPE, type + "");

        // Code 0 reports a load result, 102 reports nothing, and any other code reports a load
        // failure. state and adHandler are updated in every case, before this branch.
        if (errorCode == 0)
            Log.report(ADConstant.AD_ACTION_REPORT_LOAD_RESULT, params);
        else if (errorCode != 102)
            Log.report(ADConstant.AD_ACTION_REPORT_LOAD_FAILURE, params);
    }

    public void onLoadStart(IAD ad) {
        state = ADConstant.AD_STEP_LOAD_START;
        Map<String, String> params = new HashMap<>();
        params.put(ADConstant.AD_KEY_AD_PRODUCT, channel);
        params.put(ADConstant.AD_KEY_AD_SLOT, slotId);
        params.put(ADConstant.AD_KEY_AD_TYPE, type + "");
        params.put(ADConstant.AD_KEY_AD_SRC, callFrom + "");
        Log.report(ADConstant.AD_ACTION_REPORT_LOAD_START, params);

        // With no listener, seq, position and scene are sent as "" and the start timestamp as 0.
        Statistics.reportLoadStartFromAllinToChannel(
                channel,
                slotId,
                type,
                callFrom,
                listener == null ? "" : listener.getSeq(),
                listener == null ? "" : listener.getPosition(),
                listener == null ? 0 : listener.getStartTimestamp(),
                listener == null ? "" : listener.getScene()
        );

        // Marks this slot id and type as loading in ADLoadStrategy, together with the IAD instance
        // that is loading it.
        ADLoadStrategy.getInstance().addLoadingSlotId(ad, slotId, type);
    }

    public void onShow() {
        state = ADConstant.AD_STEP_SHOW;
        Map<String, String> params = new HashMap<>();
        params.put(ADConstant.AD_KEY_AD_PRODUCT, channel);
        params.put(ADConstant.AD_KEY_AD_SLOT, slotId);
        params.put(ADConstant.AD_KEY_AD_SRC, callFrom + "");
        params.put(ADConstant.AD_KEY_AD_TYPE, type + "");
        Log.report(ADConstant.AD_ACTION_REPORT_SHOW, params);
    }
}
