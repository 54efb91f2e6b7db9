/*
 * Drives the upgrade UI in answer to upgrade events and user choices, using AllInApkUpgradeClient
 * for the download and install steps. It keeps weak references to four dialogs: the update tip,
 * download progress, install tip and storage warning. A reference whose referent is still live
 * counts as a dialog already present, and no second one is created. The usual path runs from
 * onApkNeedDownload (storage warning or update tip) to gotoDownloadApk (progress dialog and
 * download start), then progress events, then onApkDownloadComplete or gotoInstallApk (install
 * tip). The dialogs it creates are handed this listener.
 */
package com.kwai.common.internal.upgrade;

import android.app.Activity;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.log.KwaiSDKlog;
import com.kwai.common.internal.upgrade.dialog.DownloadCompleteInstallTipDialog;
import com.kwai.common.internal.upgrade.dialog.DownloadProgressDialog;
import com.kwai.common.internal.upgrade.dialog.SdcardSpeaceWaringTipDialog;
import com.kwai.common.internal.upgrade.dialog.UpdateTipDialog;
import com.kwai.common.internal.upgrade.model.VersionInfo;
import com.kwai.opensdk.allin.client.AllInApkUpgradeClient;

import java.lang.ref.WeakReference;

public class DefaultApkUpgradeListener implements AllInApkUpgradeListener {
    private final static String TAG = "DefaultApkUpgradeListen";
    /**
     * Weak references keep the dialogs from being held alive by this listener; once one is
     * collected, get() returns null and the checks treat that dialog as gone.
     */
    private WeakReference<UpdateTipDialog> updateTipDialogWeakReference;
    private WeakReference<DownloadCompleteInstallTipDialog> downloadCompleteInstallTipDialogWeakReference;
    private WeakReference<SdcardSpeaceWaringTipDialog> sdcardSpeaceWaringTipDialogWeakReference;
    private WeakReference<DownloadProgressDialog> downloadProgressDialogWeakReference;

    /**
     * No UI is shown for this event.
     */
    @Override
    public void onForceUpgradeFailNoStorePermission(VersionInfo versionInfo) {
    }

    /**
     * clear() drops only this listener's references; the dialogs are not dismissed here.
     */
    public void cancelDownloadApk() {
        if (sdcardSpeaceWaringTipDialogWeakReference != null && sdcardSpeaceWaringTipDialogWeakReference.get() != null) {
            sdcardSpeaceWaringTipDialogWeakReference.clear();
        }

        if (updateTipDialogWeakReference != null && updateTipDialogWeakReference.get() != null) {
            updateTipDialogWeakReference.clear();
        }

        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.clear();
        }

