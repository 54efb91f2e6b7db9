package com.kwai.opensdk.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.ResultCode;
import com.kwai.opensdk.manager.KwaiOauthManager;

import java.util.UUID;

/**
 * Binds a scope through the Kwai app: opens the app's authorization page for the scope; the app answers by
 * opening the game again, and that intent is handed to handleResponse. Only the latest request waits.
 */
public class ThirdBindRequest {
    private static ThirdBindRequest sPending;

    private final String scope;
    private final IBindResponse response;
    private String state;

    public ThirdBindRequest(String scope, IBindResponse response) {
        this.scope = scope;
        this.response = response;
    }

    public boolean execute(Activity activity) {
        if (!KwaiOauthManager.isKwaiAppSupportAPI(activity)) {
            response.onFailed(ResultCode.LOGIN_FAIL_CANCEL_APP_NO_INSTALL_OR_NOT_SUPPORT,
                    "kwai app is not installed or does not support the api");
            return false;
        }
        state = UUID.randomUUID().toString();
        Uri uri = Uri.parse(KwaiOauthManager.getOauthScheme()).buildUpon()
                .appendQueryParameter("app_id", KwaiAPIFactory.getAppId())
                .appendQueryParameter("scope", scope)
                .appendQueryParameter("state", state)
                .build();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            response.onFailed(ResultCode.BIND_FAIL_DEFAULT, "kwai app can't be opened");
            return false;
        }
        synchronized (ThirdBindRequest.class) {
            sPending = this;
        }
        return true;
    }

    /**
     * The Kwai app's answer (extras "state", "error_code", "code", "error_msg") to the waiting request.
     *
     * @return false when the intent answers no waiting request
     */
    public static boolean handleResponse(Intent intent) {
        ThirdBindRequest request;
        synchronized (ThirdBindRequest.class) {
            request = sPending;
            if (request == null || intent == null || !TextUtils.equals(request.state, intent.getStringExtra("state"))) {
                return false;
            }
            sPending = null;
        }
        int errorCode = intent.getIntExtra("error_code", ResultCode.BIND_FAIL_DEFAULT);
        if (errorCode == 0) {
            request.response.onSuccess(intent.getStringExtra("code"), request.scope);
        } else {
            request.response.onFailed(errorCode, intent.getStringExtra("error_msg"));
        }
        return true;
    }
}
