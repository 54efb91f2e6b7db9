package com.kwai.common.user.account;

/**
 * The account handed to the game after login, switch or bind: the SDK's user id (the game id) and
 * its token.
 */
public class AccountModel {
    private String sdkUserId;
    private String sdkToken;
    private String sdkTokenSign;
    private boolean newUser;
    private String extension;

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setSdkTokenSign(String sdkTokenSign) {
        this.sdkTokenSign = sdkTokenSign;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
