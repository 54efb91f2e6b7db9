package com.kwai.common.internal.report;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.IOUtils;

import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * The crash of the last run: the uncaught-exception handler saves it (saveCrash) before the process
 * dies, and the next start reports it once as "allin_sdk_crash" (reportLashCrash).
 */
public class KwaiGameSDKReport {
    private static final String TAG = "KwaiGameSDKReport";
    private static final String CRASH_FILE = "allin_last_crash.txt";

    private static File crashFile() {
        return GlobalData.getContext() == null ? null : new File(GlobalData.getContext().getFilesDir(), CRASH_FILE);
    }

    /** Keeps the crash for the next start; called on the crashing thread. */
    public static void saveCrash(Thread thread, Throwable throwable) {
        File file = crashFile();
        if (file != null) {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            IOUtils.write(file.getPath(), System.currentTimeMillis() + "\n"
                    + (thread == null ? "" : thread.getName()) + "\n" + trace, false);
        }
    }

    /** Reports the crash saved by the last run, if any, and forgets it. */
    public static void reportLashCrash() {
        File file = crashFile();
        if (file == null || !file.exists()) {
            return;
        }
        try {
            String[] parts = IOUtils.readAll(new FileReader(file)).split("\n", 3);
            Map<String, String> params = new HashMap<>();
            params.put("crash_time", parts[0]);
            params.put("thread", parts.length > 1 ? parts[1] : "");
            params.put("stack_trace", parts.length > 2 ? parts[2] : "");
            SDKReport.report("allin_sdk_crash", params);
        } catch (Exception e) {
            Flog.e(TAG, "report crash: " + e.getMessage());
        }
        file.delete();
    }
}
