/*
 * Holds a signed-in user's fields, filled from a Bundle of login results and written back out as a
 * flat JSON string by toJSON.
 */
package com.kwai.sdk;

import android.os.Bundle;

/**
 * 用户信息model
 *
 */

public class UserInfo {
    public String uid;

    public String user_name;

    /**
     * 实名信息，是否实名
     */
    public boolean real_name;

    public String nick_name;

    public String access_token;

    public String expire_times;

    public String refresh_token;

    /**
     * Fields read through String.valueOf become the text "null" when their key is absent, while
     * uid and nick_name stay null; real_name is set to true whatever the bundle holds.
     */
    public UserInfo(Bundle data) {
        uid = data.getString("uid");
        user_name = String.valueOf(data.get("username"));
        real_name = true;
        access_token = String.valueOf(data.get("access_token"));
        expire_times = String.valueOf(data.get("expire_times"));
        refresh_token = String.valueOf(data.get("refresh_token"));
        nick_name = data.getString("nickname");

    }

    /**
     * Every value, including the boolean, is written as a quoted string, and nick_name is not
     * included.
     */
    public String toJSON() {
        return "{\"uid\":\""+ uid+"\","
                +"\"username\":\""+ user_name+"\","
                +"\"real_name\":\"" + real_name + "\","
                +"\"access_token\":\"" + access_token + "\","
                +"\"expire_times\":\"" + expire_times + "\","
                +"\"refresh_token\":\"" + refresh_token + "\""
                +"}";
    }
}
