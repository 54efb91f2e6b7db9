/*
 * Answers each device-info name with a string read on demand from build constants, system
 * services, settings, /proc and /sys files and the app's own package data. Most readings that can
 * fail on a missing permission, method or service catch the failure and answer null; the others
 * call their service directly. The risk checks answer "1" or "0", and list readings join their
 * items with commas. The only state kept between calls is a generated guid and the first-start
 * time, stored in a private preferences file, plus a process-wide static that marks the first
 * start.
 */
package com.base.deviceutils.helper;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;

import com.base.deviceutils.BaseDevice;
import com.kuaishou.romid.inlet.IdCallBack;
import com.kuaishou.romid.inlet.OaHelper;
import com.kuaishou.romid.providers.KIdSupplier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The device info's readings, one per name that {@code BaseDevice} answers. Each reads what the device reports now;
 * a reading that needs a permission the app lacks, or a service the device does not have, answers null ("unknown").
 */
public class DeviceUtilIm {
    /**
     * Holds the generated guid and the first-start time; this is a different file from the one
     * SPUtils uses.
     */
    private static final String PREFS = "base_device_state";
    /**
     * Shared by getIsRoot and getfile, so both check the same set of places.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/vendor/bin/su", "/data/local/bin/su"};
    /**
     * Written only by getFts, and only in the process that first stores the start time; it stays 0
     * in every later process, which is how isFirst tells runs apart. It is volatile, so a write on
     * one thread is seen on others.
     */
    private static volatile long sFirstStartOfProcess = 0L;
    private final Context context;

    public DeviceUtilIm(Context context) {
        this.context = context;
    }

    // ---- build ----

