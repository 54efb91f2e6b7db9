// Stand-in for the channel SDK's (com.obratix) sign-in result: the account's uid and name and the access
// token the sign-in service issued.
package com.obratix.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;

public class ObraTixAuth implements Parcelable {
    public long mid;
    public String username;
    public String nickname;
    public String access_token;
    public String refresh_token;
    public long expires;
    public String need_captch = "0";

    public static ObraTixAuth from(UserParcelable user, String refreshToken) {
        ObraTixAuth auth = new ObraTixAuth();
        auth.mid = user.uid_long;
        auth.username = user.username;
        auth.nickname = user.nickname;
        auth.access_token = user.access_key;
        auth.refresh_token = refreshToken;
        auth.expires = user.expires;
        return auth;
    }

    /** The cached current account, used when the sign-in service can't be asked. */
    public static ObraTixAuth mergeMyUserinfoCache(UserParcelable user) {
        return from(user, null);
    }

    /** The cached record of the account that signed in with its password. */
    public static ObraTixAuth mergeMyUserinfoCacheWithUser(UserParcelable user) {
        return from(user, null);
    }

    /** The cached tourist account. */
    public static ObraTixAuth mergeTouristUserinfoCacheWithUser(TouristUserParceable user) {
        return from(user, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mid);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(access_token);
        dest.writeString(refresh_token);
        dest.writeLong(expires);
        dest.writeString(need_captch);
    }

    public static final Creator<ObraTixAuth> CREATOR = new Creator<ObraTixAuth>() {
        @Override
        public ObraTixAuth createFromParcel(Parcel source) {
            ObraTixAuth auth = new ObraTixAuth();
            auth.mid = source.readLong();
            auth.username = source.readString();
            auth.nickname = source.readString();
            auth.access_token = source.readString();
            auth.refresh_token = source.readString();
            auth.expires = source.readLong();
            auth.need_captch = source.readString();
            return auth;
        }

        @Override
        public ObraTixAuth[] newArray(int size) {
            return new ObraTixAuth[size];
        }
    };
}
