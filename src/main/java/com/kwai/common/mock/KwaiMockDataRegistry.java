package com.kwai.common.mock;

import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.IUser;

/**
 * Puts the mock account plug-in (login, user info and certification against the SDK's own server)
 * in place when no user plug-in is there when it runs.
 */
public class KwaiMockDataRegistry {

    private KwaiMockDataRegistry() {
    }

    public static void inject() {
        if (PluginsManager.getInstance().getPluginInstance(IUser.class) == null) {
            PluginsManager.getInstance().addPlugin(new KwaiMockUser());
        }
    }
}
