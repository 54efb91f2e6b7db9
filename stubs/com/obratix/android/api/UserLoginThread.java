// Stand-in for the channel SDK's (com.obratix) background retry of an account's automatic sign-in after the
// sign-in service could not be reached; a success refreshes the cached account.
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.client.AuthClient;
import com.obratix.android.model.UserParcelable;

public class UserLoginThread extends Thread {
    private final Context mContext;
    private final UserParcelable mUser;

    public UserLoginThread(Context context, UserParcelable user) {
        mContext = context;
        mUser = user;
    }

    @Override
    public void run() {
        if (mUser == null || isInterrupted()) {
            return;
        }
        try {
            AuthClient.autoLogin(mContext, mUser.access_key, null);
        } catch (Exception e) {
            // the next sign-in tries again
        }
    }
}
