/*
 * Decides at startup whether to load a splash ad and starts the load. run reads preferences saved
 * by ConfigTask.checkSplash. It stops if splash is switched off, no channel is stored, or
 * ADExposeLimitManager reports the cap or interval for type 4. Otherwise it picks the stored
 * channel's implementation and resolves a slot id. It then creates a SplashContain and registers
 * it with BaseHolderSplash, initializes the SDK if needed and calls loadAd. The listener passes
 * the load result to the container, so a successful load cancels the container's 5-second timeout.
 */
package com.kwai.allin.ad.auto.task;

import android.text.TextUtils;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADControl;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.OnADSceneListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.activity.SplashContain;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.config.ADExposeLimitManager;
import com.kwai.allin.ad.holder.BaseHolderSplash;

public class SplashTask implements Runnable {
    private OnADSceneListener listener = new OnADSceneListener() {
        @Override
        public void onAdClick(String channel, String id) {
            Log.d("splash", "task:onAdClick");
        }

        @Override
        public void onAdClose(String channel, String id) {
            Log.d("splash", "task:onAdClose");
        }

        @Override
        public void onAdCompletion(String channel, int time, String type) {
            Log.d("splash", "task:onAdCompletion");
        }

        @Override
        public void onAdLoad(String channel, String id, int code, String msg, ADHandler handler) {
            Log.d("splash", "task:onAdLoad:");
            // Only code 0 counts as a successful load; any other code leaves the container's
            // timeout running.
            splashContain.onAdLoad(code == 0);
        }

        @Override
        public void onAdReward(String id, String type, int code, String extra) {

        }

        @Override
        public void onAdShow(String channel, String id) {
            Log.d("splash", "task:onAdShow");
        }
    };
    /**
     * Assigned in run before loadAd is called, so the listener sees it when the load result
     * arrives.
     */
    private SplashContain splashContain;

    @Override
    public void run() {
        Log.d("splash", "splash task start");

        String set = AppUtil.getSP(LifeUtil.getInstance().getAppContext()
                , "config_splash_show");
        // A missing value allows the splash, and only a stored value other than "true"
        // (case-insensitive) blocks it: "false" or "yes" stops here, while "" continues.
        if (!TextUtils.isEmpty(set) && !Boolean.valueOf(set)) {
            Log.d("splash", "can not show with game");
            return;
        }
        String chanel = AppUtil.getSP(LifeUtil.getInstance().getAppContext()
                , "config_splash_channel");
        if (TextUtils.isEmpty(chanel)) {
            Log.d("splash", "get local channel fail");
            return;
        }
        // 4 is the splash ad type
        if (ADExposeLimitManager.getInstance().isReachExposureLimit(4)) {
            Log.d("splash", "开屏广告超过曝光限制....");
            return;
        }
        if (ADExposeLimitManager.getInstance().isInIntervalRange(4)) {
            Log.d("splash", "开屏广告曝光太频繁....");
            return;
        }
        String params = AppUtil.getSP(LifeUtil.getInstance().getAppContext()
                , "config_splash_params");
        // The stored channel is made the default before the type-4 implementation is requested.
        ADApi.getApi().setDefault(chanel);
        IAD current = ADApi.getApi().currentAdImpl(4);
        if (current == null) {
            Log.d("splash", "task fail channel is null");
            return;
        }
        String slotId = ADApi.fixId(params
                , current, 4);
        if (TextUtils.isEmpty(slotId)) {
            Log.d("splash", "get params load fail");
            return;
        }
        // Created only after every check passes; its constructor starts watching activity creation
        // and the 5-second timeout.
        this.splashContain = new SplashContain();
        BaseHolderSplash.addPlash(splashContain);
        if (!current.isInit()) {
            Param param = ADApi.getApi().getChannelParams(current.getSDKChannel());
            if (param == null) {
                // Without loaded channel params, the Param is built from the app id that
                // checkSplash saved.
                final String appId = AppUtil.getSP(LifeUtil.getInstance().getAppContext()
                        , "config_splash_app_id");
                Log.d("splash", "appid:" + appId);
                param = new Param(appId, current.getSDKChannel());
            }
            final String extra = AppUtil.getSP(LifeUtil.getInstance().getAppContext()
                    , "config_base_params_name");
            // The stored name is used as extra only when the Param has no extra of its own.
            if (TextUtils.isEmpty(param.getExtra())) {
                param.setExtra(extra);
            }
            current.initParam(param);
        }else  {
            Log.d("splash", "init:" + current.isInit());
        }
        current.loadAd(slotId
                , 4,
                ADControl.createCell(slotId, 4
                        , 0, chanel, listener));
        Log.d("splash", String.format("task run with channel:%s slotId:%s", chanel, slotId));
    }
}
