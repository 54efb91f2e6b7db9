package com.kuaishou.dfp.env;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Holds the phone and network services once for the environment readings: {@link #phone} (SIM and phone ids) and
 * {@link #network} (APN and Wi-Fi). Readings that need a permission the app lacks throw; the callers catch that.
 */
public class TelephonyCache {
    private static volatile TelephonyCache sInstance;
    public final Phone phone;
    public final Network network;

    private TelephonyCache(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        phone = new Phone((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        network = new Network((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE),
                (WifiManager) app.getSystemService(Context.WIFI_SERVICE));
    }

    public static TelephonyCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TelephonyCache.class) {
                if (sInstance == null) {
                    sInstance = new TelephonyCache(context);
                }
            }
        }
        return sInstance;
    }

    public static class Phone {
        private final TelephonyManager tm;

        Phone(TelephonyManager tm) {
            this.tm = tm;
        }

        public boolean hasSim() {
            int state = tm.getSimState();
            return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
        }

        /** {IMEI, MEID} of the first slot. */
        public String[] getFirstIds(int slotCount) {
            return new String[]{tm.getImei(0), tm.getMeid(0)};
        }

        /** {IMEI, MEID} of the second slot; empty on a single-slot phone. */
        public String[] getSecondIds(int slotCount) {
            return slotCount > 1 ? new String[]{tm.getImei(1), tm.getMeid(1)} : new String[]{"", ""};
        }

        /** The phone's software version. */
        public String getDetail() {
            return tm.getDeviceSoftwareVersion();
        }
    }

    public static class Network {
        private final ConnectivityManager cm;
        private final WifiManager wm;

        Network(ConnectivityManager cm, WifiManager wm) {
            this.cm = cm;
            this.wm = wm;
        }

        /** The APN of the active mobile network ("" on others). */
        @SuppressWarnings("deprecation")
        public String getApn() {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info == null || info.getExtraInfo() == null ? "" : info.getExtraInfo();
        }

        @SuppressWarnings("deprecation")
        public String getBssid() {
            WifiInfo info = wm.getConnectionInfo();
            return info == null || info.getBSSID() == null ? "" : info.getBSSID();
        }

        @SuppressWarnings("deprecation")
        public String getSsid() {
            WifiInfo info = wm.getConnectionInfo();
            return info == null || info.getSSID() == null ? "" : info.getSSID();
        }
    }
}
