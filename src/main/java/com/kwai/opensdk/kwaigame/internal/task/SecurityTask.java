package com.kwai.opensdk.kwaigame.internal.task;

import android.content.Context;

import com.kuaishou.dfp.KWEGIDDFP;
import com.kuaishou.dfp.ResponseDfpCallback;
import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.DataUtil;

/**
 * Starts the device fingerprint (risk control) SDK when the app starts in its main process, with
 * the app's channel, so that the device id it keeps is ready for the security checks; the device id (egid) it
 * answers is the SDK's global id (request header "gid", the logs' global and safety ids).
 */
public class SecurityTask extends TaskDespatchManager.Task {
    private static final String TAG = "SecurityTask";

    @Override
    public void onAppStartMainProcess() {
        Context context = GlobalData.getContext();
        if (context == null) {
            return;
        }
        KWEGIDDFP.instance().init(context, DataUtil.getChannel(), "", true);
        Flog.d(TAG, "dfp init, sdk " + KWEGIDDFP.instance().getSdkVersion());
        KWEGIDDFP.instance().getEGidByCallback(context, "", new ResponseDfpCallback() {
            @Override
            public void onSuccess(String egid) {
                Flog.d(TAG, "egid " + egid);
                DataUtil.setGlobalId(egid);
            }

            @Override
            public void onFailed(int code, String message) {
                Flog.e(TAG, "egid failed " + code + ": " + message);
            }
        });
    }
}
