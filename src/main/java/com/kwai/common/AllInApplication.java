/*
 * Forwards the application's lifecycle callbacks to AllInSDKClient, each after the framework's own
 * handling.
 */
package com.kwai.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.kwai.opensdk.allin.client.AllInSDKClient;

/**
 * 将Application生命周期转发给AllInSDKClient
 */
public class AllInApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AllInSDKClient.onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Passes this application rather than the base context, once the base context is attached.
        AllInSDKClient.onAppAttachBaseContext(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, never on a production
        // device.
        AllInSDKClient.onAppTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AllInSDKClient.onAppConfigurationChanged(newConfig);
    }
}
