/*
 * Shows an install prompt once an APK download has finished. show() inflates a named layout and
 * finds its views by tag. It wires the install button to the listener's gotoInstallApk with the
 * stored version info, and uses the force flag to decide whether the user may dismiss the dialog.
 * A dismiss caused by the user (back key, outside touch or a tap on the content) reports
 * cancelInstallApk. A dismiss through dismiss() sets a flag first, so the listener is not told.
 * setVersionInfo should come before show() so the text, force mode and callbacks apply.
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
import com.kwai.common.utils.ResUtil;

/**
 * @desc: 下载完成之后未安装的提示Dialog
 */

public class DownloadCompleteInstallTipDialog {
    private Activity activity;
    private Dialog alertDialog;
    private TextView tipTv;
    private TextView gotoInstallTv;
    private ImageView closeIv;
    private VersionInfo versionInfo;
    private DefaultApkUpgradeListener listener;
    /**
     * Set by dismiss() before the dialog closes, so the dismiss listener can tell a close from
     * code apart from a cancel by the user; nothing resets it.
     */
    private boolean dimissBySystem;

    public DownloadCompleteInstallTipDialog(Activity act) {
        this.activity = act;
    }

    public void dismiss() {
        dimissBySystem = true;
        // The field is null before show() and after the first dismiss(), so repeated calls only
        // set the flag.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }


    public DownloadCompleteInstallTipDialog setVersionInfo(VersionInfo versionInfo, DefaultApkUpgradeListener listener) {
        this.versionInfo = versionInfo;
        this.listener = listener;
        return this;
    }

    public DownloadCompleteInstallTipDialog show() {
        // bottom_tv, tip_tv and close_btn are found by tag; a layout without one of these tags
        // gives null from findViewWithTag, and the calls below would throw.
        final View contentView = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity, "allin_update_tip_alert_dialog"), null);
        gotoInstallTv = contentView.findViewWithTag("bottom_tv");
        tipTv = contentView.findViewWithTag("tip_tv");
        closeIv = contentView.findViewWithTag("close_btn");
        closeIv.setImageResource(ResUtil.getDrawable(activity, "allin_global_pop_close"));
        gotoInstallTv.setText(ResUtil.getString(activity, "allin_goto_install"));
        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.setContentView(contentView);
        // A transparent ColorDrawable replaces the theme's window background so only the layout's
        // own drawing shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        alertDialog.show();
        // listener and versionInfo are read when the button is clicked, not when it is wired, so a
        // later setVersionInfo call still takes effect.
        gotoInstallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.gotoInstallApk(versionInfo);
                }
            }
        });
        // With no version info the tip text stays as the layout defines it, and the dialog keeps
        // the default cancel behaviour.
        if (versionInfo != null) {
            //点击安装后，设置强制升级提示
            tipTv.setText(ResUtil.getString(activity, "allin_install_tip_message"));
            // Forced update: the back key and outside touches cannot cancel, the close icon is
            // hidden and taps on the content do nothing, leaving the install button as the
            // remaining action.
            if (versionInfo.isForce()) {
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                closeIv.setVisibility(View.GONE);
                contentView.setOnClickListener(null);
            } else {
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                closeIv.setVisibility(View.VISIBLE);
                // Non-forced: a tap on the content area dismisses the dialog, which runs the
                // dismiss listener below and reports a cancel.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        }

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // dimissBySystem is false for every dismiss not started by dismiss(), so only
                // those report cancelInstallApk.
                if (!dimissBySystem && listener != null) {
                    listener.cancelInstallApk();//取消更新
                }
            }
        });
        return this;
    }
}
