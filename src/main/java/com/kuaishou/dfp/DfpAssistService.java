package com.kuaishou.dfp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.kuaishou.dfp.base.store.DeviceInfo;

/**
 * The assist service, run in the ":DfpAssist" process and bound with the action "com.dfp.mttassist": the main
 * process asks it for what it could not read itself.
 */
public class DfpAssistService extends Service {
    private final DfpRemote.Stub binder = new DfpRemote.Stub() {
        @Override
        public boolean isAvailable() {
            return KWEGIDDFP.isDfpAssistPro(DfpAssistService.this);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        DeviceInfo.assistState = 1;
        DeviceInfo.assistCount++;
        return binder;
    }
}
