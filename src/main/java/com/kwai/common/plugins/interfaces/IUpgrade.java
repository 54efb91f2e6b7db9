package com.kwai.common.plugins.interfaces;

import android.app.Activity;

/**
 * The apk upgrade plug-in: download and install of a new apk.
 */
public interface IUpgrade {
    void gotoDownloadApk(Activity context);

    void cancelGotoDownloadApk();

    void stopDownloadWhenDownloading();

    void gotoInstallApk(Activity context);

    void cancelGotoInstallApk(Activity context);

    long getSdcardFreeSpace();
}
