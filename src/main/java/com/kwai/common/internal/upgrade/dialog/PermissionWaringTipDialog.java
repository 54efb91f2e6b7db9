/*
 * Used in the order constructor, setVersionInfo, setDelayTask. setDelayTask registers the
 * lifecycle listener that hears the permission answer, and that listener unregisters itself on the
 * first answer for the storage request code. The warning dialog itself is only built by show,
 * either from that listener on refusal or by a direct call.
 */
package com.kwai.common.internal.upgrade.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.upgrade.DefaultApkUpgradeListener;
import com.kwai.common.internal.upgrade.model.VersionInfo;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.common.utils.ResUtil;

/**
 * @desc: 下载新版本需要存储权限的提示 Dialog
 * Waits for the answer to the storage permission request that UpdateTipDialog makes: granted runs the
 * delay task (the download again); refused shows this warning and, for a forced upgrade, tells the
 * listener the upgrade can't go on.
 */
public class PermissionWaringTipDialog {
    /**
     * May be null; the refusal path then takes the activity the answer came to.
     */
    private Activity activity;
    private Dialog alertDialog;
    private VersionInfo versionInfo;
    private DefaultApkUpgradeListener listener;
    private Runnable delayTask;

    private final ActivityLifeCycleListenerImpl permissionListener = new ActivityLifeCycleListenerImpl() {
        @Override
        public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
            // Answers to other requests are ignored, and the listener stays registered to wait for
            // the storage one.
            if (requestCode != PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode()) {
                return;
            }
            // Removed before acting, so one answer runs the task or the warning only once; each
            // setDelayTask call adds the listener again.
            KwaiGameSDK.removeActivityLifeCycleListener(this);
            // Only the first result counts; an empty or null array, as for an interrupted request,
            // is treated as refused.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (delayTask != null) {
                    delayTask.run();
                }
            } else {
                if (activity == null) {
                    activity = act;
                }
                show();
                // An optional upgrade only gets the warning; a forced one is also reported to the
                // listener after the warning is shown.
                if (versionInfo != null && versionInfo.isForce() && listener != null) {
                    listener.onForceUpgradeFailNoStorePermission(versionInfo);
                }
            }
        }
    };

    public PermissionWaringTipDialog(Activity act) {
        this.activity = act;
    }

    public PermissionWaringTipDialog setVersionInfo(VersionInfo versionInfo, DefaultApkUpgradeListener listener) {
        this.versionInfo = versionInfo;
        this.listener = listener;
        return this;
    }

    /**
     * From here on the dialog waits for the permission answer.
     */
    public PermissionWaringTipDialog setDelayTask(Runnable task) {
        this.delayTask = task;
        KwaiGameSDK.addActivityLifeCycleListener(permissionListener);
        return this;
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Does nothing without an activity; each call inflates a new dialog and replaces the one kept
     * in alertDialog.
     */
    public PermissionWaringTipDialog show() {
        if (activity == null) {
            return this;
        }
        // Reuses the update tip layout with its close button hidden; the ok button and the back
        // key both close it.
        final View contentView = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity, "allin_update_tip_alert_dialog"), null);
        TextView tipTv = contentView.findViewWithTag("tip_tv");
        TextView okTv = contentView.findViewWithTag("bottom_tv");
        ImageView closeIv = contentView.findViewWithTag("close_btn");
        closeIv.setVisibility(View.GONE);
        tipTv.setText(ResUtil.getString(activity, "allin_storage_permission_warning"));
        okTv.setText(ResUtil.getString(activity, "allin_ok"));
        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.setContentView(contentView);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        alertDialog.setCancelable(true);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        alertDialog.show();
        return this;
    }
}
