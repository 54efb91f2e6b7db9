/*
 * Runs one preload slot in a chain of tasks, each loading a single SDK channel and slot id.
 * setTaskLink joins the tasks both ways. preloadAD posts a timeout, issues the load through
 * ADApiV2, and starts the next task at once when called on index 0. The first result of each
 * attempt decides whether to retry, start the next task, stop because two earlier tasks already
 * succeeded, or park the decision on a previous task that is still loading. Task state lives in
 * atomics, and tasks read and write each other's fields through the links.
 */
package com.kwai.allin.ad.preload;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.ADControl;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADSceneListener;
import com.kwai.allin.ad.Statistics;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.newapi.ADApiV2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ADPreloadTask {

    private final static String TAG = "ADPreloadTask";

    private int mAdTpe;
    private String mSlotId;
    private BaseADPreloadManager mLoadManager;
    private IAD mIad;
    private String mFrom;
    /**
     * For tasks with index 0 or 1 this allows three attempts in all. Failures take failTimes to 1,
     * 2 and then 3, and preloadAD refuses once failTimes is above 2.
     */
    private final int RETRY_TIMES = 2;
    /**
     * The chain stops starting tasks once two earlier links have succeeded.
     */
    private final int MAX_CACHE_AD = 2;
    //预加载逻辑
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private AtomicBoolean isLoadSuccess = new AtomicBoolean(false);
    private AtomicInteger failTimes = new AtomicInteger(0);
    /**
     * Index 0 is the head of the chain. Indexes below RETRY_TIMES retry their own failures, and
     * higher ones hand over to the next task at once.
     */
    private int mTaskIndex = -1;
    private ADPreloadTask mPreviousTask;
    private ADPreloadTask mNextTask;
    /**
     * In milliseconds, and shared by every task. setLoadTimeOut affects only attempts started
     * afterwards.
     */
    private static int LOAD_TIME_OUT = 5000;
    private String mPosition;
    /**
     * Set on this task by a later task that succeeded while this one was still loading. This
     * task's own result then decides whether the held next task runs.
     */
    private ADPostTaskHolder mPostHolder;
    /**
     * Replaced on each attempt, so it always refers to the latest attempt's timeout.
     */
    private Runnable timeoutRun;

    public void setADPreloadManager(BaseADPreloadManager mADPreloadManager) {
        this.mLoadManager = mADPreloadManager;
    }

    /**
     * 比如串行3个两个请求，
     * A成功 不加载B C  B加载 C不加载
     */
    static class ADPostTaskHolder {

        /**
         * The holder is shared with no one else: mWaitResultTask is the still-loading task and
         * mPostNextTask is the task it may start.
         */
        private ADPreloadTask mWaitResultTask;
        private ADPreloadTask mPostNextTask;

        public ADPostTaskHolder(ADPreloadTask waitResultTask, ADPreloadTask postNextTask) {
            mWaitResultTask = waitResultTask;
            mPostNextTask = postNextTask;
        }

        @Override
        public String toString() {
            return "ADPostTaskHolder{" +
                    "mWaitResultTask=" + (mWaitResultTask == null ? null : mWaitResultTask.mTaskIndex) +
                    ", mPostNextTask=" + (mPostNextTask == null ? null : mPostNextTask.mTaskIndex) +
                    '}';
        }
    }

    public ADPreloadTask(IAD iad, String slotId, String from, int adType, int taskIndex, String pos) {
        mIad = iad;
        mSlotId = slotId;
        mFrom = from;
        mAdTpe = adType;
        mTaskIndex = taskIndex;
        mPosition = pos;
    }

    /**
     * Walks back along mPreviousTask to the head and counts successes, not including currentTask
     * itself. For a chain A-B-C where A and B succeeded, the count for C is 2.
     */
    private int getPreviousSuccessCount(ADPreloadTask currentTask) {
        int count = 0;
        if (currentTask == null) {
            return count;
        }
        ADPreloadTask previous = currentTask.mPreviousTask;
        while (previous != null) {
            if (previous.isLoadSuccess.get()) {
                count++;
            }
            previous = previous.mPreviousTask;
        }
        return count;
    }

    /**
     * 如果是 post task 通知是否要加载下一个
     *
     * @return
     */
    private boolean isPostTaskIntercept() {
        log("isPostTaskIntercept" + mPostHolder);
        if (mPostHolder != null) {
            if (mPostHolder.mWaitResultTask != null && mPostHolder.mWaitResultTask == this) {
                //检测下之前有多少加载成功
                int successCount = getPreviousSuccessCount(mPostHolder.mPostNextTask);
                if (successCount >= MAX_CACHE_AD) {
                    mPostHolder = null;
                    log("post task cancel, cache is enough...");
                    return true;
                }

                if (mPostHolder.mPostNextTask != null) {
                    mPostHolder.mPostNextTask.preloadAD();
                    mPostHolder = null;
                    log("post task invoke ......");
                    return true;
                }
            }

        }
        return false;
    }

    public static void setLoadTimeOut(int loadTimeOut) {
        LOAD_TIME_OUT = loadTimeOut;
    }

    protected void log(String msg) {
        // Logs nothing when mIad is null.
        if (mIad != null)
            Log.v(TAG, " position:" + mPosition + " taskIndex:" + mTaskIndex + " " + mIad.getSDKChannel() + " " + mSlotId + " failTimes:" + failTimes + " adType:" + mAdTpe + " msg " + msg + " from:" + mFrom);
    }

    /**
     * 开启预加载
     */
    public void preloadAD() {
        if (isLoading.get()) {
            log("isLoading:" + isLoading);
            return;
        }
        if (isLoadSuccess.get()) {
            log("isLoadingSuccess:" + isLoadSuccess);
            return;
        }
        if (failTimes.get() > RETRY_TIMES) {
            log("over retry times:" + failTimes.get());
            return;
        }
        log("start preloadAD......");
        String timestamp = String.valueOf(System.currentTimeMillis());
        Statistics.reportStartPreload(mIad.getSDKChannel(), mSlotId, mAdTpe, 3, timestamp, mPosition, 0L, "");
        // A new flag is made for each attempt and is shared only with that attempt's listener.
        final AtomicBoolean resultHandled = new AtomicBoolean(false);
        final OnADSceneListener onADSceneListener = new OnADSceneListener() {
            @Override
            public void onAdClick(String channel, String slotId) {

            }

            @Override
            public void onAdClose(String channel, String slotId) {

            }

            @Override
            public void onAdCompletion(String channel, int dealType, String slotId) {

            }

            @Override
            public void onAdLoad(String channel, String slotId, int errorCode, String errorMsg, ADHandler adHandler) {
                // Only the first result of this attempt (load or timeout) is handled.
                if (!resultHandled.compareAndSet(false, true)) {
                    return;
                }
                // Removes the pending timeout so it cannot report a second result after this one.
                if (timeoutRun != null) {
                    ADApi.getMainHandler().removeCallbacks(timeoutRun);
                }

                isLoading.set(false);
                // An errorCode of 0 is a success, and any other code counts as a failure.
                isLoadSuccess.set(errorCode == 0);

                //log
                log(" ADPreloadTask " + channel + ":" + errorCode + " " + errorMsg);
                if (errorCode == 0) {
                    //存池子
                    ADPreloadManager.onADLoadSuccess(mAdTpe, channel, slotId, adHandler);

                    // When the previous task is still loading, the decision about the next task is
                    // left to it through the holder, so this method returns without starting the
                    // next task.
                    if (mPreviousTask != null && mPreviousTask.isLoading.get()) {
                        //开启下一个任务，但是要在 上一个任务失败时开启。
                        ADPostTaskHolder postTaskHolder = new ADPostTaskHolder(mPreviousTask, mNextTask);
                        //设置单向绑定
                        mPreviousTask.mPostHolder = postTaskHolder;
                        log("wait previous task result......" + postTaskHolder);
                        return;
                    } else {
                        //如果前面两个成功了 就不要开启了
                        if (isPostTaskIntercept()) {
                            return;
                        }
                    }

                    // 加载下一个（检查是否有用）
                    if (getPreviousSuccessCount(ADPreloadTask.this) < MAX_CACHE_AD - 1) {
                        if (mNextTask != null) {
                            mNextTask.preloadAD();
                        }
                    }

                } else {
                    failTimes.getAndIncrement();
                    if (mTaskIndex < RETRY_TIMES) {
                        //重试
                        int fails = failTimes.get();
                        if (fails <= RETRY_TIMES) {
                            preloadAD();
                        } else {
                            //如果有被 hold 住的任务，让后一个加载
                            if (isPostTaskIntercept()) {
                                return;
                            }
                            // The head already started the next task on its first attempt, so
                            // after its retries run out it does not start it again.
                            if (mTaskIndex != 0) {
                                if (mNextTask != null) {
                                    mNextTask.preloadAD();
                                }
                            }
                        }
                    } else {
                        //(放弃 两次都请求失败)， 判断下一个
                        if (isPostTaskIntercept()) {
                            return;
                        }
                        if (mNextTask != null) {
                            mNextTask.preloadAD();
                        }
                    }

                    //失败
                    ADPreloadManager.onADLoadFail(mAdTpe, channel, slotId);
                }
                if (mLoadManager != null) {
                    mLoadManager.checkNeedRetryPreload();
                }
            }

            @Override
            public void onAdReward(String channel, String slotId, int rewardAmount, String rewardName) {

            }

            @Override
            public void onAdShow(String channel, String slotId) {

            }
        };
        //添加超时
        ADTimeOutListener adTimeOutListener = new ADTimeOutListener(onADSceneListener);
        timeoutRun = adTimeOutListener.getTimeRunnable();
        // The timeout is posted before the request so a load that never answers still produces a
        // result.
        if (timeoutRun != null) {
            ADApi.getMainHandler().postDelayed(timeoutRun, LOAD_TIME_OUT);
        }
        //发起请求
        ADCell cell = ADControl.createCell(mSlotId, mAdTpe,
                3, mIad.getSDKChannel(), onADSceneListener);
        cell.justLoad();
        ADApiV2.getInstance().loadADByIAD(mIad, cell);
        isLoading.set(true);
        //请求第一个主页请求下一个 因为子项 是 多个的
        //如果开启下一个 前置 分别请求2个
        if (mNextTask != null && mTaskIndex == 0 && failTimes.get() == 0) {
            mNextTask.preloadAD();
        }
    }

    /**
     * Links the two tasks both ways and returns this task, not nextTask. So a.setTaskLink(b) gives
     * back a.
     */
    public ADPreloadTask setTaskLink(ADPreloadTask nextTask) {
        mNextTask = nextTask;
        if (mNextTask != null) {
            mNextTask.mPreviousTask = this;
        }

        return this;
    }
}
