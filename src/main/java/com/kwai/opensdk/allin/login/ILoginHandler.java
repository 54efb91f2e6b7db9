package com.kwai.opensdk.allin.login;

import com.kwai.common.login.GameLoginResponse;

/**
 * Hears every login response, the failed and cancelled ones included; KwaiAPIFactory holds it
 * weakly.
 */
public interface ILoginHandler {

    void onLoginResponse(GameLoginResponse response);
}