        // The cancel request goes to the client even when no dialog reference was held.
        AllInApkUpgradeClient.cancelGotoDownloadApk(KwaiGameSDK.getMainActivity());
    }

    public void cancelInstallApk() {
        if (downloadCompleteInstallTipDialogWeakReference != null && downloadCompleteInstallTipDialogWeakReference.get() != null) {
            downloadCompleteInstallTipDialogWeakReference.clear();
        }

        AllInApkUpgradeClient.cancelGotoInstallApk(KwaiGameSDK.getMainActivity());
    }

    /**
     * A null versionInfo returns before anything is dismissed or started.
     */
    public void gotoDownloadApk(VersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }

        if (updateTipDialogWeakReference != null && updateTipDialogWeakReference.get() != null) {
            updateTipDialogWeakReference.get().dismiss();
            updateTipDialogWeakReference.clear();
        }

        // A live progress dialog is reused, but the download request below is still sent again.
        if (downloadProgressDialogWeakReference == null || downloadProgressDialogWeakReference.get() == null) {
            DownloadProgressDialog downloadProgressDialog = new DownloadProgressDialog();
            downloadProgressDialog.show(versionInfo, KwaiGameSDK.getMainActivity(), this);

            downloadProgressDialogWeakReference = new WeakReference<>(downloadProgressDialog);
        }


        AllInApkUpgradeClient.gotoDownloadApk(KwaiGameSDK.getMainActivity());
    }

    public void gotoInstallApk(VersionInfo versionInfo) {
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.get().dismiss();
            downloadProgressDialogWeakReference.clear();
        }

        // The install tip falls back to the last activity when there is no main activity; with
        // neither, no dialog appears, but the install request below is still sent.
        if (downloadCompleteInstallTipDialogWeakReference == null ||
                downloadCompleteInstallTipDialogWeakReference.get() == null) {
            Activity activity = KwaiGameSDK.getMainActivity();
            if (activity == null) {
                activity = ActivityLifeCycleManager.getInstance().getLastActivity();
            }
            if (activity != null) {
                DownloadCompleteInstallTipDialog dialog = new DownloadCompleteInstallTipDialog(activity).setVersionInfo(versionInfo, this);
                downloadCompleteInstallTipDialogWeakReference = new WeakReference<>(dialog);

                dialog.show();
            }
        }

        AllInApkUpgradeClient.gotoInstallApk(KwaiGameSDK.getMainActivity());
    }

    @Override
    public void onWithoutForceUpgrade() {
        KwaiSDKlog.v(TAG, " onDontNeedUpgrade");
    }

    @Override
    public void onApkDownloadComplete(VersionInfo versionInfo) {

        // The client's install step runs here only when a progress dialog was live; otherwise only
        // the install dialog below is shown.
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.get().dismiss();
            downloadProgressDialogWeakReference.clear();
            
            AllInApkUpgradeClient.gotoInstallApk(KwaiGameSDK.getMainActivity());
        }

        //显示安装对话框
        if (downloadCompleteInstallTipDialogWeakReference !=  null && downloadCompleteInstallTipDialogWeakReference.get() != null) {
            // An install dialog that is still live is left as is, with no second one created.
            return;
        }

        // Same activity fallback as gotoInstallApk, except that with no activity the method
        // returns without showing anything.
        Activity activity = KwaiGameSDK.getMainActivity();
        if (activity == null) {
            activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        }
        if (activity == null) {
            return;
        }
        DownloadCompleteInstallTipDialog dialog = new DownloadCompleteInstallTipDialog(activity).setVersionInfo(versionInfo, this);
        downloadCompleteInstallTipDialogWeakReference = new WeakReference<>(dialog);

        dialog.show();
    }

    @Override
    public void onApkNeedDownload(VersionInfo versionInfo) {
        // For example, free space of 50 against a size of 80 shows the storage warning once and
        // returns, with no update tip.
        if (AllInApkUpgradeClient.getSdcardFreeSpace() < versionInfo.getSize()) {
            if (sdcardSpeaceWaringTipDialogWeakReference != null && sdcardSpeaceWaringTipDialogWeakReference.get() != null) {
                return;
            }

            //内存空间不足
            SdcardSpeaceWaringTipDialog dialog = new SdcardSpeaceWaringTipDialog(KwaiGameSDK.getMainActivity());
            dialog.setVersionInfo(versionInfo, this);
            dialog.show();

            sdcardSpeaceWaringTipDialogWeakReference = new WeakReference<>(dialog);
            return;
        }

        // Any live progress or update tip dialog ends the call, so repeated need-download events
        // do not stack prompts.
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            return;
        }

        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            return;
        }

        if (updateTipDialogWeakReference != null && updateTipDialogWeakReference.get() != null) {
            return;
        }

        KwaiSDKlog.w(TAG, "startUpdate show updateTipdialog");

        // Both branches build and show the same UpdateTipDialog; any difference between forced and
        // optional prompts comes only from the VersionInfo passed in.
        if (versionInfo.isForce()) {
            UpdateTipDialog dialog = new UpdateTipDialog(KwaiGameSDK.getMainActivity()).setVersionInfo(versionInfo, this);

            dialog.show();

            updateTipDialogWeakReference = new WeakReference<>(dialog);
            //强制升级提示框
        } else {
            UpdateTipDialog dialog = new UpdateTipDialog(KwaiGameSDK.getMainActivity()).setVersionInfo(versionInfo, this);

            dialog.show();
            updateTipDialogWeakReference = new WeakReference<>(dialog);
            //非强制升级提示框
        }
    }

    @Override
    public void onDownloadWaiting() {
        // Download state events are dropped when no progress dialog is live.
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.get().downloadPending();
        }
    }

    @Override
    public void onDownloadFaild() {
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.get().downloadFailed();
        }
    }

    @Override
    public void onDownloadProgress(int i) {
        // The progress value is passed to the dialog unchanged.
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.get().updateProgress(i);
        }
    }
}
