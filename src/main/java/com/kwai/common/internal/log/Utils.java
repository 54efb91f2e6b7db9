package com.kwai.common.internal.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Small helpers of the tracers: level bits and the current process name.
 */
final class Utils {

    private Utils() {
    }

    /**
     * True when every bit of level is set in traceLevel, e.g. has(31, 4) is true, has(3, 4) is false.
     */
    static boolean has(int traceLevel, int level) {
        return (traceLevel & level) == level;
    }

    /**
     * The name of the process this code runs in, or "" when the system does not list it.
     */
    static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return "";
    }
}
