/*
 * Carries the channel's user actions over ObraTix: login, logoff and role reports. A successful
 * login turns the returned Bundle into a UserInfo, stores it in BiliSDK and starts the server
 * check. logoff always ends in AllInServer.onLoginOut, whatever ObraTix replies. mIsReport is the
 * once-per-user role report flag that BiliSDK.notifyRole checks and sets.
 */
package com.kwai.sdk;

import android.os.Bundle;

import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.kwai.common.AllInServer;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.plugins.IUserImpl;

import java.util.Locale;

public class BiliUser extends IUserImpl {
    private static final String TAG = "BiliUser";

    /**
     * Shared with BiliSDK; it is reset on login, on a user change and on an invalid account, and
     * set only inside notifyRole under the BiliUser.class lock.
     */
    public static boolean mIsReport;

    static {
        // Names the actions this implementation offers, in the inherited methods array.
        methods = new String[]{"login", "logoff", "reportExtraData",
                "logoff"};
    }

    @Override
    public void login() {
        // Cleared before login so that a role report after the new login is sent even if one was
        // sent for the previous user.
        mIsReport = false;
        ObraTix.getInstance().login(new CallbackListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                // 返回登录的用户信息
                Flog.d(TAG, bundle.toString());
                UserInfo info = new UserInfo(bundle);
                // updateUser and checkUserInfo both store the user and clear the flag;
                // checkUserInfo also runs initData and the asynchronous server check.
                BiliSDK.getInstance().updateUser(info);
                BiliSDK.getInstance().checkUserInfo(info, false);
            }

            @Override
            public void onError(ObraTixError error) {
                Flog.d(TAG, "onError\n" + "ErrorCode : " + error.getErrorCode() + "\n" + "ErrorMessage : "
                        + error.getErrorMessage());
                String value = String.format(Locale.getDefault(), "%s/%s", error.getErrorCode(),
                        error.getErrorMessage());
                // Both error paths report code 2002 with "code/message".
                AllInServer.getInstance().onLoginFail(2002, value);
            }

            @Override
            public void onFailed(ObraTixError error) {
                Flog.d(TAG, "onFailed\n" + "ErrorCode : " + error.getErrorCode() + "\n" + "ErrorMessage : "
                        + error.getErrorMessage());
                String value = String.format(Locale.getDefault(), "%s/%s", error.getErrorCode(),
                        error.getErrorMessage());
                AllInServer.getInstance().onLoginFail(2002, value);
            }
        });
    }

    /**
     * Writes the real-name result onto the user stored in BiliSDK and resends it through
     * checkUserInfo; the error callbacks send nothing.
     */
    private void checkRealName(Bundle info, final boolean isSwitch) {
        ObraTix.getInstance().isRealNameAuth(new CallbackListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                UserInfo user = BiliSDK.getInstance().getCurrentUserInfo();
                user.real_name = bundle.getBoolean("isRealNameAuth");

                Flog.d(TAG, "checkRealName:" + bundle);
                BiliSDK.getInstance().checkUserInfo(user, isSwitch);
            }

            @Override
            public void onError(ObraTixError error) {
            }

            @Override
            public void onFailed(ObraTixError error) {
            }
        });
    }

    @Override
    public void logoff() {
        ObraTix.getInstance().logout(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Flog.d(TAG, "onSuccess:" + bundle.getString("tips"));
                // Each of the three outcomes stops ObraTix and reports a logout, so the host
                // leaves the login state even when the logout call fails.
                ObraTix.getInstance().stop(GlobalData.getMainActivity());
                AllInServer.getInstance().onLoginOut();
            }

            @Override
            public void onError(ObraTixError error) {
                Flog.d(TAG, "onFailed:" + String.format(Locale.getDefault(), "%s/%s", error.getErrorCode(),
                        error.getErrorMessage()));
                ObraTix.getInstance().stop(GlobalData.getMainActivity());
                AllInServer.getInstance().onLoginOut();
            }

            @Override
            public void onFailed(ObraTixError error) {
                Flog.d(TAG, "onFailed:" + String.format(Locale.getDefault(), "%s/%s", error.getErrorCode(),
                        error.getErrorMessage()));
                ObraTix.getInstance().stop(GlobalData.getMainActivity());
                AllInServer.getInstance().onLoginOut();
            }
        });
    }

    @Override
    public void reportExtraData(ReportModel model) {
        Flog.d(BiliSDK.CHANNEL, "reportExtraData:" + model.getReportType());
        ReportModel.ROLE.STATE type = model.getReportType();
        // Only a CREATE report also creates the role; every report type then goes through
        // notifyRole, which sends the zone report at most once per user.
        if (ReportModel.ROLE.STATE.CREATE.equals(type)) {
            ObraTix.getInstance().createRole(model.getRoleId(), model.getRoleName());
        }
        BiliSDK.notifyRole(model.getRoleId(), model.getRoleName());
    }
}
