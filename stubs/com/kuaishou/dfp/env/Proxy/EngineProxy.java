// Stand-in for the fingerprint SDK's native engine (com.kuaishou.dfp.env.Proxy.EngineProxy over a native library that
// is outside code and not available here). Each reading answers what this device really reports through the files,
// properties and services Java can read; where the device reports nothing the answer is "".
package com.kuaishou.dfp.env.Proxy;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class EngineProxy {
    private static volatile EngineProxy sInstance;
    private final Context context;

    private EngineProxy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static EngineProxy getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EngineProxy.class) {
                if (sInstance == null) {
                    sInstance = new EngineProxy(context);
                }
            }
        }
        return sInstance;
    }

    /** The environment as JSON; "uname" is the kernel's name, release and machine. */
    public String bqp() {
        try {
            return new JSONObject().put("uname", System.getProperty("os.name", "") + " " + System.getProperty("os.version", "")
                    + " " + System.getProperty("os.arch", "")).toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /** CPU and SIM as JSON: "0" the CPU hardware name, "1" the SIM operator code, "2" the operator name. */
    public String crtt() {
        try {
            String hardware = "";
            for (String line : read("/proc/cpuinfo").split("\n")) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    hardware = line.substring(line.indexOf(':') + 1).trim();
                    break;
                }
            }
            return new JSONObject().put("0", hardware).put("1", prop("gsm.sim.operator.numeric"))
                    .put("2", prop("gsm.operator.alpha")).toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /** The su binaries found, comma-separated. */
    public String ksdgt() {
        StringBuilder found = new StringBuilder();
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                found.append(dir).append("su,");
            }
        }
        return found.toString();
    }

    /** Kernel facts as JSON: "0" the kernel version line, "1" the SELinux enforce state. */
    public String kskz() {
        try {
            return new JSONObject().put("0", read("/proc/version").trim()).put("1", read("/sys/fs/selinux/enforce").trim()).toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /** The files in the shell's temporary directory, comma-separated. */
    public String kxtmp() {
        String[] names = new File("/data/local/tmp").list();
        if (names == null) {
            return "";
        }
        StringBuilder list = new StringBuilder();
        for (String name : names) {
            list.append(name).append(',');
        }
        return list.toString();
    }

    /** The id of the process tracing this one; "" when none traces it. */
    public String ndxp() {
        for (String line : read("/proc/self/status").split("\n")) {
            if (line.startsWith("TracerPid:")) {
                String pid = line.substring("TracerPid:".length()).trim();
                return "0".equals(pid) ? "" : pid;
            }
        }
        return "";
    }

    /** The hardware ids as JSON: "1" the serial number the system reports ("" when hidden). */
    public String nzz(String key) {
        try {
            return new JSONObject().put("1", prop("ro.serialno")).toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /** The class of the app's package manager (another class than the platform's means it is proxied). */
    public String pmsh() {
        return context.getPackageManager().getClass().getName();
    }

    /** The first line of this process's control groups. */
    public String qkdc() {
        String text = read("/proc/self/cgroup");
        int end = text.indexOf('\n');
        return end < 0 ? text : text.substring(0, end);
    }

    private static String prop(String name) {
        try {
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
            return out.toString("UTF-8");
        } catch (Throwable e) {
            return "";
        }
    }
}
