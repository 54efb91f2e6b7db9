/*
 * Checks how PluginsManager builds its plug-ins from its configuration and how lookups by
 * interface answer. A single lookup returns one instance for an interface. A list lookup returns
 * every instance assignable to the given type. A plug-in added at run time is found by its
 * interface like the configured ones.
 */
package com.kwai.common.plugins;

import com.kwai.allin.ad.AdImpl;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.interfaces.IUpgrade;
import com.kwai.common.internal.upgrade.ApkUpgradePlugin;
import com.kwai.sdk.BiliSDK;
import com.kwai.sdk.allin.log.KLogImpl;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class PluginsManagerTest {

    @Test
    public void pluginsComeFromTheConfigFileByInterfaceAndKeepTheirSingletons() {
        PluginsManager plugins = PluginsManager.getInstance();
        // a class with getInstance() is taken through it: the channel plug-in is the channel's own singleton
        assertSame(BiliSDK.getInstance(), plugins.getPluginInstance(ISdk.class));
        // Upgrade and log plug-ins are checked only by type, since they are not taken from a
        // singleton the test can reach.
        assertTrue(plugins.getPluginInstance(IUpgrade.class) instanceof ApkUpgradePlugin);
        assertTrue(plugins.getPluginInstance(ILog.class) instanceof KLogImpl);
        List<IPlugin> list = plugins.getPluginList(IPlugin.class);
        // Exactly one configured plug-in implements IPlugin, and it is the ad implementation.
        assertEquals(1, list.size());
        assertTrue(list.get(0) instanceof AdImpl);
        // an interface no plug-in implements answers nothing, and a plug-in added in code comes after the file's
        assertNull(plugins.getPluginInstance(Runnable.class));
        Runnable added = new Runnable() {
            @Override
            public void run() {
            }
        };
        plugins.addPlugin(added);
        // After addPlugin, the very object that was added is returned for its interface.
        assertSame(added, plugins.getPluginInstance(Runnable.class));
        // Every plug-in is an Object, so this list holds them all, and its head is still the
        // channel singleton from the configuration.
        assertSame(BiliSDK.getInstance(), plugins.getPluginList(Object.class).get(0));
    }
}
