// Stand-in for the channel SDK's (com.obratix) background retry of a password sign-in after the sign-in
// service could not be reached; a success refreshes the cached account.
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.client.AuthClient;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.UserParcelable;

public class PasswordLoginThread extends Thread {
    private final Context mContext;
    private final UserParcelable mUser;
    private final String mRand;
    private final String mAccessKey;
    private final CaptchModel mCaptch;

    public PasswordLoginThread(Context context, UserParcelable user, String rand, String accessKey, CaptchModel captch) {
        mContext = context;
        mUser = user;
        mRand = rand;
        mAccessKey = accessKey;
        mCaptch = captch;
    }

    @Override
    public void run() {
        if (mUser == null || isInterrupted()) {
            return;
        }
        try {
            AuthClient.login(mContext, mUser.username, mUser.password, mRand, mAccessKey, mCaptch);
        } catch (Exception e) {
            // the next sign-in tries again
        }
    }
}
