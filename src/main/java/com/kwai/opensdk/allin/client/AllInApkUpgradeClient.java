package com.kwai.opensdk.allin.client;

import android.app.Activity;

import com.kwai.common.plugins.router.KwaiUpgradeDispatcher;

/**
 * allin apk 升级: the game's (or the default upgrade dialogs') way to download and install the new
 * apk that the version check found, through the upgrade plug-in.
 */
public class AllInApkUpgradeClient {
    private AllInApkUpgradeClient() {
    }

    /**
     * 开始下载新版本 apk
     */
    public static void gotoDownloadApk(Activity activity) {
        KwaiUpgradeDispatcher.getInstance().gotoDownloadApk(activity);
    }

    /**
     * 不下载; a download already running is stopped
     */
    public static void cancelGotoDownloadApk(Activity activity) {
        KwaiUpgradeDispatcher.getInstance().cancelGotoDownloadApk();
        KwaiUpgradeDispatcher.getInstance().stopDownloadWhenDownloading();
    }

    /**
     * 安装已下载的 apk
     */
    public static void gotoInstallApk(Activity activity) {
        KwaiUpgradeDispatcher.getInstance().gotoInstallApk(activity);
    }

    public static void cancelGotoInstallApk(Activity activity) {
        KwaiUpgradeDispatcher.getInstance().cancelGotoInstallApk(activity);
    }

    /**
     * 存储卡剩余空间 (bytes)
     */
    public static long getSdcardFreeSpace() {
        return KwaiUpgradeDispatcher.getInstance().getSdcardFreeSpace();
    }
}
