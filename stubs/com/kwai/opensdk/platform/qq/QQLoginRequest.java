// Stand-in for the QQ login plug-in over the QQ (Tencent) SDK: asks the QQ app for an authorization and, as
// that SDK does, catches the app's answer with a headless fragment on the calling activity. Without the QQ app
// installed the login fails at once.
package com.kwai.opensdk.platform.qq;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.platform.ILoginRequest;
import com.kwai.opensdk.platform.ILoginResponse;
import com.kwai.opensdk.platform.PlatformManager;

public class QQLoginRequest implements ILoginRequest {
    public static final String PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_AUTH = "com.tencent.mobileqq.action.AUTH";
    public static final int REQUEST_LOGIN = 11101;
    /** Failure codes. */
    public static final int CODE_NOT_INSTALLED = -5;
    public static final int CODE_NO_TOKEN = -6;

    @Override
    public boolean execute(Activity activity, String scope, ILoginResponse response) {
        if (!appInstalled(activity)) {
            response.onFailed(CODE_NOT_INSTALLED, "qq is not installed");
            return false;
        }
        Intent intent = new Intent(ACTION_AUTH).setPackage(PACKAGE)
                .putExtra("client_id", PlatformManager.getAppID(KwaiLoginType.QQ))
                .putExtra("scope", scope);
        AuthFragment fragment = new AuthFragment();
        fragment.response = response;
        fragment.intent = intent;
        activity.getFragmentManager().beginTransaction().add(fragment, "qq_auth").commitAllowingStateLoss();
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

    /** Starts the QQ app's authorization once attached and hands its answer to the response. */
    public static class AuthFragment extends Fragment {
        ILoginResponse response;
        Intent intent;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (response == null) {
                remove();
                return;
            }
            try {
                startActivityForResult(intent, REQUEST_LOGIN);
            } catch (ActivityNotFoundException e) {
                remove();
                response.onFailed(CODE_NOT_INSTALLED, "qq can't be opened");
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_LOGIN) {
                return;
            }
            remove();
            String token = data == null ? null : data.getStringExtra("access_token");
            if (resultCode == Activity.RESULT_CANCELED) {
                response.onCancel("qq");
            } else if (token == null) {
                response.onFailed(data == null ? CODE_NO_TOKEN : data.getIntExtra("ret", CODE_NO_TOKEN), "qq auth failed");
            } else {
                Bundle extra = new Bundle();
                extra.putString("appid", PlatformManager.getAppID(KwaiLoginType.QQ));
                extra.putString("openid", data.getStringExtra("openid"));
                extra.putString("access_token", token);
                response.onSuccess(token, extra);
            }
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
