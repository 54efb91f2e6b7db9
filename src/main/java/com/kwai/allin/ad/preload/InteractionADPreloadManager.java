/*
 * Preloads interaction ads (type 1) through a lazily created singleton and re-triggers preloadAD
 * from lifecycle hooks: load errors and show completion start it at once, while init success,
 * network reconnect and foreground start it after 1.5 seconds on the main handler.
 */
package com.kwai.allin.ad.preload;

import com.kwai.allin.ad.ADApi;

public class InteractionADPreloadManager extends BaseADPreloadManager {
    private static InteractionADPreloadManager sInstance;

    private InteractionADPreloadManager() {
    }

    public static InteractionADPreloadManager getInstance() {
        if (sInstance == null) {
            synchronized (InteractionADPreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new InteractionADPreloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Removing itself when it runs cancels other pending posts of this runnable, so onInitSuccess
     * calls within the delay give one preload: posts at 0 and 500 ms fire once, at 1500 ms.
     */
    Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            ADApi.getMainHandler().removeCallbacks(mInitRunnable);
            preloadAD(" init");
        }
    };

    Runnable mNetWorkRunnable = new Runnable() {
        @Override
        public void run() {
            ADApi.getMainHandler().removeCallbacks(mNetWorkRunnable);
            preloadAD("network change");
        }
    };

    @Override
    public int getADType() {
        return 1;
    }

    @Override
    public void onADLoadError() {
        preloadAD(" ad show error ");
    }

    @Override
    public void onADShow() {
    }

    @Override
    public void onADShowComplete() {
        preloadAD(" ad show complete");
    }

    @Override
    public void onForeground() {
        // A new runnable is created each time, so several foreground events within the delay each
        // lead to a preload.
        ADApi.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                preloadAD("foreground");
            }
        }, 1500);
    }

    @Override
    public void onInitSuccess() {
        ADApi.getMainHandler().postDelayed(mInitRunnable, 1500);
    }

    @Override
    public void onNetWorkConnect() {
        ADApi.getMainHandler().postDelayed(mNetWorkRunnable, 1500);
    }
}
