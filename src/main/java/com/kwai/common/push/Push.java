package com.kwai.common.push;

import android.app.Application;

/**
 * The SDK's push messages. getImpl() gives the implementation the SDK ships (PushImpl).
 */
public abstract class Push {

    public static Push getImpl() {
        return PushImpl.getInstance();
    }

    /** Sets up the push channel when the app starts. */
    public abstract void initOnAppCreate(Application application);
}
