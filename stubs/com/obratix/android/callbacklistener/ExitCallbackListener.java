// Stand-in for the channel SDK's (com.obratix) exit listener: told when the player confirms leaving the game.
package com.obratix.android.callbacklistener;

public interface ExitCallbackListener {
    void onExit();
}
