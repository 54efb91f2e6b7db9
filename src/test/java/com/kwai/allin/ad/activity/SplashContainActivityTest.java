/*
 * Builds SplashContainActivity directly through Robolectric. Without a prior game launch it
 * finishes during setup. After GameHost.launch has stored the screen data, it stays open with a
 * content view and finishes itself once the main looper has run for 10 s.
 */
package com.kwai.allin.ad.activity;

import android.os.Looper;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class SplashContainActivityTest {

    @Test
    public void withoutAStoredScreenConfigTheContainerClosesAtOnce() {
        SplashContainActivity container = Robolectric.buildActivity(SplashContainActivity.class).setup().get();
        assertTrue(container.isFinishing());
    }

    @Test
    public void theContainerOpensOnceTheGameStoredItsScreenAndClosesItselfAfterTenSeconds() {
        // the game activity's start stores its orientation and screen size
        GameHost.launch();
        SplashContainActivity container = Robolectric.buildActivity(SplashContainActivity.class).setup().get();
        assertFalse(container.isFinishing());
        assertNotNull(container.getContentView());

        // Advances the main looper's clock by 10 s, which runs every delayed post due by then,
        // including the container's self-close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(container.isFinishing());
    }
}
