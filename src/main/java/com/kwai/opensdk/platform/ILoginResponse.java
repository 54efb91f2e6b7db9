package com.kwai.opensdk.platform;

import android.os.Bundle;

/**
 * The answer of a third-party login.
 */
public interface ILoginResponse {
    /**
     * @param msg the platform whose login the user cancelled ("qq", "wechat")
     */
    void onCancel(String msg);

    void onFailed(int code, String msg);

    /**
     * @param qqToken   the platform's token or authorization code
     * @param extraData the platform's fields (for WeChat: appid and code)
     */
    void onSuccess(String qqToken, Bundle extraData);
}
