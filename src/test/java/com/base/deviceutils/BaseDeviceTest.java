/*
 * Exercises the device-info helper on Robolectric. Each test inits it with the application,
 * optionally sends a battery broadcast and stores extra values, then asks for named or all values
 * through the async callback. The tests check which gathered values come back, that stored values
 * come back with them, and that a null or empty name list fails with the NULL code.
 */
package com.base.deviceutils;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;

import com.base.deviceutils.exception.ExceptionUtils;
import com.base.deviceutils.interfaces.BaseDeviceCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Nothing in the program starts the device-info helper: it is tested through its public calls, on a plain Application.
 */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class BaseDeviceTest {

    /** Asks for the names (all when none) and runs the main looper until the answer comes (up to 10 s). */
    private static Map<String, String> ask(String... names) throws InterruptedException {
        // One-slot array the callback can write: it ends up holding the info map on success or the
        // Integer code on error.
        final Object[] answer = new Object[1];
        BaseDeviceCallBack callBack = new BaseDeviceCallBack() {
            @Override
            public void success(int code, Map<String, String> info) {
                answer[0] = info;
            }

            @Override
            public void error(int code, int detail) {
                answer[0] = code;
            }
        };
        // No names uses the overload without a name list, which asks for every value.
        if (names.length == 0) {
            BaseDevice.getInstance().getDeviceInfoAsync(callBack);
        } else {
            BaseDevice.getInstance().getDeviceInfoAsync(callBack, names);
        }
        // Each round advances the paused main looper 50 ms and sleeps 50 ms; 200 rounds give about
        // 10 s.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertNotNull("no answer", answer[0]);
        @SuppressWarnings("unchecked")
        Map<String, String> info = (Map<String, String>) answer[0];
        return info;
    }

    @Test
    public void answersWhatItGathersWithTheBatteryAndTheStoredValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseDevice.getInstance().init(app);
        // Level 21 of a scale of 50 is 42 percent, which is why bat_level is expected to be "42".
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 21)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        BaseDevice.getInstance().setValue("game_uid", "u1");
        BaseDevice.getInstance().setValues(Collections.singletonMap("server", "s1"));

        // Only brand and model are asked for, yet battery and stored values are expected in the
        // answer too.
        Map<String, String> info = ask("brand", "model");
        assertEquals(Build.BRAND, info.get("brand"));
        assertEquals(Build.MODEL, info.get("model"));
        assertEquals("42", info.get("bat_level"));
        assertEquals("u1", info.get("game_uid"));
        assertEquals("s1", info.get("server"));
        // every value it gathers
        Map<String, String> all = ask();
        // Asking for everything must include cpu_count, equal to the processors the runtime
        // reports.
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), all.get("cpu_count"));
        assertEquals("u1", all.get("game_uid"));
    }

    @Test
    public void oneNameIsAnsweredAloneAndNoNamesIsAnError() throws Exception {
        BaseDevice.getInstance().init(RuntimeEnvironment.getApplication());
        BaseDevice.getInstance().setValue("game_uid", "u1");
        // One name must give a map with exactly that key, without the stored game_uid that two
        // names bring back.
        assertEquals(Collections.singletonMap("model", Build.MODEL), ask("model"));
        // Both a null array and an empty array are passed straight through as the varargs
        // argument.
        for (String[] none : new String[][] {null, {}}) {
            final int[] error = new int[1];
            BaseDevice.getInstance().getDeviceInfoAsync(new BaseDeviceCallBack() {
                @Override
                public void success(int code, Map<String, String> info) {
                }

                @Override
                public void error(int code, int detail) {
                    error[0] = code;
                }
            }, none);
            // Checked right after the call with no looper wait, so the error must be delivered
            // synchronously.
            assertEquals(ExceptionUtils.NULL.getExecptionCode(), error[0]);
        }
    }
}
