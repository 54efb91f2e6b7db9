// Stand-in for the channel SDK's (com.obratix) cached account record, as its account store keeps it on the
// device: uid, name, password, the access key of the last sign-in and when it expires.
package com.obratix.android.model;

import org.json.JSONObject;

public class UserParcelable {
    public long uid_long;
    public String username;
    public String nickname;
    public String password;
    public String access_key;
    public long expires;
    public boolean real_name;

    JSONObject toJSON() throws Exception {
        return new JSONObject().put("uid", uid_long).put("username", username).put("nickname", nickname)
                .put("password", password).put("access_key", access_key).put("expires", expires)
                .put("real_name", real_name);
    }

    void fill(JSONObject json) {
        uid_long = json.optLong("uid");
        username = json.optString("username");
        nickname = json.optString("nickname", null);
        password = json.optString("password", null);
        access_key = json.optString("access_key", null);
        expires = json.optLong("expires");
        real_name = json.optBoolean("real_name");
    }
}
