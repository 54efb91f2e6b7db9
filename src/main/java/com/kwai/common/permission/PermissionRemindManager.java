/*
 * Runs the privacy consent flow and the permission explanation banners. setPrivacyRemind and
 * setSdkIsInit each record a flag, and once both are true with no stored agreement, they show the
 * consent dialog. Agreeing stores the agreement and asks for the phone state permission. Declining
 * opens a confirmation whose decline exits the app. Before a runtime permission request,
 * showPermissionHintDialog shows descriptions from PermissionModel and keeps the dialog under the
 * joined permission names; onRequestPermissionsResult rebuilds that key to dismiss it.
 */
package com.kwai.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.dialog.RemindDialog;
import com.kwai.allin.ad.view.ResourceManager;
import com.kwai.opensdk.kwaigame.internal.Statics;
import com.kwai.common.permission.bean.PermissionBean;
import com.kwai.common.permission.model.PermissionModel;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.common.utils.ThreadUtil;

import java.util.HashMap;

public class PermissionRemindManager {

    /**
     * Preference key for the consent. Only the exact stored string "true", written by the consent
     * dialog's positive button, counts as agreement.
     */
    private static final String PRIVACY_AGREE = "all_in_privacy_agree";

    private boolean privacyRemind;
    private boolean sdkIsInit;
    /**
     * Read only by setPrivacyRemind, which requests phone state when this is set and the consent
     * dialog is not shown instead.
     */
    private boolean delayRequestPhoneStatePermission;

    private PermissionRemindManager() {

    }

    /**
     * Keys are all requested permission names joined without separators, in request order. For
     * example, READ_PHONE_STATE then CAMERA gives
     * "android.permission.READ_PHONE_STATEandroid.permission.CAMERA". A later hint for the same
     * set overwrites the entry.
     */
    private HashMap<String, PermissionHintDialog> permissionDialogs = new HashMap<>();

    public static PermissionRemindManager getInstance() {
        return PermissionRemindManagerHolder.INSTANCE;
    }

    /**
     * A missing value or any other stored text counts as not agreed.
     */
    private boolean getPrivacyAgreeState() {
        return "true".equals(DataUtil.getSPValue(PRIVACY_AGREE));
    }

