package com.kwai.common.plugins;

import com.kwai.common.GlobalData;

/**
 * Loads the SDK's plug-in data (allin_plugin_config.xml) once the application context is known,
 * so that the plug-ins exist before the application's onCreate reaches them.
 */
public class SdkDataLoader {
    private SdkDataLoader() {
    }

    public static void init() {
        PluginsManager.getInstance().init(GlobalData.getContext());
    }
}
