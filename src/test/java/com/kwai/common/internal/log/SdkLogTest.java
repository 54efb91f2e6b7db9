/*
 * Checks the SDK's file logging after GameHost.launch: SDK lines and game lines land in separate
 * folders given by DataUtil. An uncaught exception is written to the SDK log and is later sent as
 * a crash event. Both tests read the logs through read and poll for results that arrive
 * asynchronously.
 */
package com.kwai.common.internal.log;

import android.os.Looper;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.internal.report.KwaiGameSDKReport;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.LogsRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class SdkLogTest {

    /** Everything written to the log files of a folder. */
    private static String read(File folder) throws Exception {
        StringBuilder text = new StringBuilder();
        // listFiles gives null for a missing folder; that case counts as no files and yields an
        // empty string.
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    @Test
    public void sdkAndGameLinesGoToTheirLogFiles() throws Exception {
        GameHost.launch();
        File sdk = DataUtil.getSDKLogDir(RuntimeEnvironment.getApplication());
        File game = DataUtil.getGameAppLogDir(RuntimeEnvironment.getApplication());

        Flog.e("LogTest", "sdk error line");
        Flog.d("LogTest", "sdk debug line");
        AllInSDKClient.printlnLog(ILog.LogLevel.ERROR, "LogTest", "game error line");
        // Error-level lines are expected in the files at once, without advancing time.
        assertTrue(read(sdk).contains("LogTest:sdk error line"));
        assertTrue(read(game).contains("game error line"));
        // lines below error level are written within the flush interval (10 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Polls up to 50 times at 100 ms, about 5 s, in case the write finishes on another thread.
        for (int i = 0; i < 50 && !read(sdk).contains("LogTest:sdk debug line"); i++) {
            Thread.sleep(100);
        }
        assertTrue(read(sdk).contains("LogTest:sdk debug line"));
    }

    @Test
    public void uncaughtExceptionIsLoggedAndReportedAtTheNextStart() throws Exception {
        GameHost.launch();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AUncaughtExceptionHandler);
        Thread crasher = new Thread(() -> {
            throw new IllegalStateException("boom in test");
        }, "crasher");
        crasher.start();
        // The uncaught handler runs on the crashing thread before that thread ends, so the handler
        // has finished once join returns.
        crasher.join();
        String log = read(DataUtil.getSDKLogDir(RuntimeEnvironment.getApplication()));
        assertTrue(log.contains("uncaught exception in thread crasher"));
        assertTrue(log.contains("IllegalStateException: boom in test"));

        // what the next start does
        KwaiGameSDKReport.reportLashCrash();
        JSONObject crash = null;
        // Polls the held events up to 100 times at 100 ms; if no allin_sdk_crash event arrives,
        // crash stays null and the test fails below.
        for (int i = 0; i < 100 && crash == null; i++) {
            for (JSONObject event : LogsRoutes.held()) {
                if ("allin_sdk_crash".equals(event.optString("name"))) {
                    crash = event.getJSONObject("params");
                }
            }
            Thread.sleep(100);
        }
        // The report must keep the crashing thread's name and its stack trace.
        assertEquals("crasher", crash.getString("thread"));
        assertTrue(crash.getString("stack_trace").contains("IllegalStateException: boom in test"));
    }
}
