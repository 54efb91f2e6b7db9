package com.kwai.common.user;

public class UserType {

    /**
     * The account types a login or bind can use. CHANNEL is the channel's own account.
     */
    public enum Login {
        CHANNEL,
        KS,
        PHONE,
        QQ,
        WEIXIN,
        STAND_ALONE
    }
}
