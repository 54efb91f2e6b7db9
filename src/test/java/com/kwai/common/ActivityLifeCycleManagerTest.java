package com.kwai.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.internal.event.KwaiEventHandler;
import com.kwai.common.internal.event.event.App2HomeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class ActivityLifeCycleManagerTest {

    /** Records what reaches the SDK's activity listeners. */
    private static class Recorder extends ActivityLifeCycleListenerImpl {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            calls.add("result " + requestCode + " " + resultCode + " " + data.getAction());
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            calls.add("newIntent " + intent.getAction());
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            calls.add("permissions " + requestCode + " " + permissions[0]);
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            calls.add("configuration " + newConfig.orientation);
        }

        @Override
        public void onRestart(Activity activity) {
            calls.add("restart");
        }

        @Override
        public void onPause(Activity activity) {
            calls.add("pause");
        }

        @Override
        public void onResume(Activity activity) {
            calls.add("resume");
        }
    }

    @Test
    public void gameActivityForwardsItsLifecycleAndResults() {
        Activity game = GameHost.launch();
        Recorder recorder = new Recorder();
        GlobalData.addActivityLifeCycleListener(recorder);

        ReflectionHelpers.callInstanceMethod(game, "onActivityResult", ClassParameter.from(int.class, 7),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent("done")));
        ReflectionHelpers.callInstanceMethod(game, "onNewIntent", ClassParameter.from(Intent.class, new Intent("again")));
        game.onRequestPermissionsResult(9, new String[]{"android.permission.CAMERA"}, new int[]{0});
        Configuration portrait = new Configuration(game.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        game.onConfigurationChanged(portrait);
        ReflectionHelpers.callInstanceMethod(game, "onPause");
        ReflectionHelpers.callInstanceMethod(game, "onRestart");
        ReflectionHelpers.callInstanceMethod(game, "onResume");

        assertEquals("[result 7 -1 done, newIntent again, permissions 9 android.permission.CAMERA, configuration 1, "
                + "pause, restart, resume]", recorder.calls.toString());
    }

    private static class Home extends KwaiEventHandler implements App2HomeEvent {
        final List<String> moves = new ArrayList<>();

        @Override
        public void foreground() {
            moves.add("foreground");
        }

        @Override
        public void background() {
            moves.add("background");
        }
    }

    @Test
    public void reportsTheRunningActivityAndPostsForegroundAndBackground() {
        Activity game = GameHost.launch();
        assertSame(game, ActivityLifeCycleManager.getInstance().getCurrentShowActivity());
        assertSame(game, ActivityLifeCycleManager.getInstance().getLastActivity());

        Home home = new Home();
        home.register();
        ActivityLifeCycleManager manager = ActivityLifeCycleManager.getInstance();
        // the splash has finished: Android stops it, then the game goes home and comes back
        for (Activity activity : new ArrayList<>(ReflectionHelpers.<List<Activity>>getField(manager, "activityList"))) {
            if (activity != game) {
                ReflectionHelpers.callInstanceMethod(activity, "onStop");
            }
        }
        ReflectionHelpers.callInstanceMethod(game, "onPause");
        ReflectionHelpers.callInstanceMethod(game, "onStop");
        ReflectionHelpers.callInstanceMethod(game, "onStart");
        ReflectionHelpers.callInstanceMethod(game, "onResume");
        assertSame(game, manager.getCurrentShowActivity());
        // home again, and a newly created activity brings the app back
        ReflectionHelpers.callInstanceMethod(game, "onPause");
        ReflectionHelpers.callInstanceMethod(game, "onStop");
        Robolectric.buildActivity(Activity.class).setup();
        home.unregister();

        assertEquals("[background, foreground, background, foreground]", home.moves.toString());
    }

    @Test
    public void exitAppAlsoFinishesActivitiesStoppedUnderAnother() {
        Activity game = GameHost.launch();
        // a page opens over the game, and Android stops the game
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.callInstanceMethod(game, "onPause");
        ReflectionHelpers.callInstanceMethod(game, "onStop");

        ActivityLifeCycleManager.getInstance().exitApp();
        assertTrue(page.isFinishing());
        assertTrue(game.isFinishing());
    }
}
