package com.kwai.common.internal.log;

import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;

import java.io.File;

/**
 * Background task of the logs: at start it deletes game log files older than the period that
 * KwaiGameLogClient keeps; after login it tells the log backends the logged-in game id.
 */
public class LogTask extends TaskDespatchManager.Task {
    private static final String TAG = "LogTask";

    @Override
    public void onAppStartMainProcess() {
        if (GlobalData.getContext() == null) {
            return;
        }
        KwaiGameLogClient client = KwaiGameLogClient.getConfig();
        long keepPeriod = client != null ? client.getFileKeepPeriod() : new KwaiGameLogClient().getFileKeepPeriod();
        File[] files = DataUtil.getGameAppLogDir(GlobalData.getContext()).listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file.isFile() && now - file.lastModified() > keepPeriod) {
                Flog.d(TAG, "delete old game log " + file.getName() + " " + file.delete());
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        LogImpl.getInstance().onLogin(KwaiUserDispatcher.getInstance().getGameId());
    }
}
