// Stand-in for the channel SDK's (com.obratix) reader of the current account's cached record.
package com.obratix.android.model;

import android.content.Context;

public class UserinfoReader {
    private final Context mContext;

    public UserinfoReader(Context context) {
        mContext = context;
    }

    /** The current account, or null when none is signed in on this device. */
    public UserParcelable read() {
        String name = AccountStore.currentName(mContext);
        return name == null ? null : AccountStore.get(mContext, name);
    }
}