    /**
     * Second chance after declining consent. It is not cancelable, so the user must pick a button:
     * agreeing reopens the full consent dialog and declining exits the app. Both outcomes and the
     * show itself are reported as events.
     */
    private void showConfirmDialog(final Activity activity) {
        RemindDialog remindDialog = new RemindDialog(activity)
                .setTitleText("提示")
                .setPositiveText("去同意")
                .setNegativeText("暂不")
                .setDescText("您需要同意《隐私权限政策》才能继续使用我们的服务哦")
                .setTextScrollable(false)
                .dialogNotCancelable()
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statics.privacyDialogEvent("allin_sdk_privacy_policy_reconfirmation_agree", null);
                        showPermissionRemindDialog();
                    }
                })
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statics.privacyDialogEvent("allin_sdk_privacy_policy_reconfirmation_disagree", null);
                        ActivityLifeCycleManager.getInstance().exitApp();
                    }
                });
        remindDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Statics.privacyDialogEvent("allin_sdk_privacy_policy_reconfirmation", null);
            }
        });
        remindDialog.show();
    }


    /**
     * Matches a result to its hint dialog only by permission names, so the same array in the same
     * order must have been passed to showPermissionHintDialog.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        if (permissions == null) {
            return;
        }
        try {
            StringBuilder keyBuilder = new StringBuilder();
            for (String permission : permissions) {
                keyBuilder.append(permission);
            }
            // The containsKey check keeps dismiss from being called on a null result from remove
            // when no hint was shown for this set.
            if (permissionDialogs.containsKey(keyBuilder.toString())) {
                PermissionHintDialog hintDialog = permissionDialogs.remove(keyBuilder.toString());
                hintDialog.dismiss();
            }
            // An empty permission array dismisses and forgets every open hint dialog, not just
            // one.
            if (permissions.length == 0) {
                for (String key : permissionDialogs.keySet()) {
                    PermissionHintDialog dialog = permissionDialogs.get(key);
                    dialog.dismiss();
                }
                permissionDialogs.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示权限说明弹窗
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionUtil.PermissionType permissionType) {
        // Only shows the explanation for these permissions; permissionType does not change what is
        // shown.
        showPermissionHintDialog(activity, permissions);
    }


    /**
     * 权限提示信息
     */
    public void requestPermissionsInfo(String code, PermissionModel.PermissionInfoListener listener) {
        // Hints come from this fetch. Until a successful response arrives,
        // showPermissionHintDialog finds no descriptions and shows nothing.
        PermissionModel.getInstance().requestPermissionsInfo(code, listener);
    }


    /**
     * 请求读取手机状态权限
     */
    public void requestPhoneStatePermission() {
        // Returns at once when the permission is already granted, so there is no prompt for it.
        if (PermissionUtil.checkPermission(Manifest.permission.READ_PHONE_STATE))
            return;
        // Uses the most recent activity tracked by the lifecycle manager. A missing or finishing
        // activity drops the request without retrying.
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionUtil.PermissionType.READ_PHONE_STATE);
    }

    public void setDelayRequestPhoneStatePermission(boolean delayRequestPhoneStatePermission) {
        this.delayRequestPhoneStatePermission = delayRequestPhoneStatePermission;
    }

    /**
     * This and setSdkIsInit may be called in either order; both test the same condition, so the
     * dialog appears when the second flag turns true. Only this setter also handles the delayed
     * phone state request, which runs when the dialog is not shown, for example when agreement is
     * already stored.
     */
    public void setPrivacyRemind(boolean privacyRemind) {
        this.privacyRemind = privacyRemind;
        if (privacyRemind && sdkIsInit && !getPrivacyAgreeState()) {
            showPermissionRemindDialog();
        } else if (delayRequestPhoneStatePermission) {
            requestPhoneStatePermission();
        }
    }

    /**
     * Unlike setPrivacyRemind, this setter never triggers the delayed phone state request.
     */
    public void setSdkIsInit(boolean sdkIsInit) {
        this.sdkIsInit = sdkIsInit;
        if (privacyRemind && sdkIsInit && !getPrivacyAgreeState()) {
            showPermissionRemindDialog();
        }
    }

    /**
     * 权限弹窗提示
     */
    public void showPermissionHintDialog(final Activity activity, final String[] permissions) {
        // Posted to the UI thread because it creates and shows a dialog; the null or empty check
        // happens inside the posted task.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (permissions == null || permissions.length <= 0) return;
                // The first pass notes whether WRITE_EXTERNAL_STORAGE or ACCESS_FINE_LOCATION is
                // requested. The second pass can then drop READ_EXTERNAL_STORAGE and
                // ACCESS_COARSE_LOCATION when their counterpart is present.
                boolean write = false;
                boolean location = false;
                int index = 0;
                while (index < permissions.length) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[index])) {
                        write = true;
                    }
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[index])) {
                        location = true;
                    }
                    index++;
                }
                StringBuilder builder = new StringBuilder();
                StringBuilder keyBuilder = new StringBuilder();
                for (int i = 0; i < permissions.length; i++) {
                    String code = permissions[i];
                    // Every name goes into the key before the skip checks, skipped ones included,
                    // so the key matches the one onRequestPermissionsResult builds from the same
                    // array.
                    keyBuilder.append(code);
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(code) && write) {
                        continue;
                    }
                    if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(code) && location) {
                        continue;
                    }
                    PermissionBean.PermissionsBean bean = PermissionModel.getInstance().findPermissionHint(code);
                    if (bean == null) continue;
                    builder.append(bean.getDesc());
                    // A newline follows each description except at the last index. If the last
                    // permission is skipped or has no hint, a trailing newline is left and trimmed
                    // below. Example: for [WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE], index 0
                    // appends "w\n", index 1 is skipped, and "w\n" becomes "w".
                    if (i != permissions.length - 1) {
                        builder.append("\n");
                    }
                }
                String desc = builder.toString();
                // Nothing is shown or stored when no permission has a description, for example
                // before hints are fetched.
                if (!TextUtils.isEmpty(desc)) {
                    if (desc.endsWith("\n")) {
                        desc = desc.substring(0, desc.lastIndexOf("\n"));
                    }
                    PermissionHintDialog permissionHintDialog = new PermissionHintDialog(activity).setDescText(desc);
                    permissionHintDialog.show();
                    permissionDialogs.put(keyBuilder.toString(), permissionHintDialog);
                }
            }
        });
    }


    /**
     * 隐私政策弹窗
     */
    public void showPermissionRemindDialog() {
        // The activity is found on the caller's thread before posting. A null or finishing
        // activity means no dialog and no retry.
        final Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // The resource text is a format string. Its blank lines become HTML breaks, and
                // its placeholder receives a sentence with two policy links, both carrying the
                // channel and app id as query parameters.
                String desc = ResourceManager.getString(activity, "kwai_permission_remind");
                String alliansPolicy = "<a href=\"https://www.privacy-center.example/privacy?channel=" + DataUtil.getChannel() + "&appid=" + DataUtil.getAppId() + "\">隐私权保护政策</a>";
                String policy = "<a href=\"https://www.privacy-center.example/policy?channel=" + DataUtil.getChannel() + "&appid=" + DataUtil.getAppId() + "\">用户协议</a>";
                desc = desc.replaceAll("\n\n", "<br>");
                desc = String.format(desc, "请您充分阅读并理解《" + alliansPolicy + "》和《" + policy + "》");
                // Not cancelable, so the two buttons are the only way to leave it.
                final Dialog dialog = new RemindDialog(activity).setTitleText("温馨提示")
                        .setPositiveText("同意")
                        .setNegativeText("不同意")
                        .dialogNotCancelable()
                        .setDescText(Html.fromHtml(desc))
                        .setTextScrollable(true)
                        .setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stored before the phone state request, so later calls to
                                // setPrivacyRemind or setSdkIsInit see the agreement and skip the
                                // dialog.
                                DataUtil.saveSPValue(PRIVACY_AGREE, "true");
                                Statics.privacyDialogEvent("allin_sdk_privacy_policy_agree", null);
                                requestPhoneStatePermission();
                            }
                        })
                        .setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Statics.privacyDialogEvent("allin_sdk_privacy_policy_disagree", null);
                                // Declining stores nothing, so this dialog is shown again when the
                                // confirmation's agree button is pressed.
                                showConfirmDialog(activity);
                            }
                        });
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Statics.privacyDialogEvent("allin_sdk_privacy_policy_show", null);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The holder class creates the singleton only when getInstance first touches it, and class
     * initialization runs once, giving one instance.
     */
    private static class PermissionRemindManagerHolder {
        private static PermissionRemindManager INSTANCE = new PermissionRemindManager();
    }
}
