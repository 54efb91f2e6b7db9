/*
 * Checks that LocalServerTimeManager takes the server time from the first initServerTime call and
 * ignores later ones. It also checks that, after the in-memory value is cleared, init(app)
 * recovers a time within a minute of the first answer from what it saved.
 */
package com.kwai.opensdk.allin.internal;

import android.app.Application;

import com.kwai.allin.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class LocalServerTimeManagerTest {

    @Test
    public void serverTimeComesFromTheFirstAnswerAndTheSavedOneInTheNextProcess() {
        Application app = RuntimeEnvironment.getApplication();
        LocalServerTimeManager manager = LocalServerTimeManager.getInstance();
        // Before any server answer, getServerTime(true) returns 0.
        assertEquals(0, manager.getServerTime(true));

        long hourAhead = System.currentTimeMillis() + 3600_000L;
        manager.initServerTime(app, hourAhead);
        // This second answer of 5 ms is ignored: if it replaced the first, the time read next
        // would be near 5 and not an hour ahead.
        manager.initServerTime(app, 5L);
        // The 60,000 ms tolerance leaves room for the time that passes between calls; the expected
        // value is one hour, 3,600,000 ms, ahead of the clock.
        assertTrue(Math.abs(manager.getServerTime(true) - hourAhead) < 60_000L);

        // the next process has no answer yet: the saved snapshot still agrees with the clock
        ReflectionHelpers.setField(manager, "initServerTime", null);
        manager.init(app);
        assertTrue(Math.abs(manager.getServerTime(false) - hourAhead) < 60_000L);
    }
}
