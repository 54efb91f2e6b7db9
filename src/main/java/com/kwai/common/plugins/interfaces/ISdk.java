package com.kwai.common.plugins.interfaces;

import android.app.Application;

import com.kwai.common.AllInExitListener;

/**
 * The channel plug-in: the channel's name and SDK version, its start (with the application, then
 * with an activity at SDK init) and its exit.
 */
public interface ISdk {
    void initSDK(Application application);

    void onInit();

    String getChannel();

    String getVersion();

    /**
     * @return true when the channel shows its own exit (and answers the listener itself)
     */
    boolean onExit(AllInExitListener listener);

    /**
     * @return true when the SDK, not the channel, hosts the anti-addiction
     */
    boolean needHostingAddictionByAllIn();
}
