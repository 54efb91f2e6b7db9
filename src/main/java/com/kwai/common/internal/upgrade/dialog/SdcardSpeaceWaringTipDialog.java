/*
 * Builds and shows the warning that there is too little storage for the new APK, with the APK's
 * size formatted into the text. setVersionInfo must run before show, because show and its click
 * handlers read versionInfo and listener. The dismissBySystem flag lets the one dismiss listener
 * tell the code's own closing from the user's. A forced upgrade gets no close icon and cannot be
 * cancelled, so the retry button, or a call to dismiss(), is the only way out.
 */
package com.kwai.common.internal.upgrade.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.common.internal.upgrade.DefaultApkUpgradeListener;
import com.kwai.common.internal.upgrade.model.VersionInfo;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ResUtil;
import com.kwai.opensdk.allin.client.AllInApkUpgradeClient;

/**
 * @desc: 存储空间不足，无法下载新版本 apk 的提示 Dialog
 * Its button checks the free space again and starts the download once the APK fits. Closing it by
 * hand (only for an optional upgrade) reports cancelDownloadApk.
 */
public class SdcardSpeaceWaringTipDialog {
    private Activity activity;
    private Dialog alertDialog;
    private TextView tipTv;
    private TextView retryTv;
    private ImageView closeIv;
    private VersionInfo versionInfo;
    private DefaultApkUpgradeListener listener;
    /**
     * Set by dismiss() before it closes the dialog, so onDismiss can tell that closing from the
     * back key, an outside tap or the close icon.
     */
    private boolean dismissBySystem;

    public SdcardSpeaceWaringTipDialog(Activity act) {
        this.activity = act;
    }

    public SdcardSpeaceWaringTipDialog setVersionInfo(VersionInfo versionInfo, DefaultApkUpgradeListener listener) {
        this.versionInfo = versionInfo;
        this.listener = listener;
        return this;
    }

    public void dismiss() {
        dismissBySystem = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    public SdcardSpeaceWaringTipDialog show() {
        // Views are found by tag in a layout resolved by name, so the layout must carry the tags
        // tip_tv, bottom_tv and close_btn; a missing tag leaves a null field and the next call on
        // it throws.
        final View contentView = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity, "allin_update_tip_alert_dialog"), null);
        tipTv = contentView.findViewWithTag("tip_tv");
        retryTv = contentView.findViewWithTag("bottom_tv");
        closeIv = contentView.findViewWithTag("close_btn");
        closeIv.setImageResource(ResUtil.getDrawable(activity, "allin_icon_close"));
        retryTv.setText(ResUtil.getString(activity, "allin_retry"));
        // Without version info the text shows a size of 0, formatted by DataUtil.getFileSizeStr.
        long size = versionInfo != null ? versionInfo.getSize() : 0;
        tipTv.setText(activity.getResources().getString(ResUtil.getString(activity, "allin_sdcard_space_warning"),
                DataUtil.getFileSizeStr(size)));
        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.setContentView(contentView);
        // A fully transparent window background, so only the inflated layout's own background
        // shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        if (versionInfo != null && versionInfo.isForce()) {
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            closeIv.setVisibility(View.GONE);
        } else {
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            closeIv.setVisibility(View.VISIBLE);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This calls the Dialog's dismiss directly, not this class's dismiss(), so
                    // dismissBySystem stays false and onDismiss reports cancelDownloadApk.
                    alertDialog.dismiss();
                }
            });
        }
        retryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the space is still short, or there is no version info, nothing happens and
                // the dialog stays open. For example, with an APK size of 50 MB and 40 MB free,
                // the tap does nothing; with 60 MB free, the dialog closes and the download
                // starts.
                if (versionInfo != null && AllInApkUpgradeClient.getSdcardFreeSpace() >= versionInfo.getSize()) {
                    // dismiss() sets dismissBySystem first, so closing the dialog to start the
                    // download is not reported as a cancel.
                    dismiss();
                    if (listener != null) {
                        listener.gotoDownloadApk(versionInfo);
                    }
                }
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!dismissBySystem && listener != null) {
                    listener.cancelDownloadApk();
                }
            }
        });
        alertDialog.show();
        return this;
    }
}
