package com.kwai.common.user.account;

import com.kwai.common.user.UserType;

/**
 * The outcome of a bind or unbind: a result code, a message and the account type concerned.
 */
public class BindResult {
    private int resultCode;
    private String message;
    private UserType.Login channel;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setChannel(UserType.Login channel) {
        this.channel = channel;
    }
}
