/*
 * A startup task that fetches the server's option config and ad config over HTTP and serves typed
 * getters over the stored result. On main-process start, syncConfig runs first and then
 * updateAdConfig, both blocking on the calling thread. syncConfig keeps the raw JSON through
 * DataUtil, notifies TaskDespatchManager, sets the monitor switches and requests permission info.
 * Each getter re-parses that stored string through getConfigAsJsonObject and returns its own
 * default when nothing is stored or it fails to parse. The ad config is kept in a static field
 * that updateAdConfig replaces whenever a fetch succeeds.
 */
package com.kwai.common.internal.config;

import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.ad.AdConfig;
import com.kwai.common.internal.event.KwaiMonitorClient;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.permission.model.PermissionModel;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.MultiGame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigTask extends TaskDespatchManager.Task {

    /**
     * Fallbacks used when the server's sms_type or change_bind_phone_sms_type is missing or empty.
     */
    private static final String DEFAULT_SMS_TYPE = "1794";
    private static final String DEFAULT_BIND_SMS_TYPE = "2268";

    private static final String TAG = "ConfigTask";
    /**
     * The last ad config that parsed with result 1. It stays null until then, and a failed fetch
     * leaves the earlier value in place.
     */
    private static AdConfig mAdConfig;

    @Override
    public void onAppStartMainProcess() {
        Flog.v(TAG, " onAppStartMainProcess, so load config");
        // Both calls run synchronous OkHttp requests, so this callback blocks until both network
        // round trips finish or fail.
        syncConfig();
        updateAdConfig();
    }

    @Override
    public void onInitSuccess() {
        super.onInitSuccess();
        // Tells the permission reminder that SDK init has completed.
        PermissionRemindManager.getInstance().setSdkIsInit(true);
    }

    public static boolean needIdentifierCollection() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optBoolean("identifier_collection", false);
        } else {
            return false;
        }
    }

    /**
     * 是否支持硬解码的开关，来自后台配置
     */
    public static boolean isSupportHardDecode() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optBoolean("hardware_decoding", false);
        } else {
            return false;
        }
    }

    /**
     * 返回直播模式，默认0
     */
    public static int getLiveMode() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optInt("live_mode", 0);
        } else {
            return 0;
        }
    }

    /**
     * 返回 passport SID
     */
    public static String getPassportSID() {
        String sid = "";
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            sid = config.optString("passport_sid");
        }
        if (TextUtils.isEmpty(sid)) {
            // Fallback built from the app id: an app id of "123" gives "gamezt_123.api".
            sid = "gamezt_" + DataUtil.getAppId() + ".api";
        }
        return sid;
    }

    /**
     * 返回联运支持的运营商
     */
    public static JSONObject getCommunicationOperator() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            try {
                // optJSONObject gives null when the key is missing or its value is not a JSON
                // object.
                return config.optJSONObject("communication_operator");
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static double getADShowPayRate() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            // With a config present but no ad_show_pay_rate key, optDouble returns NaN, not the 0
            // returned when no config is stored.
            return config.optDouble("ad_show_pay_rate");
        } else {
            return 0;
        }
    }

    /**
     * 返回SMS Type
     */
    public static String getSMSType() {
        String smsType = "";
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            smsType = config.optString("sms_type");
        }
        if (TextUtils.isEmpty(smsType)) {
            smsType = DEFAULT_SMS_TYPE;
        }
        return smsType;
    }

    public static String getCommunityProvider() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optString("community_provider");
        } else {
            return "";
        }
    }

    public static String getCustomServiceUrl() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optString("customer_service_url");
        } else {
            return "";
        }
    }

    public static String getLastFrameVideoUrl() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optString("share_back_paste_url", "");
        } else {
            return "";
        }
    }

    public static String getCustomServiceIMUrl() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optString("customer_service_im_url");
        } else {
            return "";
        }
    }

    /**
     * 获取自动追加尾帧视频的开关状态
     */
    public static boolean enableAutoAppendLastFrameVideo() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optBoolean("enable_auto_share_back_paste", false);
        } else {
            return false;
        }
    }

    public static boolean isCertForce() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optBoolean("cert_force");
        } else {
            return false;
        }
    }

    /**
     * 是否需要实名认证
     */
    public static boolean isCertRequired() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optBoolean("cert_required");
        } else {
            return false;
        }
    }

    public static String getChangeBindPhoneSMSType() {
        String smsType = "";
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            smsType = config.optString("change_bind_phone_sms_type");
        }
        if (TextUtils.isEmpty(smsType)) {
            smsType = DEFAULT_BIND_SMS_TYPE;
        }
        return smsType;
    }

    public static boolean isFeedBackEnable() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optBoolean("feedback_enable", false);
        } else {
            return false;
        }
    }

    public static int getPayWithCertifySwitch() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            // With no config stored, 1 is returned, but a config lacking uncer_recharge_switch
            // gives optInt's default of 0.
            return config.optInt("uncer_recharge_switch");
        } else {
            return 1;
        }
    }

    public static boolean isCertActivityEnable() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optBoolean("enable_cert_activity");
        } else {
            return false;
        }
    }

    public static boolean needAntiAddiction() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optBoolean("anti_addiction", false);
        } else {
            return false;
        }
    }

    public static boolean needAntiAddictionCustomUi() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optBoolean("anti_addiction_custom_ui", false);
        } else {
            return false;
        }
    }

    public static boolean isABTestEnable() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            return config.optBoolean("abtest_enable", false);
        } else {
            return false;
        }
    }

    public static boolean isCreateAccountForVisitor() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {

            return config.optBoolean("create_account_for_visitor", false);
        } else {
            return false;
        }
    }

    /**
     * Turns the ad_drift JSON text into a map from integer key to JSON object. Entries whose key
     * is not an integer or whose value is not object text are skipped: {"1":{...},"x":{...}}
     * yields only key 1. Empty input or a malformed outer object returns null.
     */
    private static Map<Integer, JSONObject> parseConfigADDrift(String adDrift) {
        if (TextUtils.isEmpty(adDrift)) {
            return null;
        }
        try {
            Map<Integer, JSONObject> mRet = new HashMap<>();
            JSONObject object = new JSONObject(adDrift);

            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString renders a nested object as its JSON text, which the next line parses
                // back into a JSONObject.
                String value = object.optString(key);
                try {
                    mRet.put(Integer.parseInt(key), new JSONObject(value));
                } catch (Exception exception) {
                    continue;
                }
            }
            return mRet;
        } catch (Exception exception) {
            return null;
        }
    }

    private static void syncConfig() {
        // Without a kwai_app_id property no request is made, and the getters keep whatever
        // DataUtil already holds.
        String appId = (String) GlobalData.getProperties().get("kwai_app_id");
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        // With no network the sync is skipped silently, so nothing is retried here.
        if (!NetworkUtil.hasNetwork(GlobalData.getContext())) {
            return;
        }

        // The query uses the current parasitic app id from MultiGame, not the kwai_app_id checked
        // above.
        String url = KwaiGameConstant.getOptionConfigUrl() + "app_id=" + MultiGame.getInstance().getCurrentParasiticAppId();
        Request.Builder builder = OkHttpManager.getDefaultRequestBuild()
                .get().url(url);
        try {
            Flog.d("syncConfig", String.format("request run %s", url));
            // execute() blocks the current thread until the response arrives or an IOException is
            // thrown.
            final Response res = OkHttpManager.getOkHttpClient(null).newCall(builder.build()).execute();
            if (res != null && res.isSuccessful()) {
                try {
                    String s = res.body().string();
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject object = new JSONObject(s);
                        // Only a body whose result is 1 is stored; any other result is dropped
                        // without a log entry.
                        if (object.optInt("result") == 1) {
                            Flog.e(TAG, "sync config success ");
                            // The raw string is stored before TaskDespatchManager.onConfigSync
                            // runs, so work started by that notification reads the new config
                            // through the getters.
                            DataUtil.setGloablConfig(s);
                            TaskDespatchManager.onConfigSync();
                            // Both monitor switches default to on when their keys are absent.
                            KwaiMonitorClient.setHioSwitch(object.optBoolean("hio_switch", true));
                            KwaiMonitorClient.setReYunSwitch(object.optBoolean("tracking_io_switch", true));
                            // privacy_remind defaults to false and is applied only after the
                            // permission info request calls back.
                            boolean privacyRemind = object.optBoolean("privacy_remind", false);
                            PermissionRemindManager.getInstance().requestPermissionsInfo((String) GlobalData.getProperties().get("kwai_app_id"),
                                    new PermissionModel.PermissionInfoListener() {
                                        @Override
                                        public void permissionInfoCallback() {
                                            PermissionRemindManager.getInstance().setPrivacyRemind(privacyRemind);
                                        }
                                    });
                        }
                    }
                } catch (Exception e) {
                    // Body-read or JSON errors are logged only, leaving any previously stored
                    // config in place.
                    Flog.e(TAG, e.getMessage());
                }
            } else {
                // On an unsuccessful or null response the message is logged and the response is
                // closed.
                Flog.e(TAG, "sync config fail " + (res != null ? res.message() : ""));
                if (res != null) {
                    res.close();
                }
            }
        } catch (IOException e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    /**
     * Builds a new AdConfig from the ad endpoint. It reads ad_product as the type, ad_priority as
     * an ordered integer list, and ad_drift through parseConfigADDrift.
     */
    private static void updateAdConfig() {
        try {
            Request.Builder builder = OkHttpManager.getDefaultRequestBuild()
                    .get().url(KwaiGameConstant.getAdDift()
                            + "?app_id="
                            + DataUtil.getAppId());
            Response res = OkHttpManager.getOkHttpClient(null).newCall(builder.build()).execute();
            if (res != null) {
                if (res.isSuccessful()) {
                    String s = res.body().string();
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject object = new JSONObject(s);
                        if (1 == object.optInt("result")) {
                            AdConfig config = new AdConfig();
                            config.type = object.optInt("ad_product");

                            JSONArray array = object.optJSONArray("ad_priority");
                            if (array != null && array.length() > 0) {
                                List<Integer> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); ++i) {
                                    // optInt yields 0 for any element that is not a number, so bad
                                    // entries become 0 instead of being dropped.
                                    list.add(array.optInt(i));
                                }
                                // When ad_priority is missing or empty, types is left unset.
                                config.types = list;
                            }

                            String adDrift = object.optString("ad_drift");
                            if (!TextUtils.isEmpty(adDrift)) {
                                config.adDrifts = parseConfigADDrift(adDrift);
                            }
                            // The config is published only after every field is filled, so readers
                            // of mAdConfig never see a half-built one.
                            mAdConfig = config;
                        } else {
                            Flog.d("AdConfig", s);
                        }
                    } else {
                        Flog.d("AdConfig", "result:null");
                    }
                } else {
                    Flog.d("AdConfig", "request:fail/" + res.code() + " " + res.message());
                    res.close();
                }
            } else {
                Flog.d("AdConfig", "request:null");
            }
        } catch (Exception e) {
            // Every exception, including network and JSON errors, is logged and swallowed, leaving
            // mAdConfig unchanged.
            Flog.d("AdConfig", "" + e);
        }
    }

    /**
     * Parses the stored config on every call. A missing, empty or malformed string gives null,
     * which makes each getter return its own default.
     */
    private static JSONObject getConfigAsJsonObject() {
        String str = DataUtil.getGlobalConfig();
        if (!TextUtils.isEmpty(str)) {
            try {
                return new JSONObject(str);
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    public static AdConfig getAdConfig() {
        // The refresh runs in the background while the cached value is returned at once. The first
        // call can therefore return null, and a fresh result only shows on a later call.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                updateAdConfig();
            }
        });
        return mAdConfig;
    }

    public static AdConfig getAdConfigSync() {
        // Blocks the calling thread on the network request and returns the result of that fetch,
        // or the earlier value if it failed.
        updateAdConfig();
        return mAdConfig;
    }

    public static Collection<String> getWechatPayBugOsVersion() {
        JSONObject config = getConfigAsJsonObject();
        if (config != null) {
            String s = config.optString("pay_unsuited_os");
            if (!TextUtils.isEmpty(s)) {
                CopyOnWriteArrayList<String> bugVersionList = new CopyOnWriteArrayList<>();
                // Split on commas without trimming: "4.4.2, 4.4.4" gives "4.4.2" and " 4.4.4". A
                // value of "," splits to an empty array, so null is returned.
                String[] temp = s.split(",");
                if (temp != null && temp.length > 0) {
                    for (String v : temp) {
                        bugVersionList.add(v);
                    }
                    return bugVersionList;
                }
            }
        }
        return null;
    }
}
