// Stand-in for the channel SDK's (com.obratix) reader of every account cached on this device.
package com.obratix.android.model;

import android.content.Context;

public class UserinfoListReader {
    private final Context mContext;

    public UserinfoListReader(Context context) {
        mContext = context;
    }

    public UserinfoCache read() {
        return AccountStore.all(mContext);
    }
}
