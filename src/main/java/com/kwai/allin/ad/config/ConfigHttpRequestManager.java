/*
 * Fetches ad configuration from a remote host over HTTP and keeps the last successful response of
 * each kind in shared preferences as a fallback. Each public fetch builds a URL from getHost and
 * the app id, sends it with getHeader, and accepts the body only when its "result" equals
 * SERVER_SUCCESS. On acceptance the raw JSON is cached; on an empty body, another result code or a
 * parse error, the cached copy is parsed instead, which yields null if nothing usable was stored.
 * Drift responses also push exposure limits into ADExposeLimitManager.
 */
package com.kwai.allin.ad.config;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.Statistics;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.HttpUtil;
import com.kwai.allin.ad.config.model.ADConfigV2;
import com.kwai.allin.ad.config.model.ADDriftV2;
import com.kwai.allin.ad.config.model.LocalADConfig;
import com.kwai.common.internal.log.Flog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConfigHttpRequestManager {
    public static final int SERVER_SUCCESS = 1;
    private static final String TAG = "ConfigHttpRequestManage";
    /**
     * getHost picks one of these two hosts depending on whether ADConfigManagerV2 reports a test
     * environment.
     */
    private static String TEST_ENV_HOST = "http://staging.example";
    private static String ONLINE_ENV_HOST = "https://production.example";
    /**
     * Stays empty until setDefaultHeader fills it; once it has entries, getHeader returns it
     * instead of building the per-device header.
     */
    private static Map<String, String> sDefaultHeader = new HashMap<>();

    /**
     * Reads the drift JSON cached by saveADDrift under "KEY_AD_DRIFT_" plus the raw position, and
     * returns null when nothing is stored or the stored text fails to parse.
     */
    private static ADDriftV2 getADDriftFromLocalStorage(String position) {
        String key = String.format("KEY_AD_DRIFT_%s", position);
        String json = AppUtil.getSP(ADApi.getApi().getContext(), key);
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            ADDriftV2 adDrift = new ADDriftV2(jsonObject);
            return adDrift;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Returns the server's drift for a position, or the cached one when the request or response is
     * unusable, so a null result means neither source had valid data.
     */
    public static ADDriftV2 getADDriftFromServer(String position) {
        String encodePosition = position;
        // The position is URL-encoded for the query string, so "a b" becomes "a+b"; if encoding
        // throws, the raw position is sent unchanged.
        try {
            encodePosition = URLEncoder.encode(position, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Flog.e("ConfigHttpRequestManager", Log.getStackTraceString(e));
        }
        // active_time is the first-use timestamp from getActiveTimeIfNeed, so the first request of
        // an install also stores it.
        String url = getHost() + "/app/ad/drift/v2?" +
                "app_id=" + ADConfigManagerV2.getInstance().getAppId() +
                "&position_name=" + encodePosition + "&active_time=" + getActiveTimeIfNeed();
        String jsonStr = HttpUtil.getInstance().onRequest(url, getHeader());
        // The cache lookup uses the unencoded position, the same key saveADDrift writes.
        if (TextUtils.isEmpty(jsonStr)) return getADDriftFromLocalStorage(position);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.optInt("result") == SERVER_SUCCESS) {
                saveADDrift(jsonObject, position);
                // Missing fields default to 0 or false, so a response without "day_max_limit"
                // passes a daily limit of 0 for that ad type.
                int dayShowMax = jsonObject.optInt("day_max_limit", 0);
                long adInterval = jsonObject.optLong("interval", 0);
                boolean isSupportHotReload = jsonObject.optBoolean("hot_reload", false);
                boolean isSplashShowLogo = jsonObject.optBoolean("logo_show", false);
                // The limits are stored per ad type, so positions that share an ad type overwrite
                // each other's values.
                int adType = ADConfigManagerV2.getInstance().getADType(position);
                ADExposeLimitManager.getInstance().setAdConfigExposeLimit(adType, dayShowMax);
                ADExposeLimitManager.getInstance().setAdConfigInterval(adType, adInterval);
                ADExposeLimitManager.getInstance().saveHodReloadSwitch(adType, isSupportHotReload);
                ADExposeLimitManager.getInstance().saveIsSplashShowLogo(adType, isSplashShowLogo);
                return new ADDriftV2(jsonObject);
            }
        } catch (Exception e) {
            com.kwai.allin.ad.base.Log.e(TAG, e.getMessage() + "");
        }
        return getADDriftFromLocalStorage(position);
    }

    /**
     * Returns the stored first-use time; when none is stored yet (0 or less), the current time is
     * saved with apply and returned, so every later call gets that same value.
     */
    private static long getActiveTimeIfNeed() {
        long activeTime = AppUtil.getSPValueAsLong(ADApi.getApi().getContext(), "KEY_ACTIVE_TIME");
        if (activeTime <= 0) {
            activeTime = System.currentTimeMillis();
            AppUtil.saveSPApply(ADApi.getApi().getContext(), "KEY_ACTIVE_TIME", activeTime);
        }

        return activeTime;
    }

    /**
     * Parses the channel config cached by saveChannelConfig, returning null when it is absent or
     * invalid.
     */
    public static ADConfigV2 getChannelConfigFromLocalStorage() {
        String json = AppUtil.getSP(ADApi.getApi().getContext(), "KEY_CHANNEL_CONFIG");
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            ADConfigV2 channelConfig = new ADConfigV2(jsonObject);
            return channelConfig;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Same server-then-cache pattern as the drift fetch, without position parameters or exposure
     * limits.
     */
    public static ADConfigV2 getChannelConfigFromServer() {
        String url = getHost() + "/app/ad/drift/config?" +
                "app_id=" + ADConfigManagerV2.getInstance().getAppId();
        String jsonStr = HttpUtil.getInstance().onRequest(url, getHeader());
        if (TextUtils.isEmpty(jsonStr)) return getChannelConfigFromLocalStorage();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.optInt("result") == SERVER_SUCCESS) {
                saveChannelConfig(jsonObject);
                return new ADConfigV2(jsonObject);
            }
        } catch (Exception e) {
            com.kwai.allin.ad.base.Log.e(TAG, e.getMessage() + "");
        }
        return getChannelConfigFromLocalStorage();
    }

    private static Map<String, String> getHeader() {
        // The built map below is not kept, so without a default header it is rebuilt on every
        // request.
        if (sDefaultHeader != null && sDefaultHeader.size() > 0) return sDefaultHeader;
        Map<String, String> header = new HashMap<>();
        header.put("channel", ADConfigManagerV2.getInstance().getChannel());
        header.put("distribution-channels", ADConfigManagerV2.getInstance().getDistributionChannels());
        header.put("os", "android");
        header.put("os-version", Build.VERSION.RELEASE);
        header.put("package", AppUtil.getPackageName(ADApi.getApi().getContext()));
        // getPackageVersion is read as a pair: index 0 fills the version name header and index 1
        // the version code header.
        header.put("app-version", AppUtil.getPackageVersion(ADApi.getApi().getContext())[0]);
        header.put("app-version-code", AppUtil.getPackageVersion(ADApi.getApi().getContext())[1]);
        header.put("device-id", ADConfigManagerV2.getInstance().getDeviceId());
        return header;
    }

    private static String getHost() {
        if (ADConfigManagerV2.getInstance().isTestEnv()) return TEST_ENV_HOST;
        return ONLINE_ENV_HOST;
    }

    private static List<LocalADConfig> getLocalADConfigsFromLocalStorage() {
        // The key ends in "true" or "false" from isTestEnv, so test and online responses are
        // cached separately and never read across environments.
        String json = AppUtil.getSP(ADApi.getApi().getContext(), String.format("KEY_LOCAL_AD_%s", ADConfigManagerV2.getInstance().isTestEnv() + ""));
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            List<LocalADConfig> adConfigs = LocalADConfig.getLocalADConfigs(jsonObject);
            return adConfigs;
        } catch (Exception e) {
            com.kwai.allin.ad.base.Log.e(TAG, e.getMessage() + "");
            return null;
        }
    }

    /**
     * Requests up to 50 entries with type 2 and reports success or failure through Statistics
     * before falling back to the cache.
     */
    public static List<LocalADConfig> getLocalADConfigsFromServer() {
        String url = getHost() + "/app/ad/promotion/flow?" +
                "app_id=" + ADConfigManagerV2.getInstance().getAppId() +
                "&num=50&type=2";
        String jsonStr = HttpUtil.getInstance().onRequest(url, getHeader());
        // An empty body is reported with code -1, before the cache is consulted.
        if (TextUtils.isEmpty(jsonStr)) {
            Statistics.reportGuaranteedVideoGetInfoFailed(-1, "网络不可用或超时");
            return getLocalADConfigsFromLocalStorage();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.optInt("result") == SERVER_SUCCESS) {
                saveLocalAD(jsonObject);
                Statistics.reportGuaranteedVideoGetInfo();
                return LocalADConfig.getLocalADConfigs(jsonObject);
            } else {
                // A parsed response with another result code is reported with that code and the
                // server's "error_msg"; a parse exception is only logged.
                Statistics.reportGuaranteedVideoGetInfoFailed(jsonObject.optInt("result"), jsonObject.optString("error_msg"));
            }
        } catch (Exception e) {
            com.kwai.allin.ad.base.Log.e(TAG, e.getMessage() + "");
        }
        return getLocalADConfigsFromLocalStorage();
    }

    private static void saveADDrift(JSONObject jsonObject, String position) {
        String key = String.format("KEY_AD_DRIFT_%s", position);
        // Only bodies whose result is SERVER_SUCCESS are written, so a failed response never
        // replaces a good cached copy.
        if (jsonObject == null || jsonObject.optInt("result") != SERVER_SUCCESS) return;
        AppUtil.saveSP(ADApi.getApi().getContext(), key, jsonObject.toString());
    }

    private static void saveChannelConfig(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.optInt("result") != SERVER_SUCCESS) return;
        AppUtil.saveSP(ADApi.getApi().getContext(), "KEY_CHANNEL_CONFIG", jsonObject.toString());
    }

    private static void saveLocalAD(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.optInt("result") != SERVER_SUCCESS) return;
        AppUtil.saveSP(ADApi.getApi().getContext(), String.format("KEY_LOCAL_AD_%s", ADConfigManagerV2.getInstance().isTestEnv() + ""), jsonObject.toString());
    }

    public static void setDefaultHeader(Map<String, String> header) {
        // A null or empty map is ignored, so once set the default header can be replaced but not
        // cleared through this method.
        if (header == null || header.size() <= 0) return;
        sDefaultHeader.clear();
        sDefaultHeader.putAll(header);
    }
}
