/*
 * Static helpers for outgoing HTTP calls and for reading the device's network, carrier and
 * telephony state. getDefaultHeaders builds the common header map from device, package and config
 * data. get, postFormJSON and getCookieWithDefaultHeaders start from that map, layer caller
 * headers or cookies on top, and hand the request to the network layer. setOnceCookie stores a
 * cookie map that getCookieOnce later appends to a cookie string, and getISP caches its carrier
 * lookup in a static field. All of this static state is read and written without synchronization.
 */
package com.kwai.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiNetwork;
import com.kwai.common.internal.net.base.Request;
import com.kwai.common.internal.net.base.RequestBody;
import com.kwai.common.internal.net.base.Response;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.opensdk.MultiGame;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    /**
     * Maps the first five characters of the SIM operator string to a carrier label; getISP is its
     * only reader.
     */
    private static final HashMap<String, String> IMSI_PROVIDER_MAP = new HashMap<>();
    /**
     * Extra cookie pairs set by setOnceCookie and appended by getCookieOnce; null means nothing is
     * appended.
     */
    private static Map<String, String> onceCookie;

    static {
        // 中国移动系列
        IMSI_PROVIDER_MAP.put("46000", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46002", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46007", "ChinaMobile");
        // 中国电信系列
        IMSI_PROVIDER_MAP.put("46003", "ChinaTelecom");
        IMSI_PROVIDER_MAP.put("46005", "ChinaTelecom");
        // 中国联通系列
        IMSI_PROVIDER_MAP.put("46001", "ChinaUnicom");
        IMSI_PROVIDER_MAP.put("46006", "ChinaUnicom");
        IMSI_PROVIDER_MAP.put("46020", "ChinaMobile");
    }

    /**
     * Serializes the map as a flat JSON object of strings, skipping null values. A null or empty
     * map gives "" rather than "{}", so postFormJSON sends an empty body when it has no
     * parameters.
     */
    public static String buildJson(Map<String, String> paramsMap) {
        if (paramsMap == null || paramsMap.size() == 0) {
            return "";
        }
        JSONObject jSONObject = new JSONObject();
        try {
            Set<String> keys = paramsMap.keySet();
            for (String key : keys) {
                if (paramsMap.get(key) == null) {
                    continue;
                }
                jSONObject.put(key, paramsMap.get(key));
            }
        } catch (Exception e) {}
        return jSONObject.toString();
    }

    /**
     * Appends each non-null value URL-encoded as UTF-8 (keys are not encoded), using "&" when the
     * URL already has a query. Example: "a" with {x:"1 2"} gives "a?x=1+2".
     */
    public static String buildUrl(String url, Map<String, String> paramsMap) {
        // 没有参数时直接返回原始链接
        if (paramsMap == null) {
            return url;
        }
        StringBuilder serverApi = new StringBuilder(url);
        if (url.contains("?")) {
            serverApi.append("&");
        } else {
            serverApi.append("?");
        }
        Set<String> keys = paramsMap.keySet();
        for (String key : keys) {
            String value = paramsMap.get(key);
            if (value == null) {
                continue;
            }
            serverApi.append(key);
            serverApi.append("=");
            try {
                serverApi.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Flog.e(TAG, e.getMessage());
            }
            serverApi.append("&");
        }
        // Drops the trailing separator. With an empty map this removes the "?" or "&" that was
        // just added, so "a?b=1" comes back unchanged.
        serverApi.deleteCharAt(serverApi.length() - 1);
        return serverApi.toString();
    }


    public static String get(String url,Map<String, String> getParams, Map<String, String> headerParams) {
        // Caller headers are merged twice: first with nulls turned into "" by
        // getDefaultRequestBuild, then again by putAll, so the caller's values win over the
        // defaults either way.
        Map<String, String> headers = getDefaultRequestBuild(headerParams);
        if (headerParams != null && headerParams.size() > 0) {
            headers.putAll(headerParams);
        }

        String urlRequest = NetworkUtil.buildUrl(url, getParams);
        Request.Builder requestBuilder = new Request.Builder();
        try {
            Request request = requestBuilder.get().headers(headers).url(urlRequest)
                    .build();

            // Only a successful response returns its body. A failed status, a null response or any
            // exception falls through to the final log and returns null.
            Response response = KwaiNetwork.request(request);

            if (response != null && response.isSuccessful()) {
                return response.body();
            } else if (response != null) {
                Flog.e(TAG, "请求失败" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Flog.d(TAG, e.getMessage());
            Flog.logException(e);
        }

        Flog.e(TAG, "请求失败get:" + url);

        return null;
    }

    /**
     * 获取当前活动网络的子类型
     */
    public static int getActiveNetworkSubType(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                // Returns 0 when the service or the active network is missing, or on any
                // exception, so callers cannot tell "no network" from subtype 0.
                return 0;
            }

            final NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return 0;
            }
            return activeNetInfo.getSubtype();
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * 获取当前活动网络的类型
     */
    public static int getActiveNetworkType(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                // -1 marks "no active network"; hasNetwork depends on this value being below every
                // real network type.
                return -1;
            }

            NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();

            if (activeNetInfo == null) {
                return -1;
            }

            return activeNetInfo.getType();

        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * With no once-cookie set, returns the input unchanged. Otherwise each pair is appended
     * followed by ";", e.g. cookie "a=1" and {b:"2"} give "a=1;b=2;".
     */
    public static String getCookieOnce(String cookie) {
        if (onceCookie == null) {
            return cookie;
        }

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(cookie)) {
            sb.append(cookie);
            sb.append(";");
        }

        for (Map.Entry<String, String> e : onceCookie.entrySet()) {
            sb.append(e.getKey());
            sb.append("=");
            sb.append(e.getValue());
            sb.append(";");
        }

        return sb.toString();
    }

    /**
     * Builds default headers plus a Cookie header carrying the game token and id. A
     * caller-supplied map is modified in place.
     */
    public static Map<String, String> getCookieWithDefaultHeaders(Map<String, String> cookieParams) {
        Map<String, String> headers = getDefaultHeaders();
        if (cookieParams == null) {
            cookieParams = new HashMap<>();
        }

        String gameToken;
        String gameId;
        // In parasitic-game mode the token and id come from the parasitic token, with a missing
        // token read as ""; otherwise they come from the user dispatcher.
        if (MultiGame.getInstance().isInParasiticGame()) {
            gameToken = MultiGame.getInstance().getParasiticGameToken() == null ? "" : MultiGame.getInstance().getParasiticGameToken().getGameToken();
            gameId = MultiGame.getInstance().getParasiticGameToken() == null ? "" : MultiGame.getInstance().getParasiticGameToken().getGameId();
        } else {
            gameToken = KwaiUserDispatcher.getInstance().getGameToken();
            gameId = KwaiUserDispatcher.getInstance().getGameId();
        }

        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            Flog.e(TAG, "gameToken or gameId is empty!");
            // Returns an immutable empty map, not just the default headers, so callers get no
            // headers at all without a token and id.
            return Collections.emptyMap();
        }

        // The token and id are added only when the dispatcher has a game id, and caller-provided
        // game_token/game_id entries take precedence.
        if (!TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
            if (cookieParams == null || cookieParams.get("game_token") == null) {
                cookieParams.put("game_token", gameToken);
            }
            if (cookieParams == null || cookieParams.get("game_id") == null) {
                cookieParams.put("game_id", gameId);
            }
        }

        if (cookieParams != null && cookieParams.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : cookieParams.entrySet()) {
                sb.append(e.getKey());
                sb.append("=");
                sb.append(e.getValue());
                sb.append(";");
            }
            // Removes the final ";", so {game_id:"1", game_token:"t"} becomes e.g.
            // "game_id=1;game_token=t" (order follows the HashMap).
            sb.deleteCharAt(sb.length() - 1);
            headers.put("Cookie", sb.toString());
        }

        return headers;
    }

    /**
     * Returns a new map on each call, so callers may add or override entries freely.
     */
    public static Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("device-id", DataUtil.getDeviceId());
        // OAID and IMEI are sent only as MD5 digests, and the IMEI header is left out when no IMEI
        // is available.
        headers.put("device-oaid", MD5Utils.getMd5Digest(DataUtil.getOaId()));
        if (!TextUtils.isEmpty(DataUtil.getIMEI())) {
            headers.put("device-imei", MD5Utils.getMd5Digest(DataUtil.getIMEI()));
        }
        if (!TextUtils.isEmpty(DataUtil.getKanasId())) {
            headers.put("kanas-device-id", DataUtil.getKanasId());
        }
        headers.put("os", "android");
        headers.put("os-version", DataUtil.getSystemVersion());
        // Model and ROM strings are URL-encoded with the platform default charset so that spaces
        // and non-ASCII characters fit in a header value.
        headers.put("device-model", URLEncoder.encode(DataUtil.getDeviceModel()));
        headers.put("device-rom", URLEncoder.encode(DataUtil.getDeviceRom()));
        // The network-type header is left out when there is no connected network, because
        // getNetWorkType returns "" in that case.
        String networkType = NetworkUtil.getNetWorkType(KwaiGameSDK.getApplicationContext());
        if (!TextUtils.isEmpty(networkType)) {
            headers.put("network-type", networkType);
        }
        headers.put("sdk-version", DataUtil.getSDKVersion());
        // Index 0 of the package version array is sent as the version name and index 1 as the
        // version code.
        headers.put("app-version", DataUtil.getPackageVersion()[0]);
        headers.put("app-version-code", DataUtil.getPackageVersion()[1]);
        headers.put("package", DataUtil.getPackageName());
        headers.put("channel", CommonConfig.getInstance().getChannel());
        headers.put("user-agent", "game-cloud-sdk");
        if (!TextUtils.isEmpty(DataUtil.getGlobalId())) {
            headers.put("gid", DataUtil.getGlobalId());
        }
        if (!TextUtils.isEmpty(CommonConfigManager.getCpName())) {
            headers.put("cp", CommonConfigManager.getCpName());
        }
        if (!TextUtils.isEmpty(CommonConfigManager.getPublishMarket())) {
            headers.put("distribution-channels", CommonConfigManager.getPublishMarket());
        }
        headers.put("sdk-branch", "beta-1.15.4");
        // Language and country joined with "_", e.g. "zh_CN"; a locale without a country yields
        // "zh_".
        headers.put("locale", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        return headers;
    }

    /**
     * Overlays caller headers on the defaults, turning null values into "" so that no header
     * carries a null value.
     */
    public static Map<String, String> getDefaultRequestBuild(Map<String, String> headerParams) {
        Map<String, String> headers = getDefaultHeaders();
        if (headerParams != null && headerParams.size() > 0) {
            Set<Map.Entry<String, String>> entries = headerParams.entrySet();
            for (Map.Entry<String, String> en : entries) {
                headers.put(en.getKey(), en.getValue() == null ? "" : en.getValue());
            }
        }

        return headers;
    }


    /**
     * Handles only slots 0 and 1. It calls getSimOperatorGemini through reflection; if the method
     * does not exist or the call fails, the exception is swallowed and null is returned.
     */
    public static String getDeviceIdBySlot(Context context, int slotID) {
        if (null == context) {
            return null;
        }

        if (slotID < 0 || slotID > 1) {
            // 只处理双卡情况，三卡，四卡情况不处理
            return null;
        }

        String imsi = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            Class clazz = Class.forName("android.telephony.TelephonyManager");
            Method methodfff = clazz.getMethod("getSimOperatorGemini", Integer.TYPE);
            Object object = methodfff.invoke(telephonyManager, slotID);

            if (null != object) {
                imsi = object.toString();
            }
        } catch (Exception e) {
        }

        return imsi;
    }

    /**
     * Prefers the most recently tracked activity and falls back to the main activity; with neither
     * available it returns "".
     */
    public static String getIMEIIfNotThenRequest() {
        Activity context = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (context == null) {
            context = GlobalData.getMainActivity();
        }

        if (context == null) {
            return "";
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // With READ_PHONE_STATE granted it reads the device id directly. On API 23+ without
            // the grant it schedules a delayed permission prompt, or requests the permission
            // immediately if scheduling throws. The read below is still attempted, and any
            // Throwable from it ends in "".
            if (PermissionUtil.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                return tm.getDeviceId();
            } else if (Build.VERSION.SDK_INT >= 23) {
                try {
                    PermissionRemindManager.getInstance().setDelayRequestPhoneStatePermission(true);
                } catch (Throwable e) {
                    // 无法延迟申请时直接申请权限
                    try {
                        PermissionUtil.requestPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE},
                                PermissionUtil.PermissionType.READ_PHONE_STATE);
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                        Log.e("getIMEIIfNotThenRequest", e1.getMessage());
                        return "";
                    }
                }
            }
            return tm.getDeviceId();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("getIMEIIfNotThenRequest", e.getMessage());
        }
        return "";
    }

    /**
     * 尝试获取 IMEI，如果没有权限则会返回空字符串，不会进行权限请求
     */
    @SuppressLint("MissingPermission")
    public static String getIMEIWithoutRequestPermission() {
        // No permission check is made; a refused or failed read is caught and turned into "".
        Context context = KwaiGameSDK.getApplicationContext();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Throwable e) {
            Log.d("getIMEIIfNotThenRequest", e.toString());
        }
        return "";
    }

    /**
     * Uses the primary SIM operator string and, when it is empty, tries slot 0 and then slot 1
     * through getDeviceIdBySlot. Any exception gives null.
     */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephonyManager.getSimOperator();

            if (TextUtils.isEmpty(imsi)) {
                // 使用双卡方案获取一次
                imsi = getDeviceIdBySlot(context, 0);
            }

            if (TextUtils.isEmpty(imsi)) {
                // 使用双卡方案获取一次
                imsi = getDeviceIdBySlot(context, 1);
            }

            return imsi;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Caches the getISP result for the process lifetime once it is non-empty.
     */
    private static String isp;

    /**
     * A null or shorter-than-five-character operator string caches "N/A". A known prefix caches
     * its label. An unknown prefix leaves the field null and returns "Unknown", so that case is
     * looked up again on the next call.
     */
    public static String getISP(Context context) {
        if (!TextUtils.isEmpty(isp)) {
            return isp;
        }
        String imsi = getIMSI(context);
        if (null == imsi) {
            isp = "N/A";
            return isp;
        }
        if (imsi.length() < 5) {
            isp = "N/A";
            return isp;
        }
        isp = IMSI_PROVIDER_MAP.get(imsi.substring(0, 5));
        if (isp != null) {
            return isp;
        }
        return "Unknown";
    }

    /**
     * 获取网络类型，wifi是1，2G，3G，4G，则返回subtype的值，没有网络则返回0
     */
    public static int getNetType(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return 0;
            }

            NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return 0;
            }
            // WiFi is reported as 1, other types as their subtype, and no network as 0.
            if (ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
                return 1;
            } else {
                return activeNetInfo.getSubtype();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    @SuppressLint("MissingPermission")
    public static String getNetWorkType(Context context) {
        if (context == null) {
            return "";
        }

        ConnectivityManager manager = null;
        NetworkInfo mobNetInfo = null;
        String result = "";

        manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            try {
                mobNetInfo = manager.getActiveNetworkInfo();
            } catch (Exception e) {
            }
        }

        if (mobNetInfo != null && mobNetInfo.isConnected()) {
            result = mobNetInfo.getTypeName();
        }

        return result;
    }

    /**
     * 检查网络是否可用
     */
    public static boolean hasNetwork(Context context) {
        // True whenever there is an active network info of any type, because getActiveNetworkType
        // uses -1 for the absent cases.
        return getActiveNetworkType(context) >= 0;
    }

    /**
     * 检查WIFI活动是否可用
     */
    public static boolean isWIFIConnected(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            }
            NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return false;
            }

            // Checks only the type of the active network, not whether it is connected.
            return ConnectivityManager.TYPE_WIFI == activeNetInfo.getType();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The same parameters go both into the URL query and into the JSON body. Caller headers
     * override defaults here without the null-to-"" replacement.
     */
    public static String postFormJSON(String url, Map<String, String> getParams, Map<String, String> headerParams) {
        Map<String, String> headers = getDefaultHeaders();
        if (headerParams != null && headerParams.size() > 0) {
            headers.putAll(headerParams);
        }

        String urlRequest = NetworkUtil.buildUrl(url, getParams);
        // Guarantees buildJson a non-null map; an empty one still produces an empty body string.
        if (getParams == null) {
            getParams = new HashMap<String, String>();
        }

        String mServerApi = buildJson(getParams);
        RequestBody body = RequestBody.createJson(mServerApi);
        {
            try {
                Request request = new Request.Builder()
                        .headers(headers)
                        .post(body)
                        .url(urlRequest)
                        .build();

                Response response = KwaiNetwork.request(request);

                if (response != null && response.isSuccessful()) {
                    return response.body();
                } else if (response != null) {
                    Flog.e(TAG, "请求失败" + response.code());
                }
            } catch (Exception e) {
                Flog.d(TAG, e.getMessage());
                Flog.logException(e);
            }
        }
        Flog.e(TAG, "请求失败:" + url);
        return null;
    }
    /**
     * Passes the map on to the configured HTTP proxy when one exists and always keeps it locally
     * for getCookieOnce; passing null stops the appending.
     */
    public static void setOnceCookie(Map<String, String> onceCookieParams) {
        if (CommonConfigManager.getHttpProxy() != null) {
            CommonConfigManager.getHttpProxy().setOnceCookie(onceCookieParams);
        }
        onceCookie = onceCookieParams;
    }

}
