/*
 * Base for a unit of work run by other code, carrying an optional maximum wait time and a
 * wait-start timestamp that only code in this package reads or sets.
 */
package com.kwai.opensdk.kwaigame.internal.common;

/**
 * 用于执行异步任务
 */
public abstract class AsyncSerializedTask {

    /**
     * Stays -1 when the no-argument constructor is used.
     */
    private int maxWaitTime = -1;

    private long startWait;

    public AsyncSerializedTask() {
    }
    public AsyncSerializedTask(int max) {
        this.maxWaitTime = max;
    }

    int getMaxWaitTime() {
        return maxWaitTime;
    }

    long getStartWait() {
        return startWait;
    }

    void setMaxWaitTime(int maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }

    void setStartWait(long startWait) {
        this.startWait = startWait;
    }

    public abstract void run();
}
