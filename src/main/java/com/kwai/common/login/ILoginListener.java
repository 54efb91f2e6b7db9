package com.kwai.common.login;

import com.kwai.common.user.account.AccountModel;

/**
 * A login listener the game registers with KwaiAPIFactory.
 */
public interface ILoginListener {
    void onSuccess(AccountModel accountModel);

    void onError(int code, String msg);

    void onLogout();
}
