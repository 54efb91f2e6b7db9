/*
 * Shows an update prompt with the version description, or a default message containing the
 * download size, plus a download button. Clicking download first runs check(). On API 23 and
 * above, if write-storage permission is denied, check() sets up a PermissionWaringTipDialog whose
 * delayed task clicks the download button again, requests the permission and blocks this click.
 * Otherwise the click calls the listener's gotoDownloadApk. The force flag decides whether the
 * dialog can be cancelled. A dismiss not started by dismiss() reports cancelDownloadApk.
 */
package com.kwai.common.internal.upgrade.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.allin.ad.view.ResourceManager;
import com.kwai.common.internal.upgrade.DefaultApkUpgradeListener;
import com.kwai.common.internal.upgrade.model.VersionInfo;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.common.utils.ResUtil;

/**
 *
 * @desc:包含更新信息和跳转下载apk按钮
 */

public class UpdateTipDialog {
    private Activity activity;
    private Dialog alertDialog;
    private TextView tipTv;
    private TextView gotoDownloadTv;
    private ImageView closeIv;
    private VersionInfo versionInfo;
    private DefaultApkUpgradeListener listener;
    private boolean dismissBySystem;

    public UpdateTipDialog(Activity act) {
        this.activity = act;
    }

    /**
     * Returns true on API levels below 23, where runtime permissions do not exist. On 23 and above
     * it returns true only when WRITE_EXTERNAL_STORAGE is not denied.
     */
    private boolean check() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
                // The warning dialog is built on GlobalData's main activity rather than this
                // dialog's activity, and receives the same version info and listener.
                PermissionWaringTipDialog waringDialog = new PermissionWaringTipDialog(GlobalData.getMainActivity());
                waringDialog.setVersionInfo(versionInfo, listener);
                waringDialog.setDelayTask(new Runnable() {
                    @Override
                    public void run() {
                        Flog.w("TipDialog", "get storage permission  so start update");
                        // Clicking the button runs the click handler, and with it check(), again:
                        // if the permission is still denied, the request is repeated rather than
                        // starting the download.
                        gotoDownloadTv.performClick();
                    }
                });
                //需要申请权限
                PermissionUtil.requestPermissions(activity, new String[]
                        {"android.permission.WRITE_EXTERNAL_STORAGE"}, PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE);
                Flog.w("TipDialog", "no storage permission  so request");
                // false makes the click handler skip gotoDownloadApk, so nothing downloads on this
                // click.
                return false;
            }
        }
        return true;
    }

    public void dismiss() {
        dismissBySystem = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    public UpdateTipDialog setVersionInfo(VersionInfo versionInfo, DefaultApkUpgradeListener listener) {
        this.versionInfo = versionInfo;
        this.listener = listener;
        return this;
    }

    public UpdateTipDialog show() {
        // Layout, button text and close icon are resolved through ResourceManager, while the
        // default tip message below goes through ResUtil.
        final View contentView = activity.getLayoutInflater().inflate(ResourceManager.findLayoutByName(activity, "allin_update_tip_alert_dialog"), null);
        gotoDownloadTv = contentView.findViewWithTag("bottom_tv");
        gotoDownloadTv.setText(ResourceManager.getString(activity,"allin_goto_download"));
        tipTv = contentView.findViewWithTag("tip_tv");
        closeIv = contentView.findViewWithTag("close_btn");
        closeIv.setImageResource(ResourceManager.findDrawableByName(activity, "allin_icon_close"));
        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.setContentView(contentView);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        alertDialog.show();
        gotoDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check() runs on every click, so a permission revoked after the dialog opened is
                // caught before downloading.
                if (check()) {
                    if (listener != null) {
                        listener.gotoDownloadApk(versionInfo);
                    }
                } else {
                    //权限检查失败
                    Flog.w("update", "check fail show tip");
                }
            }
        });
        if (versionInfo != null) {
            // TextUtils.isEmpty treats null and "" alike. A VersionInfo parsed from JSON without
            // "desc" holds "" and so gets the default message.
            if (TextUtils.isEmpty(versionInfo.getDescription())) {
                //使用默认的升级提示
                String message = activity.getResources().
                        getString(ResUtil.getString(activity, "allin_update_tip_message"), DataUtil.getFileSizeStr(versionInfo.getSize()));
                tipTv.setText(message);
            } else {
                tipTv.setText(versionInfo.getDescription());
            }
            // Forced update: no cancel by back key or outside touch, no close icon, and content
            // taps do nothing, so the download button is the remaining action.
            if (versionInfo.isForce()) {
                alertDialog.setCancelable(false);
                closeIv.setVisibility(View.GONE);
                alertDialog.setCanceledOnTouchOutside(false);
                contentView.setOnClickListener(null);
            } else {
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                closeIv.setVisibility(View.VISIBLE);
                // A tap on the content dismisses the dialog and, through the dismiss listener,
                // reports a cancelled download.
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
                // dismissBySystem is true only after dismiss(), which keeps a dismiss from code
                // from being reported as a user cancel.
                if (!dismissBySystem && listener != null) {
                    listener.cancelDownloadApk();//取消更新
                }
            }
        });
        return this;
    }
}
