// Stand-in for the channel SDK's (com.obratix) init result listener.
package com.obratix.android.callbacklistener;

public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
