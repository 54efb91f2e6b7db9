package com.kwai.opensdk.kwaigame.internal.task;

import android.content.Context;
import android.text.TextUtils;

import com.kuaishou.dfp.KWEGIDDFP;
import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;

/**
 * Collects the device's advertising identifier (OAID) when the server options allow it
 * ("identifier_collection"): starts the lookup once the options are known and keeps what it found
 * for the SDK's requests and logs. The lookup answers later, so the value is taken again each time
 * the app comes to the foreground.
 */
public class IdentifierCollectionTask extends TaskDespatchManager.Task {
    private static final String TAG = "IdentifierCollection";
    private boolean mStarted;

    @Override
    public void onAppStartMainProcess() {
        collect();
    }

    @Override
    public void onConfigSync() {
        collect();
    }

    @Override
    public void onForeground() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                collect();
            }
        });
    }

    private synchronized void collect() {
        Context context = GlobalData.getContext();
        if (context == null || !ConfigTask.needIdentifierCollection()) {
            return;
        }
        if (!mStarted) {
            mStarted = true;
            KWEGIDDFP.instance().initOAID(context);
        }
        String oaid = KWEGIDDFP.getOAID(context);
        if (!TextUtils.isEmpty(oaid) && !oaid.equals(DataUtil.getOaId())) {
            Flog.d(TAG, "oaid collected");
            DataUtil.setOAID(oaid);
        }
    }
}
