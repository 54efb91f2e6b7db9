// Stand-in for the channel SDK's (com.obratix) result listener of its account calls: login, logout,
// real-name query and user info answer through it.
package com.obratix.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {
    void onSuccess(Bundle bundle);

    void onError(ObraTixError error);

    void onFailed(ObraTixError error);
}
