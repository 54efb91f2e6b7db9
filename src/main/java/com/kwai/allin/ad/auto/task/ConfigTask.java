/*
 * Loads the per-channel ad configuration bundled in the asset ks_ad_config.json into
 * ADApi.params_local. It then initializes each registered channel on the UI thread and records
 * splash settings in shared preferences. run delegates to loadConfigFromAssets, which calls
 * updateLocal to parse the asset. The "app" entry saves the desc and name preferences, and every
 * other top-level key creates or updates a Param keyed by channel. checkSplash saves the channel,
 * app id and splash id that SplashTask reads, but only when no channel is stored yet or when the
 * caller passes isNet as true.
 */
package com.kwai.allin.ad.auto.task;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.ResUtil;
import com.kwai.allin.ad.base.ThreadUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTask implements Runnable {

    private SharedPreferences mSp;

    public static void checkSplash(Param param, boolean isNet) {
        if (param == null)
            return;
        final String chanel = AppUtil.getSP(LifeUtil.getInstance()
                        .getAppContext(),
                "config_splash_channel");
        // With isNet false, a stored channel is never overwritten; isNet true always rewrites the
        // three values.
        if (TextUtils.isEmpty(chanel) || isNet) {
            final String splashId = param.getSplashId();
            // A Param without a splash id writes nothing, so a channel without splash support
            // never becomes the splash channel.
            if (!TextUtils.isEmpty(splashId)) {
                Log.d("splash", "save splash config " + param.channel);
                // splash
                AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext()
                        , "config_splash_channel", param.channel);
                AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext()
                        , "config_splash_app_id", param.appId);
                AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext()
                        , "config_splash_params", splashId);
            }
        }
    }

    public void loadConfigFromAssets() {
        Log.d("config", "loadConfigFromAssets");
        try {
            // 本地
            if (updateLocal("ks_ad_config.json", ADApi.params_local)) {
                for (Map.Entry<String, Param> p : ADApi.params_local.entrySet()) {
                    // Config entries for channels with no registered implementation are skipped.
                    final IAD ad = ADApi.CHANNEL.get(p.getKey());
                    if (ad == null) {
                        continue;
                    }
                    // initParam runs later on the UI thread and looks its Param up again by the
                    // implementation's SDK channel, while checkSplash below runs immediately on
                    // the current thread.
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            ad.initParam(ADApi.params_local.get(ad.getSDKChannel()));
                        }
                    });
                    checkSplash(ADApi.params_local.get(ad.getSDKChannel()), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        loadConfigFromAssets();
    }

    /**
     * Merges the asset into params rather than replacing it: existing Params are updated in place,
     * and new channels get a fresh Param.
     */
    public boolean updateLocal(String name, Map<String, Param> params) {
        String str = ResUtil.getAssetConfigs(LifeUtil.getInstance()
                .getAppContext(), name);
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(str);
            Iterator<String> it = json.keys();
            if (it == null) {
                return false;
            }
            while (it.hasNext()) {
                String name1 = it.next();
                if (TextUtils.isEmpty(name1)) {
                    // An empty key stops parsing the remaining keys, yet the method still returns
                    // true.
                    break;
                }
                Param param = null;
                // param stays null on this branch, so the "app" object also becomes a Param keyed
                // "app" below.
                if ("app".equals(name1)) {
                    JSONObject app = json.getJSONObject(name1);
                    if (app == null) {
                        break;
                    }
                    String desc = app.optString("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext()
                                , "config_base_params_desc", desc);
                    }
                    String botName = app.optString("name");
                    if (!TextUtils.isEmpty(botName)) {
                        AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext()
                                , "config_base_params_name", botName);
                    }
                } else {
                    if (params.containsKey(name1)) {
                        param = params.get(name1);
                    }
                }
                // getJSONObject throws when the value is not an object, which ends the loop with
                // false after earlier keys were already merged.
                JSONObject obj = json.getJSONObject(name1);
                if (obj == null) {
                    break;
                }
                if (param == null) {
                    param = new Param();
                    param.channel = name1;
                    // app_id is read only when a Param is created; an existing Param keeps its app
                    // id.
                    param.appId = obj.optString("app_id");
                    params.put(param.channel, param);
                }
                String temp = obj.optString("banner", "");
                // Empty ad ids leave existing values unchanged, while extra below is always
                // overwritten, even with an empty string.
                if (!TextUtils.isEmpty(temp)) {
                    param.setBannerId(temp);
                }
                temp = obj.optString("video", "");
                if (!TextUtils.isEmpty(temp)) {
                    param.setVideoId(temp);
                }
                temp = obj.optString("reward", "");
                if (!TextUtils.isEmpty(temp)) {
                    param.setRewardVideoId(temp);
                }
                temp = obj.optString("interact", "");
                if (!TextUtils.isEmpty(temp)) {
                    param.setInteractId(temp);
                }
                temp = obj.optString("splash", "");
                if (!TextUtils.isEmpty(temp)) {
                    param.setSplashId(temp);
                }
                temp = obj.optString("extra", "");
                param.setExtra(temp);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
