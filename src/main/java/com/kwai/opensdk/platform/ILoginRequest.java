package com.kwai.opensdk.platform;

import android.app.Activity;
import android.content.Context;

/**
 * A third-party login (QQ, WeChat) over its app: asks the app for an authorization and answers through the
 * response.
 */
public interface ILoginRequest {
    /**
     * @return false when the login could not be started; the response has been told why.
     */
    boolean execute(Activity activity, String scope, ILoginResponse response);

    boolean appInstalled(Context context);
}
