package com.kwai.common.plugins.interfaces;

import android.app.Application;

/**
 * A general plug-in (ads, renewal, ...): told when the application is created and when the SDK
 * is initialised with an activity.
 */
public interface IPlugin {
    void onAppCreate(Application application);

    void onInitWithActivity();

    boolean isRuning();
}
