/*
 * Holds one replaceable network speed listener and, on request, reports its network score and info
 * through Statistics on a ThreadUtil worker instead of the calling thread.
 */
package com.kwai.allin.ad.netspeed;

import com.kwai.allin.ad.Statistics;
import com.kwai.allin.ad.base.ThreadUtil;

public class NetSpeedManager {
    private static final String TAG = "NetSpeedManager";

    private static volatile NetSpeedManager sInstance;
    private NetSpeedImplListener mNetSpeedImplListener;

    private NetSpeedManager() {
    }

    public static NetSpeedManager getInstance() {
        if (sInstance == null) {
            synchronized (NetSpeedManager.class) {
                if (sInstance == null) {
                    sInstance = new NetSpeedManager();
                }
            }
        }
        return sInstance;
    }

    public void setNetSpeedImplListener(NetSpeedImplListener listener) {
        mNetSpeedImplListener = listener;
    }

    public void tryStartNetSpeedTest() {
        // Does nothing until a listener is set and hasImpl reports true.
        if(mNetSpeedImplListener == null || !mNetSpeedImplListener.hasImpl()) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The field is read again when the task runs, so whichever listener is set at that
                // moment supplies both values.
                Statistics.reportNetSpeedInfo(mNetSpeedImplListener.getNetworkScore(),
                        mNetSpeedImplListener.getNetworkInfo());
            }
        });
    }
}
