package com.kwai.allin.ad.auto.task;

/**
 * Start-up work of the ad layer at app creation: the local ad config (ConfigTask), then the splash
 * ad check (SplashTask), in that order.
 */
public class TaskManager {
    private static final TaskManager sInstance = new TaskManager();

    public static TaskManager getInstance() {
        return sInstance;
    }

    public void init() {
        new ConfigTask().run();
        new SplashTask().run();
    }
}
