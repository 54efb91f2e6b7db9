package com.kwai.common.user;

import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;

/**
 * The game's listener for login, switch account, logout and their errors. Bind and unbind results
 * are optional to handle.
 */
public abstract class AllInUserListener {

    public abstract void onSuccess(AccountModel accountModel);

    public abstract void onSwitchAccount(AccountModel accountModel);

    public abstract void onLogout();

    public abstract void onError(int code, String msg);

    public void onBindResult(int code, BindResult result) {
    }

    public void onUnBindResult(int code, BindResult result) {
    }
}
