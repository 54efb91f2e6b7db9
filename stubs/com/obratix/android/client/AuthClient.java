// Stand-in for the channel SDK's (com.obratix) sign-in service client. There is no channel server here: the
// service's work is done on the device, over the SDK's account store. An account signs up on its first
// password sign-in; its uid comes from its name (so different accounts get different uids), each sign-in
// issues a new access key valid for 30 days, and an automatic sign-in takes a key that is still valid.
package com.obratix.android.client;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.model.AccountStore;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.UserParcelable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.http.HttpException;

public class AuthClient {
    /** The name is empty, or the password is not the account's. */
    public static final int CODE_WRONG_ACCOUNT = -629;
    /** The access key is unknown or expired: the player must sign in again. */
    public static final int CODE_ACCESS_KEY_INVALID = -101;

    private static final long KEY_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;

    public static ObraTixAuth login(Context context, String username, String password, String rand, String accessKey,
                                    CaptchModel captchModel) throws ObraTixExceptionCode, HttpException, IOException {
        if (TextUtils.isEmpty(username)) {
            throw new ObraTixExceptionCode(CODE_WRONG_ACCOUNT, "username is empty", null);
        }
        UserParcelable user = AccountStore.get(context, username);
        if (user == null) {
            user = new UserParcelable();
            user.username = username;
            user.nickname = username;
            user.password = password;
            user.uid_long = uidOf(username);
        } else if (!TextUtils.equals(user.password, password)) {
            throw new ObraTixExceptionCode(CODE_WRONG_ACCOUNT, "wrong password", null);
        }
        return signIn(context, user);
    }

    public static ObraTixAuth autoLogin(Context context, String accessKey, CaptchModel captchModel)
            throws ObraTixExceptionCode, HttpException, IOException {
        UserParcelable user = AccountStore.findByAccessKey(context, accessKey);
        if (user == null || user.expires < System.currentTimeMillis()) {
            throw new ObraTixExceptionCode(CODE_ACCESS_KEY_INVALID, "access key is invalid, sign in again", null);
        }
        return signIn(context, user);
    }

    private static ObraTixAuth signIn(Context context, UserParcelable user) {
        user.access_key = newKey();
        user.expires = System.currentTimeMillis() + KEY_LIFETIME_MS;
        AccountStore.save(context, user);
        return ObraTixAuth.from(user, newKey());
    }

    private static long uidOf(String username) {
        long bits = UUID.nameUUIDFromBytes(username.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
        return 100000000L + (bits >>> 1) % 900000000L;
    }

    private static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
