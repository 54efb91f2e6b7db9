package com.kwai.common.login;

import com.kwai.common.user.account.AccountModel;

/**
 * The outcome of a login check: the account for the game, the raw data it came from, and whether
 * the user must still be certified.
 */
public class LoginResponse {
    private String dataSrc;
    private boolean needCertification;
    private AccountModel accountModel;
    private String openId;
    private String openSToken;
    private String openSecret;

    public String getDataSrc() {
        return dataSrc;
    }

    public AccountModel getAccountModel() {
        return accountModel;
    }

    public String getOpenSToken() {
        return openSToken;
    }

    public String getOpenSecret() {
        return openSecret;
    }

    public boolean isNeedCertification() {
        return needCertification;
    }

    public void setAccountModel(AccountModel accountModel) {
        this.accountModel = accountModel;
    }

    public void setDataSrc(String dataSrc) {
        this.dataSrc = dataSrc;
    }

    public void setNeedCertification(boolean needCertification) {
        this.needCertification = needCertification;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
