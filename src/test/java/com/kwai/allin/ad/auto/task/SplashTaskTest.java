/*
 * Checks that a splash config stored at one start shows a splash ad at the next cold start. The
 * first launch stores the channel and slot in shared preferences, read back through AppUtil.getSP.
 * TaskManager.init then runs as app creation would, a lifecycle callback records each activity
 * created, and a second launch follows. The test reads the launcher's on-screen text, collected
 * from its view tree by text and collect, to see that the ad text shows and that it is gone after
 * 10 s of looper time.
 */
package com.kwai.allin.ad.auto.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwai.allin.AllinSplashActivity;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.config.ADConfigManagerV2;
import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class SplashTaskTest {

    @Test
    public void theSplashConfigStoredAtOneStartShowsTheSplashAdAtTheNextColdStart() throws Exception {
        // a first start stores the splash slot the server's ad config gives
        GameHost.launch();
        GameHost.settle();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("kwai", AppUtil.getSP(app, "config_splash_channel"));
        String slot = AppUtil.getSP(app, "config_splash_params");
        // a type-4 (splash) slot of the game's ad config
        assertTrue(slot, slot.startsWith(ADConfigManagerV2.getInstance().getAppId() + "-") && slot.endsWith("-4"));
        // what the next cold start runs (AProvider -> LifeUtil.onAppCreate)
        TaskManager.getInstance().init();

        final List<Activity> created = new ArrayList<>();
        // Registered before the second launch, so index 0 is the first activity that launch
        // creates.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityCreated(created));
        GameHost.launch();
        // the splash container holds the ad over the first activity (the launcher) until the ad ends
        Activity launcher = created.get(0);
        assertTrue(launcher instanceof AllinSplashActivity);
        // The ad's text names the channel and the stored slot, so it ties the shown ad to the
        // config from the first start.
        assertTrue(text(launcher).contains("kwai splash " + slot));
        // the ad ends after its show time; the container closes itself 10 s after it opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After 10 s of looper time, no text view in the launcher's window still shows the slot.
        assertFalse(text(launcher).contains(slot));
    }

    /**
     * Adds each created activity to the caller's list; every other lifecycle callback does
     * nothing.
     */
    private static final class ActivityCreated implements Application.ActivityLifecycleCallbacks {
        private final List<Activity> mCreated;

        ActivityCreated(List<Activity> created) {
            mCreated = created;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            mCreated.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Concatenates the text of every TextView under the window's decor view, one per line, in
     * depth-first order.
     */
    private static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Appends a TextView's text, then visits a ViewGroup's children in index order.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
