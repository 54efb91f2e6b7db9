package com.kwai.common;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Receives the Application lifecycle that the SDK client forwards to registered proxies.
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Application application);

    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
