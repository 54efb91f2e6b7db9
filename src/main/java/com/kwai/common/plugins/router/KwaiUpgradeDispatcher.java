/*
 * Forwards APK upgrade operations to the loaded upgrade plugin through a single lazily built
 * instance. These cover download and install, cancelling either, stopping an active download and
 * querying free space. Every call is a no-op when no plugin is loaded.
 */
package com.kwai.common.plugins.router;

import android.app.Activity;

import com.kwai.common.plugins.interfaces.IUpgrade;

public class KwaiUpgradeDispatcher extends KwaiBaseDispatcher<IUpgrade> implements IUpgrade {

    public static KwaiUpgradeDispatcher getInstance() {
        return KwaiUpgradeDispatcher.KwaiUpgradeDispatcherHolder.INSTANCE;
    }

    @Override
    public void cancelGotoDownloadApk() {
        IUpgrade plugin = getPlugin();
        if (plugin != null) {
            plugin.cancelGotoDownloadApk();
        }
    }

    @Override
    public void cancelGotoInstallApk(Activity context) {
        IUpgrade plugin = getPlugin();
        if (plugin != null) {
            plugin.cancelGotoInstallApk(context);
        }
    }

    @Override
    public long getSdcardFreeSpace() {
        IUpgrade plugin = getPlugin();
        if (plugin != null) {
            return plugin.getSdcardFreeSpace();
        }
        // The reported free space falls back to 0 when no plugin is loaded.
        return 0;
    }

    @Override
    public void gotoDownloadApk(Activity context) {
        IUpgrade plugin = getPlugin();
        if (plugin != null) {
            plugin.gotoDownloadApk(context);
        }
    }

    @Override
    public void gotoInstallApk(Activity context) {
        IUpgrade plugin = getPlugin();
        if (plugin != null) {
            plugin.gotoInstallApk(context);
        }
    }

    @Override
    public void stopDownloadWhenDownloading() {
        IUpgrade plugin = getPlugin();
        if (plugin != null) {
            plugin.stopDownloadWhenDownloading();
        }
    }

    /**
     * The single instance is built when this holder class first loads, which happens on the first
     * getInstance call.
     */
    private static class KwaiUpgradeDispatcherHolder {
        private static KwaiUpgradeDispatcher INSTANCE = new KwaiUpgradeDispatcher();
    }

    /**
     * Private, so getInstance is the only way to obtain the dispatcher.
     */
    private KwaiUpgradeDispatcher() {
    }
}