    public String getAndroId() {
        // Read through the content resolver on every call; nothing is cached.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getBoard() {
        return Build.BOARD;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getHost() {
        return Build.HOST;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDisplayName() {
        return Build.DISPLAY;
    }

    public String getOsVer() {
        return Build.VERSION.RELEASE;
    }

    public String getOs() {
        return "android";
    }

    public String getBuildIt() {
        return Build.VERSION.INCREMENTAL;
    }

    public String getCodeName() {
        return Build.VERSION.CODENAME;
    }

    public String getModle() {
        return Build.MODEL;
    }

    public String getOsApi() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getBid() {
        return Build.ID;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public String getFinger() {
        return Build.FINGERPRINT;
    }

    public String getHard() {
        return Build.HARDWARE;
    }

    public String getRadio() {
        // Can be null when the radio version is not available.
        return Build.getRadioVersion();
    }

    /** The baseband version property. */
    public String getBand() {
        // Goes through prop, so an unreadable property answers "" rather than null.
        return prop("gsm.version.baseband");
    }

    public String getBuildTime() {
        return String.valueOf(Build.TIME);
    }

    @SuppressWarnings("deprecation")
    public String getSerial() {
        // On newer releases apps without privileged access get a placeholder here instead of the
        // real serial.
        return Build.SERIAL;
    }

    public String getKernelVersion() {
        return System.getProperty("os.version");
    }

    public String getUserAgent() {
        // Null when the runtime has no such property set.
        return System.getProperty("http.agent");
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public String getLang() {
        return Locale.getDefault().toString();
    }

    // ---- hardware ----

    public String getSensors() {
        // Names are joined in the order the manager lists them; a device with no sensors gives "".
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<String> names = new ArrayList<>();
        for (Sensor sensor : sm.getSensorList(Sensor.TYPE_ALL)) {
            names.add(sensor.getName());
        }
        return TextUtils.join(",", names);
    }

    /**
     * Returns the characteristics of the first id in the camera list, or null when there is none;
     * the zoom, flash, pixel and aperture readings all describe this one camera. It throws when
     * the service fails, and its callers catch that.
     */
    private CameraCharacteristics camera() throws Exception {
        CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String[] ids = cm.getCameraIdList();
        return ids.length == 0 ? null : cm.getCameraCharacteristics(ids[0]);
    }

    public String getCamcnt() {
        try {
            // Counts ids without opening any camera; a failure answers null rather than "0".
            return String.valueOf(((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).getCameraIdList().length);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Largest digital zoom of the first camera. */
    public String getCamzoom() {
        try {
            CameraCharacteristics c = camera();
            // When the key is missing, c.get gives null and String.valueOf turns it into the text
            // "null", not a null result.
            return c == null ? null : String.valueOf(c.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM));
        } catch (Throwable e) {
            return null;
        }
    }

    /** Whether the first camera has a flash. */
    public String getCamLight() {
        try {
            CameraCharacteristics c = camera();
            // As with zoom, a missing key gives the text "null".
            return c == null ? null : String.valueOf(c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE));
        } catch (Throwable e) {
            return null;
        }
    }

    /** Pixel array size of the first camera. */
    public String getCampx() {
        try {
            CameraCharacteristics c = camera();
            Size size = c == null ? null : c.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
            // Size prints as width x height, e.g. "4000x3000".
            return size == null ? null : size.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    /** Apertures of the first camera. */
    public String getCampa() {
        try {
            CameraCharacteristics c = camera();
            // F-numbers the lens supports, e.g. {1.8, 2.4} becomes "1.8,2.4".
            float[] apertures = c == null ? null : c.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
            if (apertures == null) {
                return null;
            }
            List<String> values = new ArrayList<>();
            for (float a : apertures) {
                values.add(String.valueOf(a));
            }
            return TextUtils.join(",", values);
        } catch (Throwable e) {
            return null;
        }
    }

    public String getDensityInfo() {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /** Screen diagonal in inches. */
    public String getScreenPhysicSize() {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        // Pixels divided by physical dots per inch give inches per side, e.g. 1080 px at 400 xdpi
        // is 2.7 in and 2400 px at 400 ydpi is 6.0 in; sqrt(7.29 + 36) = 6.58, printed "6.6".
        // Locale.US keeps the decimal point a dot.
        double w = m.widthPixels / m.xdpi;
        double h = m.heightPixels / m.ydpi;
        return String.format(Locale.US, "%.1f", Math.sqrt(w * w + h * h));
    }

    public String getCPUInfo() {
        // ARM kernels print a "Hardware" line and x86 ones "model name"; whichever of the two
        // appears first in the file wins.
        return cpuInfo("Hardware", "model name");
    }

    /** The CPU vendor ("cpuVendor"): the implementer or vendor line of /proc/cpuinfo. */
    public String getBsCPUInfo(String name) {
        // Any other name answers null.
        return "cpuVendor".equals(name) ? cpuInfo("CPU implementer", "vendor_id") : null;
    }

    private static String cpuInfo(String... keys) {
        // An unreadable file reads as "", which has no matching line, so the result is null.
        for (String line : read("/proc/cpuinfo").split("\n")) {
            for (String key : keys) {
                if (line.startsWith(key)) {
                    // Keys match as line prefixes, and the value is whatever follows the first
                    // colon, trimmed: "key\t: value" gives "value".
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        }
        return null;
    }

    public String getCPU_ABIS() {
        // ABIs in the platform's order of preference.
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public String getCpuCount() {
        // Counts the processors available to the VM now, which can be fewer than the cores present
        // when some are offline.
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    /** Highest frequency (kHz) of the first core. */
    public String getCpuFreq() {
        // Trimmed because the file ends in a newline; an unreadable file gives "" rather than
        // null.
        return read("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").trim();
    }

    public String getBrightness() {
        // The default of -1 marks a missing setting so that it maps to null; otherwise the raw
        // setting value is returned.
        int value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
        return value < 0 ? null : String.valueOf(value);
    }

    public String getOrientation() {
        // Anything that is not landscape, including an undefined orientation, is reported as
        // portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    // ---- memory and storage ----

    private ActivityManager.MemoryInfo memory() {
        // A fresh MemoryInfo is filled on each call, so the free and total readings can come from
        // different moments.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public String getAvailableSM() {
        return String.valueOf(memory().availMem);
    }

    public String getTotalMemory() {
        return String.valueOf(memory().totalMem);
    }

    public String getAvailableSystem() {
        // StatFs on the data partition; both storage readings are in bytes.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getAvailableBytes());
    }

    public String getTotalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getTotalBytes());
    }

    /** Free bytes of shared storage, null when it is not mounted. */
    public String getSdMemory() {
        // An unmounted or read-only card answers null instead of a size.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return String.valueOf(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
    }

    // ---- battery ----

    private Intent battery() {
        // Registering a null receiver for this sticky broadcast returns its last value without
        // subscribing, so nothing has to be unregistered; it is null when no such broadcast has
        // been sent.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public String getBatteryLevel() {
        Intent b = battery();
        if (b == null) {
            return null;
        }
        int level = b.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = b.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Same scaling as BatterReciever, e.g. 45 of 50 gives "90", but an unknown level or a
        // scale of zero or less gives null here instead of "".
        return level < 0 || scale <= 0 ? null : String.valueOf(level * 100 / scale);
    }

    public String getBatteryTemp() {
        Intent b = battery();
        // Tenths of a degree: 312 gives "31.2", and a missing extra gives "0.0".
        return b == null ? null : String.valueOf(b.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f);
    }

    public String getBatteryHealt() {
        Intent b = battery();
        // Health as BatteryManager's numeric constant, written as text.
        return b == null ? null : String.valueOf(b.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN));
    }

    // ---- phone and network ----

    private TelephonyManager tm() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The IMEI; null without the permission. */
    public String getDeviceId() {
        try {
            // Throwable is caught so that a missing permission and a release without getImei both
            // answer null.
            return tm().getImei();
        } catch (Throwable e) {
            return null;
        }
    }

    public String getICCID() {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // Only SIM slot 0 is read; with no SIM in that slot the answer is null.
            SubscriptionInfo info = sm.getActiveSubscriptionInfoForSimSlotIndex(0);
            return info == null ? null : info.getIccId();
        } catch (Throwable e) {
            return null;
        }
    }

    public String getCellId() {
        try {
            List<CellInfo> cells = tm().getAllCellInfo();
            // The first entry's whole toString text is returned, not a bare id; a null or empty
            // list gives null.
            return cells == null || cells.isEmpty() ? null : String.valueOf(cells.get(0));
        } catch (Throwable e) {
            return null;
        }
    }

    public String getSimOperator() {
        return tm().getSimOperatorName();
    }

    public String getSimState() {
        // One of TelephonyManager's SIM_STATE constants, as text.
        return String.valueOf(tm().getSimState());
    }

    public String getSimCountryIso() {
        return tm().getSimCountryIso();
    }

    public String getMcc() {
        String op = tm().getNetworkOperator();
        // The network operator is the MCC followed by the MNC; "12345" gives "123", and a value
        // shorter than three characters gives null.
        return op == null || op.length() < 3 ? null : op.substring(0, 3);
    }

    public String getMnc() {
        String op = tm().getNetworkOperator();
        // The MNC is everything after the third character, since it can be two or three digits:
        // "12345" gives "45". Exactly three characters gives null.
        return op == null || op.length() <= 3 ? null : op.substring(3);
    }

    /** "wifi", "mobile" or "none". */
    public String getNetworkType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private WifiInfo wifiInfo() {
        // The Wi-Fi manager is looked up through the application context.
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    public String getSsid() {
        WifiInfo info = wifiInfo();
        // The SSID comes back wrapped in double quotes when it is a readable name.
        return info == null ? null : info.getSSID();
    }

    public String getBssid() {
        WifiInfo info = wifiInfo();
        return info == null ? null : info.getBSSID();
    }

    /** The names of the Wi-Fi networks around; null without the permission. */
    public String getWifiList() {
        try {
            List<String> names = new ArrayList<>();
            // Uses the results of the last scan and starts no new one; a name repeats once per
            // access point, and hidden networks add empty entries.
            for (ScanResult r : ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getScanResults()) {
                names.add(r.SSID);
            }
            return TextUtils.join(",", names);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The Wi-Fi interface's hardware address. */
    public String getWifiMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // Null when there is no wlan0 interface or its address is not exposed.
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            for (byte b : mac) {
                // Each byte is masked to 0..255 before formatting, so (byte) -86 prints as "aa"
                // and not as a negative number; a colon goes before every byte but the first.
                text.append(text.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
            }
            return text.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    @SuppressWarnings("MissingPermission")
    public String getBlueToothMac() {
        try {
            // Without the needed permission getAddress throws, and the catch turns that into null.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter == null ? null : adapter.getAddress();
        } catch (Throwable e) {
            return null;
        }
    }

    /** The first IPv4 address that is not a loopback one. */
    public String getLocalIp() {
        try {
            // Interfaces are walked in the order the system lists them, so which address wins
            // depends on that order; IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** "latitude,longitude" of the last known location; null without the permission or a fix. */
    @SuppressWarnings("MissingPermission")
    public String getLocation() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are asked, and the first one holding a cached fix wins; no
            // new fix is requested, so the position can be old.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null) {
                    return l.getLatitude() + "," + l.getLongitude();
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    // ---- ids ----

    /** Starts the advertising id (OAID) lookup; its answer goes to {@link BaseDevice#setOaid(String)}. */
    public String getOaid() {
        // The lookup runs asynchronously. The callback stores a non-empty id in BaseDevice, and
        // its finally block releases the supplier and the helper's latch even when no id is given
        // or reading it throws.
        OaHelper.getSingletonInstance().initSdk(context, false, new IdCallBack() {
            @Override
            public void OnSupport(boolean supported, KIdSupplier iDs) {
                try {
                    if (supported && iDs != null && !TextUtils.isEmpty(iDs.getOAID())) {
                        BaseDevice.setOaid(iDs.getOAID());
                    }
                } finally {
                    if (iDs != null) {
                        iDs.releaseService();
                    }
                    OaHelper.getSingletonInstance().releaseCountDownLatch();
                }
            }
        });
        // Returns whatever BaseDevice.oaid holds at this moment; the callback can arrive after
        // this returns, so the value may come from an earlier lookup.
        return BaseDevice.oaid;
    }

    /** The Google advertising id when the Play services' client is in the app; else null. */
    public String getGadid() {
        try {
            // The client is reached by reflection, so the app needs no compile-time dependency on
            // it. If the class is missing or the call fails, including when it is called on the
            // main thread, the answer is null.
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Throwable e) {
            return null;
        }
    }

    /** An id this app made once and keeps. */
    public String getGuid() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // "" means no id has been stored yet; the random UUID is made once and then kept, so it
        // stays the same until the app's data is cleared.
        String guid = prefs.getString("guid", "");
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    public String getUid() {
        return String.valueOf(Process.myUid());
    }

    /** The channel the app was built for: the "CHANNEL" meta-data of its manifest. */
    public String getChannelName() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? null : String.valueOf(channel);
        } catch (Throwable e) {
            return null;
        }
    }

    /** When the app first started on this device (ms since the epoch). */
    public long getFts() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // 0 means no start time has been stored yet.
        long fts = prefs.getLong("fts", 0L);
        if (fts == 0L) {
            fts = System.currentTimeMillis();
            // Marks this process as the one that stored the time, so isFirst can recognise it.
            sFirstStartOfProcess = fts;
            prefs.edit().putLong("fts", fts).apply();
        }
        return fts;
    }

    /** Whether this run is the app's first start on this device. */
    public boolean isFirst() {
        long fts = getFts();
        // On a first launch getFts stores, e.g., 1000 in both places, so this is true for the rest
        // of that process; on the next launch the stored value is 1000 but the static is 0, so it
        // is false.
        return fts == sFirstStartOfProcess;
    }

    // ---- time ----

    /** Boot time (ms since the epoch). */
    public String getBoot() {
        // The current time minus the milliseconds since boot (sleep included) gives the boot
        // moment; it can shift slightly between calls and jumps when the wall clock is changed.
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    public String getSysTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    // ---- the app ----

    private PackageInfo app(int flags) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    public String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getAppVc() {
        try {
            // Only the int versionCode is read.
            return String.valueOf(app(0).versionCode);
        } catch (Throwable e) {
            return null;
        }
    }

    public String getAppVn() {
        try {
            return app(0).versionName;
        } catch (Throwable e) {
            return null;
        }
    }

    public String getAppIT() {
        try {
            return String.valueOf(app(0).firstInstallTime);
        } catch (Throwable e) {
            return null;
        }
    }

    public String getAppPN() {
        return context.getPackageName();
    }

    /** The subject of the app's signing certificate. */
    @SuppressWarnings("deprecation")
    public String getSigndn() {
        try {
            // Only the first signing certificate is examined.
            PackageInfo info = app(PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // The signature bytes are parsed as an X.509 certificate so that the subject can be
            // read.
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(info.signatures[0].toByteArray()));
            return cert.getSubjectDN().getName();
        } catch (Throwable e) {
            return null;
        }
    }

    public String getInput() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /** The installed packages this app can see, comma-separated. */
    public String getAppList() {
        List<String> names = new ArrayList<>();
        // On newer releases, package visibility rules limit this list to the packages this app may
        // see.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return TextUtils.join(",", names);
    }

    // ---- risk ----

    public String getIsRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                // The first su file found settles the answer, and the build tags are not checked.
                return "1";
            }
        }
        // With no su file, a build signed with test keys also counts as rooted.
        return Build.TAGS != null && Build.TAGS.contains("test-keys") ? "1" : "0";
    }

    /** The su binaries found, comma-separated. */
    public String getfile() {
        List<String> found = new ArrayList<>();
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                found.add(path);
            }
        }
        return TextUtils.join(",", found);
    }

    /** Whether Xposed's bridge can be loaded in this process. */
    public String getAxposed() {
        try {
            // If the class loads, the answer is "1"; any failure, including a class that is
            // absent, gives "0".
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return "1";
        } catch (Throwable e) {
            return "0";
        }
    }

    /** Mappings of this process that belong to known hooking tools, comma-separated. */
    public String getMaps() {
        List<String> found = new ArrayList<>();
        // An unreadable map reads as "", so no line matches and the answer is "".
        for (String line : read("/proc/self/maps").split("\n")) {
            String lower = line.toLowerCase(Locale.US);
            // The match is case-insensitive and runs on the whole line.
            if (lower.contains("frida") || lower.contains("xposed") || lower.contains("substrate")) {
                // Keeps the text after the last space, which is the mapped file's path; a path
                // mapped several times appears once per mapping.
                found.add(line.substring(line.lastIndexOf(' ') + 1));
            }
        }
        return TextUtils.join(",", found);
    }

    /** "1" when the app's data directory is not its own (it runs inside another app). */
    public String getvirtual() {
        // A normal install's data directory ends in "/" plus the package, e.g.
        // "/data/user/0/com.example.app" for com.example.app gives "0".
        return context.getApplicationInfo().dataDir.endsWith("/" + context.getPackageName()) ? "0" : "1";
    }

    /** "1" when this process's name does not start with the app's package. */
    public String getvirtualProc() {
        String cmdline = read("/proc/self/cmdline").trim();
        // cmdline separates its arguments with NUL characters, and the first entry is the process
        // name; trim has already stripped trailing NULs.
        int end = cmdline.indexOf('\0');
        String name = end < 0 ? cmdline : cmdline.substring(0, end);
        // An unreadable file (an empty name) gives "0", and so does a secondary process such as
        // "com.example.app:remote".
        return name.isEmpty() || name.startsWith(context.getPackageName()) ? "0" : "1";
    }

    /** "1" when the build looks like an emulator's. */
    public String getBsEmu() {
        // Any one of these four signs is enough to report an emulator.
        boolean emu = "1".equals(prop("ro.kernel.qemu")) || Build.FINGERPRINT.startsWith("generic")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
        return emu ? "1" : "0";
    }

    public String isEnableADB() {
        // "1" when USB debugging is on; "0" when it is off or the setting is missing.
        return String.valueOf(Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0));
    }

    // ---- helpers ----

    private static String prop(String name) {
        try {
            // The hidden SystemProperties class is reached by reflection; a missing property and
            // any failure both give "".
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
            return value == null ? "" : String.valueOf(value);
        } catch (Throwable e) {
            return "";
        }
    }

    private static String read(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8; a failure to open or read gives "", so callers treat
            // an unreadable file the same as an empty one.
            return out.toString("UTF-8");
        } catch (Throwable e) {
            return "";
        }
    }
}
