/*
 * A static front for SDK configuration that answers each query from one of four places: a
 * registered GlobalConfigListener, a ConfigManagerDelegate, the server config parsed by
 * ConfigTask, or local overrides set with changeConfig. Listener and delegate are plain static
 * fields set through setGlobalConfigListener and setDelegate. Until they are set, every query
 * falls back to a fixed default such as false, null, "" or "msdk" instead of failing. Statistics,
 * permission and adult-result events are forwarded to the listener and dropped when none is
 * registered.
 */
package com.kwai.common.internal.config;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.common.GlobalConfigListener;
import com.kwai.common.internal.model.PWFreeParam;
import com.kwai.common.internal.model.PWFreeType;
import com.kwai.common.internal.net.HttpProxy;
import com.kwai.common.internal.report.model.StaticsRelation;
import com.kwai.common.internal.web.IWebViewClientProxy;
import com.kwai.common.utils.DeviceUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CommonConfigManager {
    /**
     * Supplies the publish market and CP name; while null, those getters return "" and "msdk".
     */
    public static ConfigManagerDelegate sDelegate;

    private static GlobalConfigListener sGlobalConfigListener;
    /**
     * When set, this proxy takes precedence over the listener's in getJSBridgeProxy.
     */
    private static JSBridgeProxy sHookJsBridgeProxy;
    private static IWebViewClientProxy sWebViewClientProxy;
    /**
     * Local overrides stored as text by changeConfig; in this class only isFeedBackEnable reads
     * them.
     */
    private static Map<String, String> configMap = new HashMap<>();

    public static void setupConfig() {
    }

    public static void refreshConfig(Map<String, String> map) {
        CommonConfig.getInstance().refresh(map);
    }

    public static boolean isFeedBackEnable() {
        // A local override wins over the server value. Boolean.valueOf is true only for "true" in
        // any case, so changeConfig("isFeedBackEnable", 1) stores "1" and yields false.
        if (configMap.containsKey("isFeedBackEnable")) {
            return Boolean.valueOf(configMap.get("isFeedBackEnable"));
        }
        // Without an override the server's feedback_enable flag decides, which is false when no
        // config has been stored.
        return ConfigTask.isFeedBackEnable();
    }

    public static boolean needIdentifierCollection() {
        return ConfigTask.needIdentifierCollection();
    }

    public static boolean isTestEnv() {
        if (sGlobalConfigListener != null) {
            return sGlobalConfigListener.isTestEnv();
        }
        return false;
    }

    public static JSONObject getCommunicationOperator() {
        return ConfigTask.getCommunicationOperator();
    }

    public static void registerWebViewClientProxy(IWebViewClientProxy proxy) {
        sWebViewClientProxy = proxy;
    }

    public static IWebViewClientProxy getWebViewClientProxy() {
        return sWebViewClientProxy;
    }

    public static Collection<String> getTempScope() {
        if (sGlobalConfigListener != null) {
            return sGlobalConfigListener.getTempScope();
        }
        return null;
    }

    public static void setGlobalConfigListener(GlobalConfigListener listener) {
        sGlobalConfigListener = listener;
    }

    public static void setDelegate(ConfigManagerDelegate delegate) {
        sDelegate = delegate;
    }

    public static String getDeviceId(Context context) {
        // The listener's id is used only when it is non-empty; a null or empty id falls through to
        // the id DeviceUtil reads from the device.
        if (sGlobalConfigListener != null && !TextUtils.isEmpty(sGlobalConfigListener.getDeviceId())) {
            return sGlobalConfigListener.getDeviceId();
        }
        return DeviceUtil.getDeviceId(context);
    }

    public static PWFreeType[] getPWFreeOperators() {
        // Returns null both when no listener is set and when it has no operators, so callers must
        // null-check.
        if (sGlobalConfigListener != null && sGlobalConfigListener.getPWFreeOperators() != null) {
            return sGlobalConfigListener.getPWFreeOperators();
        }
        return null;
    }

    public static String getPublishMarket() {
        if (sDelegate != null) {
            return sDelegate.getPublishMarket();
        }

        return "";
    }

    public static String getCpName() {
        if (sDelegate != null) {
            return sDelegate.getCpName();
        }

        return "msdk";
    }

    public static void onStatisticsEvent(String eventName, HashMap<String, String> map, StaticsRelation relation) {
        if (sGlobalConfigListener != null) {
            sGlobalConfigListener.onStatistics(eventName, map, relation);
        }
    }

    public static void onStatisticsEvent(String eventName, HashMap<String, String> map) {
        if (sGlobalConfigListener != null) {
            sGlobalConfigListener.onStatistics(eventName, map);
        }
    }

    public static boolean needFollowing() {
        if (sGlobalConfigListener != null) {
            return sGlobalConfigListener.needFollowing();
        }
        return false;
    }

    public static Map<PWFreeType, PWFreeParam> getPWFreeParams() {
        if (sGlobalConfigListener != null && sGlobalConfigListener.getPWFreeParams() != null) {
            return sGlobalConfigListener.getPWFreeParams();
        }
        return null;
    }

    public static HttpProxy getHttpProxy() {
        if (sGlobalConfigListener != null) {
            return sGlobalConfigListener.getHttpProxy();
        }
        return null;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (sGlobalConfigListener != null) {
            sGlobalConfigListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void changeConfig(String key, Object value) {
        // The value is stored via String.valueOf, so null becomes "null". A later call with the
        // same key replaces the earlier value.
        configMap.put(key, String.valueOf(value));
    }

    public static void onGetAdultResult(int adult) {
        if (sGlobalConfigListener != null) {
            sGlobalConfigListener.onGetAdultResult(adult);
        }
    }

    public static String getAppId() {
        return CommonConfig.getInstance().getAppId();
    }

    public static String getGlobalId() {
        if (sGlobalConfigListener != null) {
            return sGlobalConfigListener.getGlobalId();
        }
        return "";
    }

    public static String getAllInSdkVersion() {
        if (sGlobalConfigListener != null) {
            return sGlobalConfigListener.getAllInSDKVersion();
        }
        return "";
    }

    public static Collection<String> getWechatPayBugOsVersion() {
        return ConfigTask.getWechatPayBugOsVersion();
    }

    public static Set<String> getWechatPayBugOsVersionBack() {
        // A new set is built on each call, seeded with two fixed versions and then merged with the
        // listener's list. The set drops duplicates: a listener list of ["4.4.4", "5.0"] gives
        // {"4.4.3", "4.4.4", "5.0"}.
        Set<String> bugVersionSet = new HashSet<>();
        bugVersionSet.add("4.4.3");
        bugVersionSet.add("4.4.4");
        if (sGlobalConfigListener != null && sGlobalConfigListener.getWechatPayBugOsVersion() != null && sGlobalConfigListener.getWechatPayBugOsVersion().size() > 0) {
            for (String version : sGlobalConfigListener.getWechatPayBugOsVersion()) {
                bugVersionSet.add(version);
            }
        }
        return bugVersionSet;
    }

    public static CommonConfig toLiteConfig() {
        return CommonConfig.getInstance().toLiteConfig();
    }

    public static JSBridgeProxy getJSBridgeProxy() {
        // The hook proxy is checked before the listener, so setting it overrides whatever the
        // listener supplies.
        if (sHookJsBridgeProxy != null) {
            return sHookJsBridgeProxy;
        }
        if (sGlobalConfigListener != null) {
            return sGlobalConfigListener.getJsBridgeProxy();
        }
        return null;
    }

    public static boolean isEnableCertActivity() {
        if (sGlobalConfigListener != null && sGlobalConfigListener.getPWFreeOperators() != null) {
            return sGlobalConfigListener.isEnableCertActivity();
        }
        return false;
    }
}
