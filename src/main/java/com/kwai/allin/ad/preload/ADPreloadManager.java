/*
 * Drives ad preloading for every ad type through one manager per type. The static map ties each
 * type number to its singleton BaseADPreloadManager subclass, and most events are posted to the
 * main handler and passed to one manager or to all of them. onInitSuccess stores the map of
 * positions to types. startPreload then reads the channel config on a ThreadUtil worker, turns
 * each position's slot configs into channel names and Param objects, and hands them to the manager
 * for that type. Load success and failure go to the registered IPreloadListeners instead, and that
 * list is changed and walked only inside main-handler runnables.
 */
package com.kwai.allin.ad.preload;

import android.text.TextUtils;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADConstant;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.ThreadUtil;
import com.kwai.allin.ad.config.ADConfigManagerV2;
import com.kwai.allin.ad.config.model.ADConfigV2;
import com.kwai.allin.ad.config.model.ADDriftV2;
import com.kwai.allin.ad.config.model.ChannelConfigV2;
import com.kwai.allin.ad.config.model.ChannelSlotIdConfigV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ADPreloadManager {
    // 保存广告位 广告位和广告类型
    private static Map<String, Integer> sPositionTypes = new HashMap<>();
    // 监听
    private static List<IPreloadListener> sPreloadListener = new ArrayList<>(2);
    // 广告类型 和 广告预加载管理类的对应映射
    private static Map<Integer, BaseADPreloadManager> sPreloadMap = new HashMap<>();

    static {
        // Each getInstance() call here creates that manager's singleton as soon as this class is
        // initialised.
        sPreloadMap.put(RewardVideoADPreloadManager.getInstance().getADType(), RewardVideoADPreloadManager.getInstance());
        sPreloadMap.put(VideoADPreloadManager.getInstance().getADType(), VideoADPreloadManager.getInstance());
        sPreloadMap.put(InteractionADPreloadManager.getInstance().getADType(), InteractionADPreloadManager.getInstance());
        sPreloadMap.put(BannerADPreloadManager.getInstance().getADType(), BannerADPreloadManager.getInstance());
        sPreloadMap.put(SplashADPreloadManager.getInstance().getADType(), SplashADPreloadManager.getInstance());
    }
    /**
     * 添加预加载监听
     *
     * @param iPreloadListener
     */
    public static void addPreloadListener(final IPreloadListener iPreloadListener) {
        // The add is posted rather than done at once. A listener is therefore registered only
        // after any runnables already in the handler's queue, such as pending success or fail
        // notifications, have run.
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The contains check keeps one listener from being registered twice, so it is
                // called once per event. A null listener is ignored.
                if (iPreloadListener != null && !sPreloadListener.contains(iPreloadListener)) {
                    sPreloadListener.add(iPreloadListener);
                }
            }
        });
    }

    /**
     * An ad type with no registered manager reports 0 here and in getCacheVideoSize.
     */
    public static int getCacheSuccessVideoSize(int adType) {
        BaseADPreloadManager manager = sPreloadMap.get(adType);
        if (manager != null) {
            return manager.getCacheSuccessVideoSize();
        }
        return 0;
    }

    public static int getCacheVideoSize(int adType) {
        BaseADPreloadManager manager = sPreloadMap.get(adType);
        if (manager != null) {
            return manager.getCacheVideoSize();
        }
        return 0;
    }

    /**
     * @return 当前获取的广告位类型对应的广告位信息
     */
    private static synchronized Map<String, Integer> getPositionTypes() {
        // Copies the map under the class lock. The worker in startPreload then iterates a snapshot
        // that a later updatePositionType cannot change mid-loop.
        return new ConcurrentHashMap<>(sPositionTypes);
    }

    /**
     * Returns null for an unknown type, whereas getSuccessCachedADs returns an empty list.
     */
    public static List<String> getPreChannelOrder(int adType) {
        BaseADPreloadManager manager = sPreloadMap.get(adType);
        if (manager != null) {
            return manager.getPreChannelOrder();
        }
        return null;
    }

    /**
     * Collects distinct channel names through a HashSet, so two slot configs that parse to the
     * same channel give one entry. The result follows set order, not config order. Slots whose
     * parsed channel is empty are dropped, and a null or empty input returns null.
     */
    private static List<String> getPreloadChannel(List<ChannelSlotIdConfigV2> slotIdConfigV2s) {
        if (slotIdConfigV2s != null && slotIdConfigV2s.size() > 0) {
            List<String> result = new ArrayList<>();
            Set<String> hashSet = new HashSet<>();
            //只拿广告位配置来解析出渠道
            for (ChannelSlotIdConfigV2 slotIdConfigV2 : slotIdConfigV2s) {
                String channel = ADConstant.parseChannel(slotIdConfigV2.getChannelId());
                if (!TextUtils.isEmpty(channel)) {
                    hashSet.add(channel);
                }
            }
            result.addAll(hashSet);
            return result;
        }
        return null;
    }

    /**
     * Builds one Param per slot config, and unlike getPreloadChannel it keeps slots whose channel
     * parses as empty. A null config or an empty slot list returns null.
     */
    private static List<Param> getPreloadParam(int adType, List<ChannelSlotIdConfigV2> slotIdConfigV2s, ADConfigV2 adConfigV2) {
        if (adConfigV2 == null) {
            return null;
        }
        if (slotIdConfigV2s != null && slotIdConfigV2s.size() > 0) {
            List<Param> result = new ArrayList<>();
            for (ChannelSlotIdConfigV2 channelSlotIdConfigV2 : slotIdConfigV2s) {
                Param param = new Param();
                param.channel = ADConstant.parseChannel(channelSlotIdConfigV2.getChannelId());
                List<ChannelConfigV2> configV2s = adConfigV2.getChannelConfigV2s();
                if (configV2s != null && configV2s.size() > 0) {
                    // Looks for the channel config with the same channel id to copy its appId. If
                    // several match, the last one wins. If none match, appId is left unset.
                    for (ChannelConfigV2 channelConfigV2 : configV2s) {
                        if (channelConfigV2 != null && channelConfigV2.getChannelId() == channelSlotIdConfigV2.getChannelId()) {
                            param.appId = (channelConfigV2.getAppId());
                        }
                    }
                }
                // The type number picks which slot setter to call: 0 banner, 1 interaction, 2
                // video, 3 reward video, 4 splash. Any other type still adds a Param, but with no
                // slot id set.
                switch (adType) {
                    case 0:
                        param.setBannerId(channelSlotIdConfigV2.getSlotId());
                        break;
                    case 1:
                        param.setInteractId(channelSlotIdConfigV2.getSlotId());
                        break;
                    case 2:
                        param.setVideoId(channelSlotIdConfigV2.getSlotId());
                        break;
                    case 3:
                        param.setRewardVideoId(channelSlotIdConfigV2.getSlotId());
                        break;
                    case 4:
                        param.setSplashId(channelSlotIdConfigV2.getSlotId());
                        break;
                    default:
                        break;
                }
                result.add(param);
            }
            return result;
        }
        return null;
    }

    public static List<IAD> getSuccessCachedADs(int adType) {
        BaseADPreloadManager manager= sPreloadMap.get(adType);
        if (manager != null) {
            return manager.getSuccessCachedADs();
        }
        return Collections.emptyList();
    }

    /**
     * The error is forwarded on the main thread to the type's manager; the banner manager, for
     * example, starts a new preload. Unknown types are ignored.
     */
    public static void onADLoadError(final int adType) {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                BaseADPreloadManager manager= sPreloadMap.get(adType);
                if (manager != null) {
                    manager.onADLoadError();
                }
            }
        });
    }

    /**
     * Load results go to every registered listener, not to a manager. The channel and slot id are
     * passed through unchanged.
     */
    public static void onADLoadFail(final int adType, final String channel, final String slotId) {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (IPreloadListener iPreloadListener : sPreloadListener) {
                    iPreloadListener.onLoadFail(channel, adType, slotId);
                }
            }
        });
    }

    public static void onADLoadSuccess(final int adType, final String channel, final String slotId, final ADHandler adHandler) {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (IPreloadListener iPreloadListener : sPreloadListener) {
                    iPreloadListener.onLoadSuccess(channel, adType, slotId, adHandler);
                }
            }
        });
    }

    public static void onADShow(final int adType) {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                BaseADPreloadManager manager= sPreloadMap.get(adType);
                if (manager != null) {
                    manager.onADShow();
                }
            }
        });
    }

    public static void onADShowComplete(final int adType) {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                BaseADPreloadManager manager= sPreloadMap.get(adType);
                if (manager != null) {
                    manager.onADShowComplete();
                }
            }
        });
    }

    /**
     * Fans out to every manager, and each one decides what to do. For example, the banner manager
     * preloads 1.5 s later.
     */
    public static void onForeground() {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Integer, BaseADPreloadManager> entry : sPreloadMap.entrySet()) {
                    if (entry != null && entry.getValue() != null) {
                        entry.getValue().onForeground();
                    }
                }
            }
        });
    }

    /**
     * APP 初始化成功调用
     */
    public static void onInitSuccess(Map<String, Integer> pos) {
        //应该在 拿到广告位 置信息
        if (pos != null && pos.size() > 0) {
            // A null or empty map leaves the previously stored positions in place. startPreload
            // still runs and uses them, or returns at once if none were ever stored.
            updatePositionType(pos);
        }
        startPreload();
    }

    /**
     * Calls each manager's onInitSuccess directly without re-reading positions or config. So this
     * only re-triggers preloads that managers were already set up for.
     */
    public static void onMainActivityOnCreate() {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Integer, BaseADPreloadManager> entry : sPreloadMap.entrySet()) {
                    if (entry != null && entry.getValue() != null) {
                        entry.getValue().onInitSuccess();
                    }
                }
            }
        });
    }

    public static void onNetWorkConnect() {
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Integer, BaseADPreloadManager> entry : sPreloadMap.entrySet()) {
                    if (entry != null && entry.getValue() != null) {
                        entry.getValue().onNetWorkConnect();
                    }
                }
            }
        });
    }

    public static void startPreload() {
        // Runs on a ThreadUtil worker thread, not the main handler. The config lookups below
        // therefore happen off the main thread, and the managers' setup calls run on this worker
        // too.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Integer> positions = getPositionTypes();
                if (positions == null || positions.size() <= 0) {
                    return;
                }
                //拿到当前的config 表
                ADConfigV2 adConfigV2 = ADConfigManagerV2.getInstance().getChannelConfig();
                if (adConfigV2 == null) {
                    Log.d("startPreload", "获取config fail");
                    return;
                }
                for (Map.Entry<String, Integer> entry : positions.entrySet()) {
                    String position = entry.getKey();
                    Integer type = entry.getValue();
                    // Positions are skipped one at a time when their name is empty, when no drift
                    // data is found, or when the drift has no slot configs for the type, so one
                    // bad position does not stop the rest.
                    if (TextUtils.isEmpty(position)) {
                        Log.d("startPreload", "注册的广告位  为空字符串：" + position);
                        continue;
                    }
                    //根据广告位获取到的信息
                    ADDriftV2 advance = ADConfigManagerV2.getInstance().getADDriftV2(position, 3);
                    if (advance == null) {
                        Log.d("startPreload", "根据广告位获取的广告数据为空：" + position);
                        continue;
                    }
                    // The drift's configs are keyed by the ad type number stored for this
                    // position.
                    List<ChannelSlotIdConfigV2> slotIdConfigV2s = advance.getConfigs().get(type);
                    if (slotIdConfigV2s == null || slotIdConfigV2s.size() <= 0) {
                        Log.d("startPreload", "根据广告位获取的channel 为空");
                        continue;
                    }
                    // A position whose type has no manager is skipped without a log line.
                    BaseADPreloadManager manager = sPreloadMap.get(type);
                    if (manager != null) {
                        List<String> preloadChannels = getPreloadChannel(slotIdConfigV2s);
                        Log.v("ADPreloadManager", "获取的渠道数量数量:" + preloadChannels);
                        // The order matters here: the channel list is set first, then the Param
                        // list is added, then the same list is recorded for this position, and
                        // only then is onInitSuccess called to schedule the load. Several
                        // positions of one type repeat these four calls on the same manager.
                        manager.initPreload(preloadChannels);
                        List<Param> preloadParams = getPreloadParam(type, slotIdConfigV2s, adConfigV2);
                        manager.addPreloadParam(preloadParams);
                        manager.setOrderPreloadParam(position, preloadParams);
                        manager.onInitSuccess();
                    }
                }
            }
        });
    }

    /**
     * 更新广告为类型到本地静态变量
     *
     * @param pos
     */
    private static synchronized void updatePositionType(Map<String, Integer> pos) {
        // Clears the old map before copying the new one, so positions missing from pos are removed
        // rather than merged.
        if (sPositionTypes != null) {
            sPositionTypes.clear();
            sPositionTypes.putAll(pos);
        }
    }
}
