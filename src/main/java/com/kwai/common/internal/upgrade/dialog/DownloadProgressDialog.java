/*
 * Builds the dialog in show, which must run before the other methods because they work on the
 * activity and views it keeps. The state methods downloadPending, updateProgress and
 * downloadFailed post their view changes through runOnUi. The retry button and a user close call
 * back into the DefaultApkUpgradeListener given to show, while dismiss closes the dialog without
 * reporting a cancel.
 */
package com.kwai.common.internal.upgrade.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kwai.common.internal.upgrade.DefaultApkUpgradeListener;
import com.kwai.common.internal.upgrade.model.VersionInfo;
import com.kwai.common.utils.ResUtil;

/**
 * @desc: 下载新版本 apk 时的进度 Dialog
 * Shows the download's state and percent; after a failure its button asks for the download again.
 * Closing it by hand (only for an optional upgrade) reports cancelDownloadApk.
 */
public class DownloadProgressDialog {
    private Activity activity;
    private Dialog alertDialog;
    private TextView tipTv;
    private TextView retryTv;
    private ProgressBar progressBar;
    private ImageView closeIv;
    private VersionInfo versionInfo;
    private DefaultApkUpgradeListener listener;
    /**
     * Set by dismiss(), so a close the SDK makes is not reported as the user's cancel.
     */
    private boolean dismissBySystem;

    public DownloadProgressDialog show(VersionInfo versionInfo, Activity act, DefaultApkUpgradeListener listener) {
        this.activity = act;
        this.versionInfo = versionInfo;
        this.listener = listener;
        // Views are found by their tags in the layout that ResUtil looks up by name, so the layout
        // must carry these four tags.
        final View contentView = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity, "allin_download_progress_dialog"), null);
        tipTv = contentView.findViewWithTag("tip_tv");
        progressBar = contentView.findViewWithTag("progress_bar");
        retryTv = contentView.findViewWithTag("bottom_tv");
        closeIv = contentView.findViewWithTag("close_btn");
        closeIv.setImageResource(ResUtil.getDrawable(activity, "allin_icon_close"));
        tipTv.setText(ResUtil.getString(activity, "allin_download_pending"));
        retryTv.setText(ResUtil.getString(activity, "allin_retry"));
        retryTv.setVisibility(View.GONE);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.setContentView(contentView);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        alertDialog.setCanceledOnTouchOutside(false);
        // A forced upgrade gets neither a back-key cancel nor a close button, so only dismiss()
        // can close it; a null version counts as optional.
        if (versionInfo != null && versionInfo.isForce()) {
            alertDialog.setCancelable(false);
            closeIv.setVisibility(View.GONE);
        } else {
            alertDialog.setCancelable(true);
            closeIv.setVisibility(View.VISIBLE);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismissBySystem is still false here, so onDismiss reports this close as the
                    // user's cancel.
                    alertDialog.dismiss();
                }
            });
        }
        retryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button and resets the tip before asking the listener for the same
                // version again; the bar keeps its last value.
                retryTv.setVisibility(View.GONE);
                tipTv.setText(ResUtil.getString(activity, "allin_download_pending"));
                if (DownloadProgressDialog.this.listener != null) {
                    DownloadProgressDialog.this.listener.gotoDownloadApk(DownloadProgressDialog.this.versionInfo);
                }
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!dismissBySystem && DownloadProgressDialog.this.listener != null) {
                    DownloadProgressDialog.this.listener.cancelDownloadApk();
                }
            }
        });
        alertDialog.show();
        return this;
    }

    public void dismiss() {
        // Set first, so the onDismiss callback finds it true whenever it runs.
        dismissBySystem = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
            // Nulling the dialog makes runOnUi drop any view change still queued.
            alertDialog = null;
        }
    }

    public void downloadPending() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                tipTv.setText(ResUtil.getString(activity, "allin_download_pending"));
            }
        });
    }

    public void downloadFailed() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                tipTv.setText(ResUtil.getString(activity, "allin_download_failed"));
                retryTv.setVisibility(View.VISIBLE);
            }
        });
    }

    public void updateProgress(final int progress) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                // The string resource is formatted with the percent, so 42 fills its placeholder
                // with 42.
                tipTv.setText(activity.getResources().getString(ResUtil.getString(activity, "allin_download_progress"), progress));
            }
        });
    }

    /**
     * The plug-in may report from its download thread; the views change on the main thread, and not
     * after the dialog was closed.
     */
    private void runOnUi(final Runnable r) {
        // Before show there is no activity, so reports are dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread, so a task queued just before dismiss finds the
                // dialog gone.
                if (alertDialog != null) {
                    r.run();
                }
            }
        });
    }
}
