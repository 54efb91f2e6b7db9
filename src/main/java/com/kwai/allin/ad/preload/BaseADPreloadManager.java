/*
 * Keeps per-channel lists of ad slot parameters for one ad type and starts preloading for slots
 * that the load strategy allows and that are neither loading nor cached. Subclasses fix the type
 * through getADType, which picks the Param id field (0 banner, 1 interaction, 2 video, 3 reward
 * video, 4 splash), and they react to lifecycle hooks by calling preloadAD. Callers register slots
 * with addPreloadParam and setOrderPreloadParam; both post their work to the main handler, so the
 * maps change later on that thread. preloadAD walks the position map and, for each position,
 * chains one ADPreloadTask per usable slot and starts the head, while the retry runnable re-checks
 * stock after a delay.
 */
package com.kwai.allin.ad.preload;

import android.text.TextUtils;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.NetworkUtil;
import com.kwai.allin.ad.loadstrategy.ADLoadStrategy;
import com.kwai.allin.ad.newapi.ADApiV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseADPreloadManager {
    protected static final String TAG = "BaseADPreloadManager";
    /**
     * Number of retries allowed before the retry runnable gives up; the counter resets only once
     * nothing needs loading.
     */
    private static final int TRY_PRELOAD_AGAIN_TIMES = 2;
    /**
     * Delay in milliseconds between checkNeedRetryPreload and the retry runnable's run.
     */
    private static final int CHECK_RETRY_PRELOAD_INTERVAL = 5000;
    /**
     * Channel keys in the order they are scanned when counting stock and finding channels to load;
     * initPreload replaces the contents.
     */
    protected List<String> mPreChannelOrder = new ArrayList<>();

    /**
     * Slots registered by addPreloadParam, keyed by channel; hasADParams, getADParams and the
     * stock counts read it, while preloadAD does not.
     */
    protected Map<String, List<Param>> mCustomPreloadParams = new HashMap<>();
    /**
     * Filled by getCacheSuccessVideoSize with one channel entry per cached slot it finds.
     */
    protected List<IAD> mSuccessCachedADs = new ArrayList<>();
    /**
     * Slots set by setOrderPreloadParam, keyed by position; this is the map preloadAD loads from.
     */
    protected Map<String, List<Param>> mOrderPreloadParams = new HashMap<>();
    /**
     * Retries already made since stock was last found full.
     */
    private int mTryPreloadTimes = 0;

    public BaseADPreloadManager() {
        // Default scan order, replaced by initPreload when it is given a non-empty list.
        mPreChannelOrder.add("bytedance");
        mPreChannelOrder.add("gdt");
        mPreChannelOrder.add("kwai");
    }

    /**
     * Runs once per checkNeedRetryPreload call and does not repost itself. Example: with slots
     * still missing, the first run preloads and sets the counter to 1, the second sets it to 2, a
     * third run that still finds gaps only logs, and the counter returns to 0 only when a run
     * finds nothing to load.
     */
    protected Runnable mRetryPreloadRunnable = new Runnable() {
        @Override
        public void run() {
            List<IAD> needPreloadADs = getNeedPreloadADs("retry preload");
            if (needPreloadADs.size() > 0 && mTryPreloadTimes < TRY_PRELOAD_AGAIN_TIMES) {
                //还有未加载的渠道，继续加载
                log(" 库存不足,开始preload重试 ", "retry preload");
                preloadAD("retry preload");
                mTryPreloadTimes++;
            } else {
                // An empty result means every registered slot is loading or cached, so the retry
                // budget is restored.
                if (needPreloadADs == null || needPreloadADs.size() == 0) {
                    mTryPreloadTimes = 0;
                    log(" 库存足,不需要preload ", "retry preload");
                } else {
                    log(" 库存不足,但是重试次数为: " + mTryPreloadTimes + "  超过2 取消preload", "retry preload");
                }
            }
        }
    };

    /**
     * Returns the id field matching getADType, or an empty string for a null param, which callers
     * treat as a slot to skip.
     */
    private String getSlotId(Param param) {
        if (param == null) {
            return "";
        }
        return param.getSlotId(getADType());
    }

    /**
     * Reports whether a slot with the same id for the current type is already registered under the
     * param's channel, so addPreloadParam can drop duplicates. Splash ids compare case-sensitively
     * and the others ignore case; a null id in param never matches, and an unknown type matches
     * nothing.
     */
    private boolean hasContainerParam(Param param) {
        if (param == null) {
            return false;
        }
        if (!mCustomPreloadParams.containsKey(param.getChannel())) {
            return false;
        }
        List<Param> channelParam = mCustomPreloadParams.get(param.getChannel());
        if (channelParam != null && channelParam.size() > 0) {
            for (Param temp : channelParam) {
                boolean hasContain = false;
                switch (getADType()) {
                    case 0:
                        if (param.getBannerId() != null &&
                                param.getBannerId().equalsIgnoreCase(temp.getBannerId())) {
                            hasContain = true;
                        }
                        break;
                    case 1:
                        if (param.getInteractId() != null &&
                                param.getInteractId().equalsIgnoreCase(temp.getInteractId())) {
                            hasContain = true;
                        }
                        break;
                    case 4:
                        if (param.getSplashId() != null &&
                                param.getSplashId().equals(temp.getSplashId())) {
                            hasContain = true;
                        }
                        break;
                    case 3:
                        if (param.getRewardVideoId() != null &&
                                param.getRewardVideoId().equalsIgnoreCase(temp.getRewardVideoId())) {
                            hasContain = true;
                        }
                        break;
                    case 2:
                        if (param.getVideoId() != null &&
                                param.getVideoId().equalsIgnoreCase(temp.getVideoId())) {
                            hasContain = true;
                        }
                        break;
                }
                if (hasContain) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * 把可以预加载的参数串成任务链,从第一个任务开始加载
     */
    private void preLoadADStrategy(List<Param> params, String position, String from) {
        // An empty list starts nothing. Otherwise each param whose channel has an implementation
        // and whose slot passes adCanPreloading becomes a task linked after the previous one;
        // index counts only accepted tasks, so with params A (no channel), B and C the tasks get 0
        // and 1.
        if (params == null || params.isEmpty()) {
            log(TAG, "preLoadADStrategy: adType" + getADType() + "params is empty");
            return;
        }
        ADPreloadTask preloadTask = null;
        ADPreloadTask currTask = null;
        int index = 0;
        for (Param param : params) {
            IAD channelAD = getParamAdChannel(param);
            if (channelAD == null) {
                continue;
            }
            String adId = getADSlotId(param);
            if (adCanPreloading(channelAD, adId)) {
                ADPreloadTask newTask = new ADPreloadTask(channelAD, adId, from, getADType(), index, position);
                if (preloadTask == null) {
                    preloadTask = newTask;
                    currTask = preloadTask;
                } else {
                    currTask.setTaskLink(newTask);
                    currTask = newTask;
                }
                index++;
            }
        }
        // Only the head is started here; any move along the links is up to ADPreloadTask.
        if (preloadTask != null) {
            preloadTask.preloadAD();
        }
    }

    /**
     * 获取IAD对应渠道的广告id
     */
    private String getADSlotId(Param param) {
        // Same field choice as getSlotId but without a null check, so param must be non-null; an
        // unknown type yields an empty id, which adCanPreloading rejects.
        String adId = "";
        switch (getADType()) {
            case 0:
                adId = param.getBannerId();
                break;
            case 1:
                adId = param.getInteractId();
                break;
            case 2:
                adId = param.getVideoId();
                break;
            case 4:
                adId = param.getSplashId();
                break;
            case 3:
                adId = param.getRewardVideoId();
                break;

        }
        return adId;
    }

    /**
     * 是否可以preload,由加载策略判断
     */
    public boolean adCanPreloading(IAD adChannel, String adId) {
        // A missing channel or an empty id is refused before the shared ADLoadStrategy is asked.
        if (adChannel == null || TextUtils.isEmpty(adId)) {
            return false;
        }
        return ADLoadStrategy.getInstance().canLoadAD(adChannel, 3, adId, getADType());
    }

    /**
     * Null or empty input is ignored.
     */
    public void addPreloadParam(final List<Param> params) {
        if (params == null) {
            return;
        }
        if (params.size() <= 0) {
            return;
        }
        // Runs later on the main handler: each param needs a channel, must not duplicate a slot
        // already stored for that channel, and must have an id for this type; accepted ones are
        // appended to the channel's list, which is created on first use.
        Runnable addRunnable = new Runnable() {
            @Override
            public void run() {
                for (Param param : params) {
                    if (TextUtils.isEmpty(param.getChannel()) || hasContainerParam(param)) {
                        continue;
                    }
                    String adId = getSlotId(param);
                    if (TextUtils.isEmpty(adId)) {
                        continue;
                    }

                    List<Param> channelParam;
                    if (!mCustomPreloadParams.containsKey(param.getChannel())) {
                        channelParam = new ArrayList<>();
                    } else {
                        channelParam = mCustomPreloadParams.get(param.getChannel());
                    }
                    channelParam.add(param);
                    mCustomPreloadParams.put(param.getChannel(), channelParam);
                    log("addPreloadParam 渠道:" + param.getChannel() + " " + getSlotId(param), "");
                }
            }
        };
        ADApi.getMainHandler().post(addRunnable);
    }

    /**
     * Removing first keeps at most one pending retry check, so a burst of calls collapses into one
     * run CHECK_RETRY_PRELOAD_INTERVAL ms after the last call.
     */
    protected void checkNeedRetryPreload() {
        ADApi.getMainHandler().removeCallbacks(mRetryPreloadRunnable);
        ADApi.getMainHandler().postDelayed(mRetryPreloadRunnable, CHECK_RETRY_PRELOAD_INTERVAL);
    }

    /**
     * Returns null for an empty channel or when nothing is registered at all, an empty list for a
     * channel with no slots, and otherwise a new list holding that channel's params.
     */
    protected List<Param> getADParams(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        if (!hasADParams()) {
            return null;
        }
        List<Param> params = new ArrayList<>();
        if (!mCustomPreloadParams.isEmpty()) {
            List<Param> channelNetParams = mCustomPreloadParams.get(channel);
            if (channelNetParams != null) {
                for (Param param : channelNetParams) {
                    params.add(param);
                }
            }
        }
        return params;
    }

    public abstract int getADType();

    /**
     * Counts registered slots whose channel reports a cached success, walking channels in scan
     * order; a channel with two cached slots is counted and recorded twice. Channels missing from
     * the implementation map are skipped, and any throwable yields 0.
     */
    public int getCacheSuccessVideoSize() {
        try {
            Map<String, IAD> allChannelImpl = ADApi.getApi().getAllChannelImpl();
            if (allChannelImpl == null || allChannelImpl.size() <= 0) {
                return 0;
            }
            List<IAD> cachedIADs = new ArrayList<>();

            // Lookups run against a copy of the channel map, so they all see one snapshot.
            Map<String, IAD> allChannelImpls = new HashMap<>(allChannelImpl);
            List<String> channelOrders = getPreChannelOrder();
            for (String channel : channelOrders) {
                if (!allChannelImpls.containsKey(channel) || allChannelImpls.get(channel) == null) {
                    continue;
                }
                IAD channelAd = allChannelImpls.get(channel);
                List<Param> params = getADParams(channel);
                if (params != null) {
                    for (Param param : params) {
                        String adId = getSlotId(param);
                        if (TextUtils.isEmpty(adId)) {
                            continue;
                        }
                        if (!channelAd.hasCacheSuccess(adId, getADType())) {
                            continue;
                        }
                        Log.i("ADPreloadManager", "cached ad :" + channelAd.getSDKChannel());
                        cachedIADs.add(channelAd);
                        mSuccessCachedADs.add(channelAd);
                    }

                }
            }
            return cachedIADs.size();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 获取渠道库存
     */
    public int getCacheVideoSize() {
        // Stock is the number of registered slots that are loading or already cached, summed over
        // channels in scan order. Example: a channel with three slots, one loading and one cached,
        // adds 2. On a throwable the count reached so far is returned.
        int roleSize = 0;
        try {
            Map<String, IAD> allChannelImpl = ADApi.getApi().getAllChannelImpl();
            if (allChannelImpl == null || allChannelImpl.size() <= 0) {
                return 0;
            }

            Map<String, IAD> allChannelImpls = new HashMap<>(allChannelImpl);
            List<String> channelOrders = getPreChannelOrder();
            for (String channel : channelOrders) {
                if (!allChannelImpls.containsKey(channel)
                        || allChannelImpls.get(channel) == null) {
                    continue;
                }
                IAD channelAd = allChannelImpls.get(channel);
                List<Param> params = getADParams(channel);
                if (params != null) {
                    for (Param param : params) {
                        String adId = getSlotId(param);
                        if (TextUtils.isEmpty(adId)) {
                            continue;
                        }
                        if (isLoadingOrLoadingSuccess(channelAd, adId)) {
                            roleSize++;
                        }
                    }

                }
            }
            return roleSize;
        } catch (Throwable e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return roleSize;
    }

    /**
     * Collects the distinct channel implementations that have at least one slot the strategy would
     * allow yet is neither loading nor cached. Returns an empty list when nothing is registered or
     * no channels exist; the set drops duplicates and loses the scan order.
     */
    protected List<IAD> getNeedPreloadADs(String from) {
        if (!hasADParams()) {
            // 没有被加载的广告id
            log("preload cancel,params is empty", from);
            return new ArrayList<>();
        }
        if (ADApi.getApi().getAllChannelImpl() == null ||
                ADApi.getApi().getAllChannelImpl().isEmpty()) {
            log("preload cancel, channel impl is empty", from);
            return new ArrayList<>();
        }

        List<String> channelOrder = new ArrayList<>(mPreChannelOrder);
        log("渠道列表为:" + channelOrder, from);
        Map<String, IAD> allChannelImpls = new HashMap<>(ADApi.getApi().getAllChannelImpl());
        List<IAD> iads = new ArrayList<>();
        Set<IAD> needLoadADs = new HashSet<>();
        for (String channel : channelOrder) {
            IAD ad = allChannelImpls.get(channel);
            if (ad == null) {
                continue;
            }
            List<Param> params = getADParams(channel);
            if (params == null || params.size() <= 0) {
                log(" 渠道 " + ad.getSDKChannel() + " 预加失败,无广告id", from);
                continue;
            }
            log("渠道中已经有的参数数量:" + params.size(), from);
            for (Param param : params) {
                //如果是不需要去拉取的广告位,这不需要去加载
                String falseId = getSlotId(param);
                if (TextUtils.isEmpty(falseId)) {
                    continue;
                }
                // A slot the strategy refuses is left out even when it is not yet loaded.
                if (!adCanPreloading(ad, falseId)) {
                    log("渠道 " + ad.getSDKChannel() + " 广告id：" + falseId + " 已经在preload中 ", from);
                    continue;
                }
                if (!isLoadingOrLoadingSuccess(ad, falseId)) {
                    log("渠道 " + ad.getSDKChannel() + " 广告id：" + falseId + " 需要被加载 ", from);
                    needLoadADs.add(ad);
                }
            }
        }
        iads.addAll(needLoadADs);
        return iads;
    }

    public Map<String, List<Param>> getOrderPreloadParams() {
        return mOrderPreloadParams;
    }

    /**
     * Looks the param's channel up in the live implementation map; returns null when the param or
     * its channel is empty, or when no implementation matches.
     */
    public IAD getParamAdChannel(Param param) {
        if (param == null || TextUtils.isEmpty(param.getChannel())) {
            return null;
        }
        return ADApi.getApi().getAllChannelImpl().get(param.getChannel());
    }

    public List<String> getPreChannelOrder() {
        return mPreChannelOrder;
    }

    public List<IAD> getSuccessCachedADs() {
        return mSuccessCachedADs;
    }

    /**
     * Only the channel-keyed map counts; positions set through setOrderPreloadParam do not.
     */
    protected boolean hasADParams() {
        return !mCustomPreloadParams.isEmpty();
    }

    /**
     * Posted to the main handler; a null or empty list leaves the current order in place.
     */
    public void initPreload(final List<String> channels) {
        final Runnable initRunnable = new Runnable() {
            @Override
            public void run() {
                if (channels != null && channels.size() > 0) {
                    mPreChannelOrder.clear();
                    mPreChannelOrder.addAll(channels);
                }
            }
        };
        ADApi.getMainHandler().post(initRunnable);
    }

    /**
     * True when the strategy reports the slot as loading or the channel reports it cached for this
     * type.
     */
    public boolean isLoadingOrLoadingSuccess(IAD iad, String adId) {
        return ADLoadStrategy.getInstance().isLoadingIAD(iad, adId, getADType()) ||
                iad.hasCacheSuccess(adId, getADType());
    }

    public abstract void onADLoadError();

    public abstract void onADShow();

    public abstract void onADShowComplete();

    public abstract void onForeground();

    public abstract void onInitSuccess();

    public abstract void onNetWorkConnect();

    protected void loadADByIAD(IAD iad, ADCell newCell) {
        ADApiV2.getInstance();
        ADApiV2.loadADByIAD(iad, newCell);

    }

    protected void log(String msg, String from) {
        Log.v(TAG, " adType:" + getADType() + " msg " + msg + " from:" + from);
    }

    /**
     * 是否满足条件,进行预加载
     */
    public void preloadAD(String from) {
        // Gives up early without a context, without network, or without any channel
        // implementations; each stop is logged with from.
        log(" preload start ", from);
        if (ADApi.getApi().getContext() == null) {
            log("preload cancel, context is null ", from);
            return;
        }
        if (!NetworkUtil.hasNetwork(ADApi.getApi().getContext())) {
            log("preload cancel, network is not available", from);
            return;
        }

        if (ADApi.getApi().getAllChannelImpl() == null ||
                ADApi.getApi().getAllChannelImpl().isEmpty()) {
            log("preload cancel, channel impl is empty", from);
            return;
        }
        // Each position gets its own task chain, and all chains are started in the same call.
        Map<String, List<Param>> orderPreloadParams = getOrderPreloadParams();
        for (Map.Entry<String, List<Param>> entry : orderPreloadParams.entrySet()) {
            preLoadADStrategy(orderPreloadParams.get(entry.getKey()), entry.getKey(), from);
        }
    }


    /**
     * 根据positionId 来做不同的加载 map<positionId, List<Param>>
     */
    public void setOrderPreloadParam(final String position, final List<Param> params) {
        // Null or empty params, or an empty position, return without any change.
        if (params == null || params.size() <= 0) {
            return;
        }
        if (TextUtils.isEmpty(position)) {
            return;
        }
        // The map is cleared at once on the calling thread, while the new position's params are
        // added later on the main handler; a call drops positions stored so far, but entries from
        // runnables still pending are added afterwards.
        mOrderPreloadParams.clear();
        // Appends each param that has a channel and an id for this type under position; unlike
        // addPreloadParam, there is no duplicate check.
        Runnable addRunnable = new Runnable() {
            @Override
            public void run() {
                for (Param param : params) {
                    if (TextUtils.isEmpty(param.getChannel())) {
                        continue;
                    }
                    String adId = getSlotId(param);
                    if (TextUtils.isEmpty(adId)) {
                        continue;
                    }
                    List<Param> channelParam;
                    if (!mOrderPreloadParams.containsKey(position)) {
                        channelParam = new ArrayList<>();
                    } else {
                        channelParam = mOrderPreloadParams.get(position);
                    }
                    channelParam.add(param);
                    mOrderPreloadParams.put(position, channelParam);
                    log("setOrderPreloadParam 渠道:" + param.getChannel() + " " + getSlotId(param), "");
                }
            }
        };
        ADApi.getMainHandler().post(addRunnable);
    }

}
