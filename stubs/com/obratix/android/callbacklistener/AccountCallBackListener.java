// Stand-in for the channel SDK's (com.obratix) account listener: told when the signed-in account is no
// longer valid and the player must sign in again.
package com.obratix.android.callbacklistener;

public interface AccountCallBackListener {
    void onAccountInvalid();
}
