package com.kwai.opensdk.platform;

/**
 * The answer of a scope bind through the Kwai app (ThirdBindRequest).
 */
public interface IBindResponse {
    /**
     * @param code the authorization code the Kwai app granted for the scope
     */
    void onSuccess(String code, String scope);

    void onFailed(int code, String msg);
}
