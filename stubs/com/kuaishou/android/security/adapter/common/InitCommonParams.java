// Stand-in for the security SDK's InitCommonParams (com.kuaishou.android.security, outside code not available here):
// the init parameters the host gave that SDK; only the app context is read.
package com.kuaishou.android.security.adapter.common;

import android.content.Context;

public class InitCommonParams {
    private final Context context;

    public InitCommonParams(Context context) {
        this.context = context;
    }

    public Context context() {
        return context;
    }
}
