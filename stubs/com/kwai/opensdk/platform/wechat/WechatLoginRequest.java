// Stand-in for the WeChat login plug-in over the WeChat SDK: asks the WeChat app for an authorization code;
// WeChat answers through the game's WeChat entry activity (com.kwai.sdk.RouteActivity, over the channel SDK's
// BaseWXEntryActivity). Without the WeChat app installed the login fails at once.
package com.kwai.opensdk.platform.wechat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.platform.ILoginRequest;
import com.kwai.opensdk.platform.ILoginResponse;
import com.kwai.opensdk.platform.PlatformManager;
import com.obratix.android.activity.BaseWXEntryActivity;

import java.util.UUID;

public class WechatLoginRequest implements ILoginRequest {
    public static final String PACKAGE = "com.tencent.mm";
    public static final String ACTION_AUTH = "com.tencent.mm.action.SEND_AUTH";
    /** Failure codes. */
    public static final int CODE_NOT_INSTALLED = -5;
    public static final int CODE_DENIED = -4;

    @Override
    public boolean execute(Activity activity, String scope, final ILoginResponse response) {
        if (!appInstalled(activity)) {
            response.onFailed(CODE_NOT_INSTALLED, "wechat is not installed");
            return false;
        }
        final String appId = PlatformManager.getAppID(KwaiLoginType.WEIXIN);
        final String state = UUID.randomUUID().toString();
        BaseWXEntryActivity.setResponseHandler(new BaseWXEntryActivity.ResponseHandler() {
            @Override
            public void onResp(int errCode, String code, String answerState) {
                if (errCode == BaseWXEntryActivity.ERR_USER_CANCEL) {
                    response.onCancel("wechat");
                } else if (errCode != BaseWXEntryActivity.ERR_OK || !TextUtils.equals(state, answerState)) {
                    response.onFailed(errCode == BaseWXEntryActivity.ERR_OK ? CODE_DENIED : errCode, "wechat auth failed");
                } else {
                    Bundle extra = new Bundle();
                    extra.putString("appid", appId);
                    extra.putString("code", code);
                    response.onSuccess(code, extra);
                }
            }
        });
        Intent intent = new Intent(ACTION_AUTH).setPackage(PACKAGE)
                .putExtra("appid", appId)
                .putExtra("scope", scope)
                .putExtra("state", state)
                .putExtra("callback_package", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BaseWXEntryActivity.setResponseHandler(null);
            response.onFailed(CODE_NOT_INSTALLED, "wechat can't be opened");
            return false;
        }
        return true;
    }

    @Override
    public boolean appInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
