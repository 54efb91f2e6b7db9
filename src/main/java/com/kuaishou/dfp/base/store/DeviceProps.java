/*
 * Reads build, display, VM, kernel, memory and storage values from the Build class, system
 * properties, /proc files and platform services. Each method stands alone, keeps no state and
 * returns its reading as a string. Where a file can't be read, the reading falls back to ""
 * through DfpHelper.readFile.
 */
package com.kuaishou.dfp.base.store;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;

import com.kuaishou.dfp.base.util.AppUtils;
import com.kuaishou.dfp.core.DfpHelper;

/**
 * Build, screen, runtime and storage readings of the fingerprint SDK, used where the engine reports none.
 */
public class DeviceProps {
    /**
     * SUPPORTED_ABIS is ordered by preference, so index 0 is the primary ABI; an empty array gives
     * "".
     */
    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getProductCode() {
        return Build.PRODUCT;
    }

    /** This process's name. */
    public static String getPkgName() {
        // Passing this process's own id lets AppUtils use Application.getProcessName() on API 28
        // and up, and fall back to /proc/<pid>/cmdline otherwise; "" when both fail.
        return AppUtils.getProcessName(Process.myPid());
    }

    public static String getDensity() {
        // Resources.getSystem() gives the system's display metrics rather than this app's, and the
        // screen size readings below use the same source.
        return String.valueOf(Resources.getSystem().getDisplayMetrics().densityDpi);
    }

    public static String getUa() {
        return System.getProperty("http.agent", "");
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getOsName() {
        return System.getProperty("os.name", "");
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** The "Features" line of /proc/cpuinfo. */
    public static String getCpuFeature() {
        // An unreadable file comes back as "", which splits into one empty line, so the loop finds
        // nothing and returns "". Only the first "Features" line counts: "Features : fp asimd"
        // gives "fp asimd".
        for (String line : DfpHelper.readFile("/proc/cpuinfo").split("\n")) {
            if (line.startsWith("Features")) {
                // With no ':' on the line, indexOf gives -1 and substring(0) keeps the whole line.
                return line.substring(line.indexOf(':') + 1).trim();
            }
        }
        return "";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getScreenWidth() {
        return String.valueOf(Resources.getSystem().getDisplayMetrics().widthPixels);
    }

    public static String getScreenHeight() {
        return String.valueOf(Resources.getSystem().getDisplayMetrics().heightPixels);
    }

    public static String getExtraProp() {
        return Build.DISPLAY;
    }

    @SuppressWarnings("deprecation")
    public static String getSerialFallback(Context context) {
        return Build.SERIAL;
    }

    public static String getKernelVersion() {
        return System.getProperty("os.version", "");
    }

    public static String getBootId() {
        // trim drops the file's trailing newline; an unreadable file gives "".
        return DfpHelper.readFile("/proc/sys/kernel/random/boot_id").trim();
    }

    /** VM name and version. */
    public static String getSystemDetail() {
        // With both properties unset, the result is a single space.
        return System.getProperty("java.vm.name", "") + " " + System.getProperty("java.vm.version", "");
    }

    /** Model and SDK level, for the trace report. */
    public static String getSummary() {
        return Build.MODEL + "/" + Build.VERSION.SDK_INT;
    }

    /** "package/versionCode/firstInstallTime/lastUpdateTime" of this app. */
    public static String getPackageDetail(Context context) throws Exception {
        // An unknown package makes getPackageInfo throw, and the declared Exception passes that to
        // the caller.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return info.packageName + "/" + info.versionCode + "/" + info.firstInstallTime + "/" + info.lastUpdateTime;
    }

    /** "processors/maxMemory/totalMemory" of this VM. */
    public static String getRuntimeDetail(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // maxMemory is the heap limit and totalMemory the heap reserved so far, so the second
        // value is never below the third.
        return runtime.availableProcessors() + "/" + runtime.maxMemory() + "/" + runtime.totalMemory();
    }

    /** "totalMem/availMem" of the device. */
    public static String getResourceDetail(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // ActivityManager fills the MemoryInfo in place; both values are bytes.
        return info.totalMem + "/" + info.availMem;
    }

    /** "total/available" bytes of the data partition. */
    public static String getStorageDetail(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The products are long, so large partitions can't overflow: 1,000,000 blocks of 4096
        // bytes gives 4,096,000,000, past the int range.
        return stat.getBlockCountLong() * stat.getBlockSizeLong() + "/" + stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
