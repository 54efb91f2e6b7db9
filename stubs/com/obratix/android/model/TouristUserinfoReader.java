// Stand-in for the channel SDK's (com.obratix) reader of this install's cached tourist account.
package com.obratix.android.model;

import android.content.Context;

public class TouristUserinfoReader {
    private final Context mContext;

    public TouristUserinfoReader(Context context) {
        mContext = context;
    }

    /** The tourist account, or null when it never signed in. */
    public TouristUserParceable read() {
        return AccountStore.tourist(mContext);
    }
}
