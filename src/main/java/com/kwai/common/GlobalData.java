/*
 * Static holder for SDK-wide settings: the developer configuration properties, the
 * application-listener list, the main-thread Handler, the app name and the init listener. Context,
 * main activity and activity-lifecycle listeners are not stored here; those calls are forwarded to
 * KwaiGameSDK, so both classes see the same values. Properties are loaded lazily from the file
 * named by KwaiGameConstant.ChannelConfig on the first getProperties call. That cached object then
 * backs getScreen, getPropertieByKey and any URL builder that reads configuration.
 */
package com.kwai.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.AllInSdkUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalData {
    private static Application sContext;
    /**
     * Application listeners are kept in a copy-on-write list that is separate from KwaiGameSDK's
     * list of the same name. Iteration sees a snapshot, so listeners may be added or removed
     * during a dispatch.
     */
    private static List<IApplicationListener> sApplicationListeners = new CopyOnWriteArrayList<>();
    private static WeakReference<Activity> weakMainActivity;
    private static Handler sMainThreadHanlder;
    private static String sAppName;

    private static Properties sProperties;
    private static AllInInitListener sAllInSdkListener;
    public static AllInInitListener getAllInSdkListener() {
        return sAllInSdkListener;
    }

    public static void setAllInSdkListener(AllInInitListener listener) {
        sAllInSdkListener = listener;
    }

    public static void addActivityLifeCycleListener(ActivityLifeCycleListener l) {
        KwaiGameSDK.addActivityLifeCycleListener(l);
    }

    public static List<ActivityLifeCycleListener> getActivityLifeCycleListener() {
        return KwaiGameSDK.getActivityLifeCycleListener();
    }


    /**
     * Adds the listener only if no equal one is present, so registering it again does not cause
     * duplicate callbacks.
     */
    public static void addApplication(IApplicationListener l) {
        if (!sApplicationListeners.contains(l)) {
            sApplicationListeners.add(l);
        }
    }

    public static void removeApplication(IApplicationListener l) {
        if (sApplicationListeners.contains(l)) {
            sApplicationListeners.remove(l);
        }
    }

    public static void clean() {
        sApplicationListeners.clear();
    }

    /**
     * Returns the shared list itself, so changes the caller makes affect every later reader.
     */
    public static List<IApplicationListener> getApplications() {
        return sApplicationListeners;
    }

    public static Application getContext() {
        return KwaiGameSDK.getApplicationContext();
    }

    public static void setContext(Application context) {
        KwaiGameSDK.setApplicationContext(context);
    }

    public static Activity getMainActivity() {
        return KwaiGameSDK.getMainActivity();
    }

    public static Handler getMainThreadHanlder() {
        return sMainThreadHanlder;
    }

    public static void setMainThreadHanlder(Handler handler) {
        sMainThreadHanlder = handler;
    }

    /**
     * A present allin_app_orientation property wins. Otherwise the default display's rotation
     * decides: ROTATION_90 or ROTATION_270 gives "landscape" and anything else gives "portrait".
     * Any exception, such as a null context before setContext, yields an empty string.
     */
    public static String getScreen() {
        if (getProperties().containsKey("allin_app_orientation")) {
            return getProperties().getProperty("allin_app_orientation", "landscape");
        } else {
            try {
                int ro = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
                switch (ro) {
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        return "landscape";
                    default:
                        return "portrait";
                }
            }
            catch (Exception e) {
                return "";
            }
        }
    }

    public static void initMain(String appName) {
        sAppName = appName;
        // The activity is held weakly so this reference does not keep a finished activity alive.
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity() ;
        weakMainActivity = new WeakReference<Activity>(activity);
    }

    public static String getAppName() {
        return sAppName;
    }

    public static String getPublishAppMarket() {
        return CommonConfig.getInstance().getPublishAppMarket();
    }

    public static void setPublishAppMarket(String marketName){
        CommonConfig.getInstance().setPublishAppMarket(marketName);
    }

    public static String getMetaDataByKey(String key) {
        return AllInSdkUtil.getMetaDataByKey(key);
    }

    /**
     * A missing key yields defaultValue. Non-empty results, including the default, are trimmed,
     * e.g. " 123 " becomes "123", while null or empty values pass through unchanged.
     */
    public static String getPropertieByKey(String key, String defaultValue) {
        String value = getProperties().getProperty(key, defaultValue);
        if (!TextUtils.isEmpty(value))
            value = value.trim();
        return value;
    }

    public static Properties getProperties() {
        // Loads only once. Entries whose value is an empty string are removed and logged, so
        // containsKey implies a non-empty value for keys loaded from the file.
        if (sProperties == null) {
            sProperties = AllInSdkUtil.getProperties(getContext(), KwaiGameConstant.ChannelConfig);
            if (sProperties != null) {
                Iterator<Map.Entry<Object, Object>> item = sProperties.entrySet().iterator();
                while (item.hasNext()) {
                    Map.Entry<Object, Object> kv = item.next();
                    if (kv.getValue() instanceof String && TextUtils.isEmpty((String) kv.getValue())) {
                        item.remove();
                        Flog.d("properties", kv.getKey() + "=" + kv.getValue());
                    }
                }
            }
        }
        // If loading gave null, an empty object is cached, so the file is not read again and
        // callers never get null.
        if (sProperties == null) {
            sProperties = new Properties();
        }
        return sProperties;
    }

    /**
     * Creates the object when absent, so calling this before the first getProperties stops the
     * file from ever being loaded. A null key or value in the map throws NullPointerException,
     * because Properties is a Hashtable.
     */
    public static void setProperties(Map<String,String> map){
        if (null == sProperties){
            sProperties = new Properties();
        }
        sProperties.putAll(map);
    }
}
