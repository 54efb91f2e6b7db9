package com.kwai.opensdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.plugins.interfaces.ISdk;

/**
 * Finishes an init that waited for the init permissions: message 100 (the permission result)
 * starts the channel plug-in and tells the other plug-ins, as init does when no request is needed.
 */
class PermissionHandler extends Handler {
    static final int MSG_INIT_PERMISSION_RESULT = 100;
    final AllInSdkClient owner;

    PermissionHandler(AllInSdkClient client, Looper looper) {
        super(looper);
        owner = client;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_INIT_PERMISSION_RESULT) {
            return;
        }
        Flog.d("permission", "init permission result");
        ISdk sdkPlugin = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        if (sdkPlugin != null) {
            sdkPlugin.onInit();
        }
        for (IPlugin plugin : PluginsManager.getInstance().getPluginList(IPlugin.class)) {
            plugin.onInitWithActivity();
        }
    }
}
