/*
 * Gives every ActivityLifeCycleListener callback an empty body, so a subclass extends it and
 * overrides only the lifecycle, result, intent, configuration or permission calls it reacts to. A
 * call it leaves alone returns at once with no side effect.
 */
package com.kwai.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * ActivityLifeCycleListener that does nothing, so a listener overrides only the calls it needs.
 */
public class ActivityLifeCycleListenerImpl implements ActivityLifeCycleListener {
    /**
     * A subclass that overrides this without calling super loses nothing, since the body is empty.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
