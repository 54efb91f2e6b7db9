package com.kwai.opensdk.kwaigame.internal.task;

import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.upgrade.UpdateManager;

/**
 * Asks the server for a newer version of the app when the app starts in its main process; a newer
 * one is offered through the upgrade listener, and a forced one holds back the login.
 */
public class UpdateTask extends TaskDespatchManager.Task {
    @Override
    public void onAppStartMainProcess() {
        UpdateManager.getInstance().checkUpdate();
    }
}
