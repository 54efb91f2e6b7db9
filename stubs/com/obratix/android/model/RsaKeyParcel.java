// Stand-in for the channel SDK's (com.obratix) RSA key that its sign-in service hands out for password
// encryption (hash and public key).
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RsaKeyParcel implements Parcelable {
    public String hash;
    public String key;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hash);
        dest.writeString(key);
    }

    public static final Creator<RsaKeyParcel> CREATOR = new Creator<RsaKeyParcel>() {
        @Override
        public RsaKeyParcel createFromParcel(Parcel source) {
            RsaKeyParcel parcel = new RsaKeyParcel();
            parcel.hash = source.readString();
            parcel.key = source.readString();
            return parcel;
        }

        @Override
        public RsaKeyParcel[] newArray(int size) {
            return new RsaKeyParcel[size];
        }
    };
}
