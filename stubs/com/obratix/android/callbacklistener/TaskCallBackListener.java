// Stand-in for the channel SDK's (com.obratix) listener of its background sign-in tasks: success with the
// task's result Bundle (its "auth" holds the ObraTixAuth), or the error the task reported.
package com.obratix.android.callbacklistener;

import android.os.Bundle;

public interface TaskCallBackListener {
    void onSuccess(Bundle bundle);

    void onError(int code, String message, Bundle bundle);
}
