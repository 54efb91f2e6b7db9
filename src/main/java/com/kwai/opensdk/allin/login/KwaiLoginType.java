/*
 * Lists the login types, each holding a fixed string code that value() returns; several types hold
 * an empty code, so a code does not identify one type.
 */
package com.kwai.opensdk.allin.login;

import java.io.Serializable;

public enum  KwaiLoginType implements Serializable {
    APP("1"),
    H5(""),
    VISITOR("2"),
    STAND_ALONE(""),
    REFRESH(""),
    QQ("6"),
    WEIXIN("5"),
    BLACK_TAG("9"),
    BLACK_TAG_QUICK_LOGIN ("8"),
    PHONE("3"),
    PHONE_QUICK("7");

    private String type;

    KwaiLoginType(String t) {
        type = t;
    }

    public String value() {
        return type;
    }
}
