/*
 * Preloads splash ads (type 4) through a holder-class singleton created on first getInstance; only
 * init success triggers preloading, posted to the main handler without delay, and the other hooks
 * do nothing.
 */
package com.kwai.allin.ad.preload;

import com.kwai.allin.ad.ADApi;

public class SplashADPreloadManager extends BaseADPreloadManager {

    private SplashADPreloadManager() {
        super();
    }

    public static SplashADPreloadManager getInstance() {
        return SplashADPreloadManagerHolder.INSTANCE;
    }

    @Override
    public int getADType() {
        return 4;
    }

    @Override
    public void onADLoadError() {

    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADShowComplete() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onInitSuccess() {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                preloadAD("net work");
            }
        });
    }

    @Override
    public void onNetWorkConnect() {
    }

    /**
     * Loading the holder class creates the instance once, on first access.
     */
    private static class SplashADPreloadManagerHolder {
        private static SplashADPreloadManager INSTANCE = new SplashADPreloadManager();
    }
}
