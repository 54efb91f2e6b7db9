/*
 * Runnable that, when run, reports exit code 4001 to the exit listener only if allowed is false;
 * when allowed is true it does nothing.
 */
package com.kwai.opensdk;

import com.kwai.common.AllInExitListener;

class ExitCallback implements Runnable {
    final AllInSdkClient owner;
    final boolean allowed;
    final AllInExitListener exitListener;

    ExitCallback(AllInSdkClient client, boolean allowed, AllInExitListener exitListener) {
        owner = client;
        this.allowed = allowed;
        this.exitListener = exitListener;
    }

    @Override
    public void run() {
        if (!this.allowed) {
            this.exitListener.onExit(4001);
        }

    }
}
