package com.kwai.common.internal.upgrade;

import com.kwai.common.internal.upgrade.model.VersionInfo;

/**
 * Hears the app upgrade flow: the version check (UpdateManager) and the APK download of the upgrade
 * plug-in. The game may give its own to AllInSDKClient.init; DefaultApkUpgradeListener shows the
 * SDK's dialogs otherwise.
 */
public interface AllInApkUpgradeListener {
    /**
     * A forced upgrade can't go on because the storage permission was refused.
     */
    void onForceUpgradeFailNoStorePermission(VersionInfo versionInfo);

    /**
     * The version check found nothing to install.
     */
    void onWithoutForceUpgrade();

    void onApkDownloadComplete(VersionInfo versionInfo);

    /**
     * A newer version is offered and its APK is not downloaded yet.
     */
    void onApkNeedDownload(VersionInfo versionInfo);

    void onDownloadWaiting();

    void onDownloadFaild();

    /**
     * @param i percent done, 0..100
     */
    void onDownloadProgress(int i);
}
