package com.kuaishou.dfp.base.store;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.kuaishou.dfp.core.DfpHelper;
import com.kuaishou.dfp.core.DfpPreferences;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

/**
 * Device readings of the fingerprint SDK (ids, build, state), and the trace of how far the id lookup got.
 */
public class DeviceInfo {
    public static final int TRACE_REQUEST_SENT = 1;
    public static final int TRACE_CALLBACK_DONE = 2;
    /** How far the id lookup got: 0 nothing yet, 1 request sent, 2 callback answered. */
    public static volatile int traceState = 0;
    /** 1 once the assist process was bound. */
    public static volatile int assistState = 0;
    /** How many times the assist process was bound. */
    public static volatile int assistCount = 0;
    private static final String GUID_PREFS = "kwe_dfp_guid";
    private static volatile String sDeviceId = "";

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The id the host should use when the engine reports none: the Android id. */
    public static String getFallbackId(Context context) {
        String id = getAndroidId(context);
        return id == null ? "" : id;
    }

    /** "ANDROID_" + the Android id, kept for the process; refresh reads it again. */
    public static String getDeviceId(Context context, DfpPreferences preferences, boolean refresh) {
        if (refresh || TextUtils.isEmpty(sDeviceId)) {
            String androidId = getFallbackId(context);
            sDeviceId = TextUtils.isEmpty(androidId) ? "" : "ANDROID_" + androidId;
        }
        return sDeviceId;
    }

    /** Base64 of the SHA-256 of Android id, serial and build fingerprint. */
    public static String getDeviceHash(Context context, DfpPreferences preferences) throws Exception {
        String text = getFallbackId(context) + "|" + getSerial(context) + "|" + Build.FINGERPRINT;
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /** "deviceId|androidId". */
    public static String getDevicePair(Context context, DfpPreferences preferences) {
        return getDeviceId(context, preferences, false) + "|" + getFallbackId(context);
    }

    @SuppressWarnings("deprecation")
    public static String getSerial(Context context) {
        return Build.SERIAL;
    }

    public static String getDeviceTag(Context context) {
        return Build.TAGS;
    }

    public static String getBaseInfo() {
        try {
            return new JSONObject().put("brand", Build.BRAND).put("model", Build.MODEL).put("device", Build.DEVICE)
                    .put("product", Build.PRODUCT).toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getBasicInfo() {
        return Build.FINGERPRINT + "|" + Build.TYPE + "|" + Build.TIME;
    }

    public static String getExtraId() {
        return Build.BOOTLOADER;
    }

    public static String getFirstToken() {
        return Build.HOST;
    }

    public static String getSecondToken() {
        return Build.USER;
    }

    /** Boot time in ms since the epoch. */
    public static long getStartTime() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /** Total bytes of the data partition. */
    public static long getTotalSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /** Screen brightness setting, -1 when unknown. */
    public static int getScreenValue(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /** ADB setting ("1" on) and the USB functions the system reports. */
    public static Pair<String, HashSet<String>> getAdbInfo(Context context) {
        String adb = String.valueOf(Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0));
        String usb = DfpHelper.getSystemProperty("sys.usb.config");
        HashSet<String> functions = TextUtils.isEmpty(usb) ? null : new HashSet<String>(Arrays.asList(usb.split(",")));
        return Pair.create(adb, functions);
    }

    /** Battery "level/scale/plugged/status"; the sticky broadcast is read once more when fresh. */
    public static String getStateInfo(Context context, boolean fresh) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) + "/" + battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                + "/" + battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) + "/" + battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    }

    /** The ids the app keeps (oaid, vaid, aaid) as JSON. */
    public static String getPrefsInfo(Context context, DfpPreferences preferences) {
        try {
            return new JSONObject().put("oaid", preferences.getOaid()).put("vaid", preferences.getVaid())
                    .put("aaid", preferences.getAaid()).toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /** The names of the system's features, comma-separated. */
    public static String getFeatureInfo(Context context) {
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        StringBuilder names = new StringBuilder();
        if (features != null) {
            for (FeatureInfo f : features) {
                if (f.name != null) {
                    names.append(f.name).append(',');
                }
            }
        }
        return names.toString();
    }

    /** Hex MD5 of the app's first signing certificate as the package manager reports it. */
    @SuppressWarnings("deprecation")
    public static String getKeyInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return DfpHelper.md5(info.signatures[0].toByteArray());
        } catch (Throwable e) {
            return "";
        }
    }

    /** The CPU name from the engine's reading ("0" of its JSON). */
    public static String parseCpu(String cpu) {
        if (TextUtils.isEmpty(cpu)) {
            return "";
        }
        try {
            return new JSONObject(cpu).optString("0", "");
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * An id this app made once and keeps in its data. With readOnly nothing is made, so "" means none kept yet.
     */
    public static String getGuid(Context context, boolean readOnly) {
        SharedPreferences prefs = context.getSharedPreferences(GUID_PREFS, Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", "");
        if (TextUtils.isEmpty(guid) && !readOnly) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).commit();
        }
        return guid;
    }
}
