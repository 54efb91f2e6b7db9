/*
 * Registers ad network adapters by reflection, picks which adapter and slot id serve a load
 * request, and hands each load to that adapter on the main thread. Adapters live in the shared
 * CHANNEL map keyed by channel name, and the per-channel Param objects in params and params_local
 * supply fallback slot ids by ad type. loadAdByType uses the configured or default adapter,
 * loadADAutoByType ranks adapters from server config, a saved preference and a built-in order, and
 * loadAdByScene resolves a scene name through a SceneListener. Each path runs checkError, builds
 * an ADCell, and calls the adapter's per-type load method when loadAd returns false. After the app
 * returns from the background, a lifecycle handler decides whether to tell the game a splash ad
 * can play.
 */
package com.kwai.allin.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.kwai.allin.ad.auto.task.ConfigTask;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.JavaUtil;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.config.ADConfigManagerV2;
import com.kwai.allin.ad.config.ADExposeLimitManager;
import com.kwai.allin.ad.config.DefaultADConfigManager;
import com.kwai.allin.ad.config.model.DefaultADSlotIds;
import com.kwai.allin.ad.config.model.DefaultADStrategy;
import com.kwai.allin.ad.config.model.SetupConfig;
import com.kwai.allin.ad.newapi.ADApiV2;
import com.kwai.allin.ad.preload.ADPreloadManager;
import com.kwai.common.internal.event.KwaiEventHandler;
import com.kwai.common.internal.event.event.App2HomeEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADApi {

    /**
     * Minimum time in milliseconds the app must spend in the background before foreground()
     * notifies the game listener; a 1500 ms trip never triggers it.
     */
    private static final long BACKGROUND_SPLASH_AD_SHOW_INTERNAL = 2000;

    /**
     * Channel name of the adapter that initDefault uses as adDefaultImpl; set by the first adapter
     * that registers successfully, then replaced only through setDefault.
     */
    private static String DEFAULT_CHANNEL;

    /**
     * Channel order read once from the KEY_AD_CHANNEL preference, split on ":", and then kept for
     * the process; getAutoApi fills it lazily under the class lock.
     */
    private static String[] DEF_CHANNEL;
    /**
     * Adapter class names tried in order by the static block; any that cannot be instantiated as
     * an IAD is skipped, so this order also decides DEFAULT_CHANNEL.
     */
    protected static final String [] CHANNEL_IMPL = {
            "com.kwai.allin.ad.api.Pangolin",
            "com.kwai.allin.ad.api.Sigmob",
            "com.kwai.allin.ad.api.KwaiAd",
            "com.kwai.allin.ad.api.GdtAd",
            "com.kwai.allin.ad.api.VIVO",
            "com.kwai.allin.ad.api.OPPOApi",
            "com.kwai.allin.ad.api.XIAOMIApi",
            "com.kwai.allin.ad.api.UCApi",
            "com.kwai.allin.ad.api.M4399Api",
            "com.kwai.allin.ad.api.HUAWEIApi",
            "com.kwai.allin.ad.guaranteed.api.GuaranteedApi",
            "com.kwai.allin.ad.mintegral.api.MintegralApi"
    };

    /**
     * Built-in channel preference used by getAutoApi when neither server config nor the saved
     * order yields an adapter.
     */
    private static String[] DEF_CHANNEL_LOCAL = {"kwai",
            "bytedance", "gdt", "sigmob", "oppo", "vivo",
            "huawei", "uc", "xiaomi", "4399", "guaranteed", "mintegral"};

    /**
     * Cached device id; an empty value means no id yet, so getDeviceId queries the system again on
     * the next call.
     */
    private static String IMEI = "";

    /**
     * Single shared instance; callers should go through getApi so the default adapter gets
     * resolved.
     */
    protected static ADApi api = new ADApi();

    private static boolean DEBUG = false;

    /**
     * Whether requestImei may ask for the phone-state permission; toggled by
     * setCanRequestPermission.
     */
    private static boolean CAN_REQUEST_PERMISSION = true;

    /**
     * Registered adapters keyed by getSDKChannel(); a second adapter reporting the same channel
     * replaces the first.
     */
    public static Map<String, IAD> CHANNEL = new HashMap<>();

    /**
     * Adapter used when no per-type channel is configured; stays null until initDefault finds
     * DEFAULT_CHANNEL in CHANNEL.
     */
    protected IAD adDefaultImpl;

    /**
     * Handler on the main looper; every load path posts its adapter calls here.
     */
    private static final Handler mHandler = new Handler(
            Looper.getMainLooper());

    /**
     * Per-type channel names set by setConfig and read by currentAdImpl.
     */
    private ConfigChannel config;

    /**
     * Number of permission requests made by requestImei; capped at five.
     */
    private int TIME = 0;

    /**
     * Slot-id parameters per channel added through addParams; fixId and getChannelParams consult
     * them before params_local.
     */
    public static Map<String, Param> params = new HashMap<>();
    /**
     * Second source of per-channel slot ids, checked only when params has no id for the type.
     */
    public static Map<String, Param> params_local = new HashMap<>();

    static {
        for(String clazz : CHANNEL_IMPL){
            addAdImpl(clazz);
        }
    }

    /**
     * When true, getSlotId ignores the caller's channel-to-id map and uses the ids from params.
     */
    volatile static boolean mHasLocalFile = false;

    /**
     * Ad timeout in milliseconds, 10000 by default; setTimeout takes seconds.
     */
    private long mTimeout = 10 * 1000L;

    private SceneListener mSceneListener;

    /**
     * Wall-clock time of the last background event; zero means the app has not gone to the
     * background since this instance was created.
     */
    private long mBackGroundTime;

    private GameBackgroundSwitchListener mGameBackgroundSwitchListener;

    private OnHttpProxy mHttpProxy;

    private EventHandler mEventHandler = new EventHandler();

    /**
     * Positions registered before any SetupConfig existed; setupConfig merges them in only when
     * the incoming config has no positions.
     */
    private Map<String,Integer> mPositionsMapTemp;

    /**
     * Registers the lifecycle handler so background and foreground events reach this instance.
     */
    public ADApi() {
        mEventHandler.register();
    }

    /**
     * Instantiates the class through JavaUtil and registers it under its own channel name; a null
     * instance is ignored, and the first success becomes DEFAULT_CHANNEL.
     */
    private static void addAdImpl(String clazzName) {
        IAD ad = JavaUtil.getInstance(clazzName, IAD.class);
        if (ad != null) {
            CHANNEL.put(ad.getSDKChannel(), ad);
            if(TextUtils.isEmpty(DEFAULT_CHANNEL)){
                DEFAULT_CHANNEL = ad.getSDKChannel();
            }
        }
    }

    /**
     * Returns true when the load must stop. Every failure except a null listener is reported
     * through onAdDidLoad with code 102. The checks run in order: listener, app context, main
     * activity, adapter presence and init state, then the adapter's own slot-id check.
     */
    private static boolean checkError(IAD ad,int scene,int type, String slotId, OnADSceneListener listener) {

        if (listener == null) {
            Log.d("load", "call load fail with listener is null " + slotId);
            return true;
        }

        if(getApi().getContext() == null){
            listener.onAdDidLoad(type, scene, "", slotId, 102, "you should init first", null);
            Log.d("load", "call load fail with context is null" + slotId);
            return true;
        }

        if(getApi().getMainActivity() == null){
            Log.d("load", "call load fail with activity is null " + slotId);
            listener.onAdDidLoad(type, scene, "", slotId, 102, "you should init first", null);
            return true;
        }

        if (ad == null || !ad.isInit()) {
            Log.d("load", "call load fail with ad Illegal " + slotId);
            listener.onAdDidLoad(type, scene, "", slotId, 102, "you should init first", null);
            return true;
        }

        if (ad.checkSlotIdIllegal(slotId, type)) {
            Log.d("load", "call load fail with slotId Illegal " + slotId);
            listener.onAdDidLoad(type, scene, "", slotId, 102, "slotId is null", null);
            return true;
        }

        return false;
    }

    /**
     * Fills an empty slotId from params, then from params_local, choosing the getter by type: 0
     * banner, 1 interact, 2 video, 3 reward video, 4 splash. For example, type 3 with "" returns
     * the channel's getRewardVideoId(). A non-empty slotId, or an unknown type, comes back
     * unchanged, possibly still empty.
     */
    public static String fixId(String slotId, IAD api, int type) {

        if (TextUtils.isEmpty(slotId)) {
            Param ip = params.get(api.getSDKChannel());
            if (ip != null) {
                if (3 == type) {
                    slotId = ip.getRewardVideoId();
                } else if (2 == type) {
                    slotId = ip.getVideoId();
                } else if (1 == type) {
                    slotId = ip.getInteractId();
                }else if (type == 0) {
                    slotId = ip.getBannerId();
                }else if (4 == type) {
                    slotId = ip.getSplashId();
               }
            }
        }

        if (TextUtils.isEmpty(slotId)) {
            Param ip = params_local.get(api.getSDKChannel());
            if (ip != null) {
                if (3 == type) {
                    slotId = ip.getRewardVideoId();
                } else if (2 == type) {
                    slotId = ip.getVideoId();
                } else if (1 == type) {
                    slotId = ip.getInteractId();
                }else if (type == 0) {
                    slotId = ip.getBannerId();
                }else if (4 == type) {
                    slotId = ip.getSplashId();
                }
            }
        }

        return slotId;
    }

    /**
     * Retries initDefault on each call while no default adapter is resolved, so adapters added
     * later through addParams or setDefault can still become the default.
     */
    public static ADApi getApi() {
        if (api.adDefaultImpl == null) {
            api.initDefault();
        }
        return api;
    }

    /**
     * Picks an adapter for an auto load. A candidate counts as usable only when hasAdDriftSlotId
     * gives it a non-empty id. The server's defChannel comes first, then its defaultList in order.
     * If none qualifies, the saved channel order is used, then DEF_CHANNEL_LOCAL. When no
     * candidate in a list qualifies, the first registered adapter in that list is returned anyway.
     * A null map yields null.
     */
    private static IAD getAutoApi(Map<String, String> map, int type) {
        if (map == null) {
            return null;
        }

        IAD adImp = null;
        ConfigChannel configChannel = AdConfigManager.getInstance().getServerConfig();
        if (configChannel != null) {
            // Keeps defChannel only if it is registered and has a usable slot id for this type.
            adImp = CHANNEL.get(configChannel.defChannel) != null &&
                    hasAdDriftSlotId(CHANNEL.get(configChannel.defChannel), type, map) ?
                    CHANNEL.get(configChannel.defChannel) : null;

            if (adImp == null && configChannel.defaultList != null && configChannel.defaultList.size() > 0) {
                for (String x : configChannel.defaultList) {
                    IAD temp = CHANNEL.get(x);
                    if (hasAdDriftSlotId(temp, type, map)) {
                        adImp = temp;
                    }
                    if (adImp != null) {
                        return adImp;
                    }
                }
            }

            // Saves the server order as "def:list1:list2"; for example, defChannel "a" with
            // defaultList [b, c] saves "a:b:c", which DEF_CHANNEL later splits back into three
            // names.
            Context context = getApi().getContext();
            if (context != null) {
                String val = configChannel.defChannel;
                if (configChannel.defaultList != null && configChannel.defaultList.size() > 0) {
                    String dl = TextUtils.join(":", configChannel.defaultList);
                    if (!TextUtils.isEmpty(val)) {
                        val += ":" + dl;
                    } else {
                        val = dl;
                    }
                }
                if (!TextUtils.isEmpty(val)) {
                    AppUtil.saveSP(context, "KEY_AD_CHANNEL", val);
                }
            }
        }

        if (adImp == null) {
            // Double-checked so only one thread reads the preference; once DEF_CHANNEL is set,
            // later preference writes are not reread here.
            if(DEF_CHANNEL == null) {
                synchronized (ADApi.class) {
                    if (DEF_CHANNEL == null) {
                        Context context = getApi().getContext();
                        if (context != null) {
                            String val2 = AppUtil.getSP(context, "KEY_AD_CHANNEL");
                            if (!TextUtils.isEmpty(val2)) {
                                DEF_CHANNEL = val2.split(":");
                            }
                        }
                    }
                    // With no saved order, the built-in list decides straight away, returning the
                    // first usable adapter or else the first registered one.
                    if(DEF_CHANNEL == null || DEF_CHANNEL.length <= 0) {
                        IAD temp_2 = null;
                        for (String x : DEF_CHANNEL_LOCAL) {
                            if (CHANNEL.containsKey(x)) {
                                IAD temp = CHANNEL.get(x);
                                if(temp_2 == null){
                                    temp_2 = temp;
                                }
                                if (hasAdDriftSlotId(temp, type, map)) {
                                    return temp;
                                }
                            }
                        }
                        if (temp_2 != null) {
                            return temp_2;
                        }
                    }
                }
            }

            // No cached order and no registered channel in the built-in list: no impl to offer.
            if (DEF_CHANNEL == null) {
                return null;
            }
            // Walks the saved order the same way: first usable adapter wins, otherwise the first
            // registered one.
            IAD temp_2 = null;
            for (String x : DEF_CHANNEL) {
                if (CHANNEL.containsKey(x)) {
                    IAD temp = CHANNEL.get(x);
                    if(temp_2 == null){
                        temp_2 = temp;
                    }
                    if (hasAdDriftSlotId(temp, type, map)) {
                        return temp;
                    }
                }
            }
            if (temp_2 != null) {
                return temp_2;
            }

            // Reached only when no saved channel is registered; falls back to the built-in order.
            temp_2 = null;
            for (String x : DEF_CHANNEL_LOCAL) {
                if (CHANNEL.containsKey(x)) {
                    IAD temp = CHANNEL.get(x);
                    if(temp_2 == null){
                        temp_2 = temp;
                    }
                    if (hasAdDriftSlotId(temp, type, map)) {
                        return temp;
                    }
                }
            }
            if (temp_2 != null) {
                return temp_2;
            }
        }

        return adImp;
    }

    public static Handler getMainHandler(){
        return mHandler;
    }

    /**
     * Base slot id handed to the drift lookup. When mHasLocalFile is false and the map has an
     * entry for this channel, the map's value wins; otherwise the id comes from params for types 0
     * to 3. Type 4 has no case here, so it gets null unless the map supplies an id.
     */
    private static String getSlotId(IAD impl, int type, Map<String, String> map){
        if(impl == null){
            return "";
        }
        String slotId = null;
        Param ip = params.get(impl.getSDKChannel());
        if (ip != null) {
            switch (type){
                case 2:
                    slotId = ip.getVideoId();
                    break;
                case 3:
                    slotId = ip.getRewardVideoId();
                    break;
                case 1:
                    slotId = ip.getInteractId();
                    break;
                case 0:
                    slotId = ip.getBannerId();
                    break;
            }
        }
        return !mHasLocalFile && map.containsKey(impl.getSDKChannel()) ? map.get(impl.getSDKChannel()) : slotId;
    }

    public static Map<String, IAD> getSupportChannel(){
        return CHANNEL;
    }

    public static String getVersion() {
        return "1.15.4";
    }

    /**
     * Asks AdConfigManager to map the base slot id through its drift rules for this channel and
     * type; a non-empty result means the adapter can serve this type.
     */
    private static boolean hasAdDriftSlotId(IAD adImp, int type, Map<String, String> map){
        if(adImp == null){
            return false;
        }
        String id = AdConfigManager.getInstance().getAdDriftSlotId(adImp.getSDKChannel(), type,
                getSlotId(adImp, type, map));
        return !TextUtils.isEmpty(id);
    }

    static boolean isChannelInit(String channel){
        IAD ad = CHANNEL.get(channel);

        return ad != null && ad.isInit();
    }


    /**
     * Auto load with scene code 1: the slot id is resolved before posting, so a missing id fails
     * at once. The adapter calls then run on the main thread. If loadAd returns false, the
     * per-type methods are used, and types outside 0 to 3 are reported as failures.
     */
    public static void loadADAutoByType(final int type, Map<String, String> map,Map<String, Object> params,final OnADSceneListener listener) {
        final IAD adImp = getAutoApi(map, type);
        if(adImp != null) {
            // Recomputes the same drift id that getAutoApi tested, so the chosen adapter normally
            // yields a non-empty value here.
            final String id = AdConfigManager.getInstance().getAdDriftSlotId(adImp.getSDKChannel(), type,  getSlotId(adImp, type, map));
            Log.d("load", "call by auto:" + adImp.getSDKChannel() +
                    "default id:" + map.get(adImp.getSDKChannel()) + " finalId:" + id);
            if (TextUtils.isEmpty(id)) {
                Log.d("auto", "slotId is null");
                if (listener != null) {
                    listener.onAdDidLoad(type, 1, "", "", 102, "slotId is null", null);
                }
                return;
            }

            final Map<String, Object> map_temp = params;

            reportLoad(1, type,id,adImp.getSDKChannel());
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // fixId only changes an empty id, so the drift id normally passes through
                    // unchanged.
                    String slotId = ADApi.fixId(id, adImp, type);
                    if (ADApi.checkError(adImp, 1, type, slotId, listener)) {
                        return;
                    }

                    ADCell cell = ADControl.createCell(slotId, type, 1, adImp.getSDKChannel(), listener);
                    cell.setParams(map_temp);

                    if(!adImp.loadAd(slotId, type, cell)){
                        if (3 == type) {
                            adImp.loadRewardVideo(1, slotId, map_temp, listener);
                        } else if (2 == type) {
                            adImp.loadVideo(1, slotId, map_temp, listener);
                        } else if (type == 0) {
                            adImp.loadBanner(1, slotId, map_temp, listener);
                        }else if (1 == type) {
                            adImp.loadInterstitial(1, slotId, map_temp, listener);
                        } else {
                            Log.d("auto", "type is null:" + type);
                            if(listener != null){
                                listener.onAdDidLoad(type, 1, "", "", 102, "type is null", null);
                            }
                        }
                    }
                }
            });
        }else{
            if(listener != null){
                Log.d("auto","impl is null:type" + type);
                listener.onAdDidLoad(type, 1, "", "", 102, "ad impl is null", null);
            }
        }
    }

    private static void reportLoad(int scene, int type, String id, String channel){
        Log.d("load", "call load =>" + type + "/" + scene + "/" + id + "/" + channel);
    }

    /**
     * For each Param, registers its adapter class if the channel is not yet in CHANNEL, stores the
     * Param in params, and pushes it to the adapter through initParam. A Param for an unknown
     * channel with no class is still stored, but no adapter receives it.
     */
    public void addParams(List<Param> params_list) {
        if(params_list != null && params_list.size() > 0){
            for(Param p : params_list){
                if(!CHANNEL.containsKey(p.getChannel())){
                    if(p.getClazzName() != null) {
                        addAdImpl(p.getClazzName().getName());
                    }else{
                        Log.e("AD","impl is error:" + p.getChannel());
                    }
                }
                params.put(p.getChannel(),p);
                IAD adImpl = CHANNEL.get(p.getChannel());
                if(adImpl != null){
                    adImpl.initParam(p);
                }
                Log.d("AD", p.toString());
            }
        }
    }

    public boolean canRequestPermission() {
        return CAN_REQUEST_PERMISSION;
    }

    /**
     * Maps type 0 to 3 onto the channel named in config for that type; type 4, a missing config or
     * an unregistered name falls back to adDefaultImpl.
     */
    public IAD currentAdImpl(int type) {
        IAD adImp = null;
        if (config != null) {
            if (3 == type) {
                adImp = CHANNEL.get(config.rewardVideo);
            } else if (2 == type) {
                adImp = CHANNEL.get(config.getVideo());
            } else if (type == 0) {
                adImp = CHANNEL.get(config.getBanner());
            }else if (1 == type) {
                adImp = CHANNEL.get(config.getInteraction());
            }
        }
        if (adImp == null) {
            return adDefaultImpl;
        }
        return adImp;
    }

    public Map<String, IAD> getAllChannelImpl() {
        return CHANNEL;
    }

    public String getChannel() {
        if(adDefaultImpl == null){
            return "";
        }
        return adDefaultImpl.getSDKChannel();
    }

    public Param getChannelParams(String channel){
        Param param =  params.get(channel);
        if(param == null){
            param = params_local.get(channel);
        }
        return param;
    }

    public String getChannelVersion() {
        if(adDefaultImpl == null){
            return "";
        }
        return adDefaultImpl.getSDKVersion();
    }

    public Context getContext() {
        return LifeUtil.getInstance().getAppContext();
    }

    public boolean getDebug() {
        return DEBUG;
    }

    /**
     * Returns the cached id when present; otherwise it asks TelephonyManager once per call. A
     * thrown exception, such as a missing phone-state permission, is logged and the cached value,
     * possibly "", is returned.
     */
    public String getDeviceId() {
        if (!TextUtils.isEmpty(IMEI)) {
            return IMEI;
        }
        try {
            TelephonyManager tm = (TelephonyManager) getApi().getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                IMEI = tm.getDeviceId();
            }
        } catch (Exception e) {
            Log.d("error", "_" + e);
        }
        return IMEI;
    }

    public OnHttpProxy getHttpProxy() {
        return mHttpProxy;
    }

    public Activity getMainActivity() {
        return LifeUtil.getInstance().getMainActivity();
    }

    public Map<String, Param> getParams(){
        return params;
    }

    // 获取广告超时时间
    public long getTimeout() {
        return mTimeout;
    }

    /**
     * Stores the activity, initializes every registered adapter with it, and starts preloading
     * only if a default adapter exists.
     */
    public void init(Activity activity) {
        LifeUtil.getInstance().init(activity);
        for (Map.Entry<String, IAD> item : CHANNEL.entrySet()) {
            item.getValue().initWithActivity(activity);
        }
        if(adDefaultImpl == null){
            return;
        }
        ADPreloadManager.onMainActivityOnCreate();
    }

    /**
     * Unlike the one-argument init, returns before initializing any adapter when no default
     * adapter is resolved.
     */
    public void init(Activity activity, String channel){
        LifeUtil.getInstance().init(activity);
        if(adDefaultImpl == null){
            return;
        }
        for (Map.Entry<String, IAD> item : CHANNEL.entrySet()) {
            item.getValue().initWithActivity(activity);
        }
        ADPreloadManager.onMainActivityOnCreate();
    }

    /**
     * Resolves the default adapter from DEFAULT_CHANNEL and runs the splash check with that
     * channel's parameters; if the name is not registered, adDefaultImpl keeps its previous value.
     */
    protected void initDefault(){
        if(!TextUtils.isEmpty(DEFAULT_CHANNEL)){
            adDefaultImpl = CHANNEL.get(DEFAULT_CHANNEL);
        }
        if(adDefaultImpl != null) {
            ConfigTask.checkSplash(getChannelParams(adDefaultImpl.getSDKChannel()),true);
        }
    }

    /**
     * Scene load with scene code 2: the SceneListener maps the scene name to a channel, ad type
     * and slot id. A missing listener or unknown scene reports type -1. An unregistered channel
     * reports the scene's type.
     */
    public void loadAdByScene(String scene, final Map<String, Object> params_temp, final OnADSceneListener listener) {
        Log.d("load","call by scene:" + scene);
        if(mSceneListener != null){
            final SceneListener.Info info = mSceneListener.getInfo(scene);
            if(info != null){
                final IAD impl = CHANNEL.get(info.channel);
                if(impl != null){
                    reportLoad(2,info.adType,info.slotId,impl.getSDKChannel());
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Writes the filled-in id back into the Info object returned by the
                            // listener, so later reads of that object see the resolved id.
                            info.slotId = ADApi.fixId(info.slotId, impl, info.adType);
                            if (ADApi.checkError(impl, 2, info.adType, info.slotId, listener)) {
                                return;
                            }

                            ADCell cell = ADControl.createCell(info.slotId, info.adType, 2, impl.getSDKChannel(), listener);
                            cell.setParams(params_temp);

                            if(!impl.loadAd(info.slotId, info.adType, cell)){
                                if (info.adType == 0) {
                                    impl.loadBanner(2, info.slotId, params_temp, listener);
                                }else if (2 == info.adType) {
                                    impl.loadVideo(2, info.slotId, params_temp, listener);
                                } else if (3 == info.adType) {
                                    impl.loadRewardVideo(2, info.slotId, params_temp, listener);
                                } else if (1 == info.adType) {
                                    impl.loadInterstitial(2, info.slotId, params_temp, listener);
                                } else {
                                    if(listener != null){
                                        listener.onAdDidLoad(-1, 2, "", info.slotId, 102, "can not fount ad type", null);
                                    }
                                }
                            }
                        }
                    });
                } else if(listener != null){
                    listener.onAdDidLoad(info.adType, 2, "", info.slotId, 102, "can not fount ad plugin", null);
                }
                return;
            }
        }
        if(listener != null){
            listener.onAdDidLoad(-1, 2, "", "", 102, "can not fount ad scene", null);
        }
    }

    /**
     * Typed load with scene code 0, using currentAdImpl for the type. The id is filled before
     * posting, but the log receives the caller's original slotId. Validation and adapter calls run
     * on the main thread.
     */
    public void loadAdByType(final String slotId, final int type,Map<String, Object> params_temp, final OnADSceneListener listener) {
        final IAD adImp = currentAdImpl(type);
        if (adImp != null) {
            final String id = fixId(slotId, adImp, type);
            Log.d("load","call by type:" + type + " / defaultId:" + slotId + " finalId:" + id);
            reportLoad(0,type,slotId,adImp.getSDKChannel());
            final Map<String, Object> map_temp = params_temp;
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (ADApi.checkError(adImp, 0, type, id, listener)) {
                        return;
                    }

                    ADCell cell = ADControl.createCell(id, type, 0, adImp.getSDKChannel(), listener);
                    cell.setParams(map_temp);

                    if(!adImp.loadAd(id, type, cell)){
                        if (type == 0) {
                            adImp.loadBanner(0, id, map_temp, listener);
                        }else if (2 == type) {
                            adImp.loadVideo(0, id, map_temp, listener);
                        } else if (3 == type) {
                            adImp.loadRewardVideo(0, id, map_temp, listener);
                        } else if (1 == type) {
                            adImp.loadInterstitial(0, id, map_temp, listener);
                        } else {
                            if(listener != null){
                                listener.onAdDidLoad(type, 0, "", id, 102, "can not fount ad type", null);
                            }
                        }
                    }
                }
            });

        } else {
            if(listener != null){
                listener.onAdDidLoad(type, 0, "", "", 102, "can not fount ad plugin", null);
            }
        }
    }


    /**
     * Records the application context and forwards onAppCreate to every registered adapter; it
     * does not depend on a default adapter.
     */
    public void onAppCreate(Context context) {
        LifeUtil.getInstance().init(context);
        for (Map.Entry<String, IAD> item : CHANNEL.entrySet()) {
            item.getValue().onAppCreate(context);
        }
    }

    public void onForeground(){
        ADApiV2.getInstance().onForeground();
    }

    public void onNetWorkChange(){
        ADApiV2.getInstance().onNetWorkChange();
    }

    /**
     * Applies the position at once if a SetupConfig already exists, re-running setupConfig.
     * Otherwise it buffers the position in mPositionsMapTemp, merging with earlier ones. A
     * repeated name overwrites the earlier number.
     */
    public void registerPosition(String strPosition, int position) {
        Map<String,Integer> positionMap = new HashMap<>();
        positionMap.put(strPosition, position);
        SetupConfig setupConfig = ADConfigManagerV2.getInstance().getSetupConfig();
        if(setupConfig != null) {
            setupConfig.addPositions(positionMap);
            setupConfig(setupConfig);
        } else {
            if(mPositionsMapTemp == null) {
                mPositionsMapTemp = positionMap;
            } else {
                mPositionsMapTemp.putAll(positionMap);
            }
        }


    }

    public void reportADButtonShow(int type, String slotId, String valSlotId) {
        Statistics.reportADButtonShow(type, slotId, valSlotId);
    }

    public void reportAdRewardComplete() {
        Statistics.reportAdRewardComplete();
    }

    /**
     * Returns false once a device id is known or after five requests. Otherwise it returns true,
     * and on API 23 and above, when allowed, asks the main activity for the phone-state permission
     * and counts the attempt. Exceptions from the request, such as a missing activity, are
     * ignored.
     */
    public boolean requestImei() {
        if (!TextUtils.isEmpty(getDeviceId()) || TIME >= 5) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && TextUtils.isEmpty(IMEI)
                && getApi().canRequestPermission()) {
            try {
                TIME++;
                getApi().getMainActivity().
                        requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 1100001);
            } catch (Exception e) {
            }
        }
        return true;
    }

    public void setCanRequestPermission(boolean canRequest) {
        CAN_REQUEST_PERMISSION = canRequest;
    }

    public synchronized void setConfig(ConfigChannel config) {
        this.config = config;
    }

    public void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * Switches the default only to a registered channel. initDefault runs when the name actually
     * changes or no name was set, so repeating the current channel does nothing.
     */
    public void setDefault(String channel) {
        String old = DEFAULT_CHANNEL;
        if(CHANNEL.containsKey(channel)){
            DEFAULT_CHANNEL = channel;
        }else{
            Log.e("AD","ad impl is not fount:" + channel);
        }
        if(old == null || !old.equals(DEFAULT_CHANNEL)){
            initDefault();
        }
    }

    public void setDefaultADConfig(DefaultADStrategy strategy, List<DefaultADSlotIds> slotIdsList) {
        DefaultADConfigManager.getInstance().setDefaultADStrategy(strategy);
        DefaultADConfigManager.getInstance().addDefaultADSlots(slotIdsList);

    }

    public void setGameBackgroundSwitchListener(GameBackgroundSwitchListener listener) {
        this.mGameBackgroundSwitchListener = listener;
    }

    // 设置 http 代理
    public void setHttpProxy(OnHttpProxy proxy) {
        mHttpProxy = proxy;
        AdConfigManager.getInstance().updateConfig();
    }

    public void setLocalADPath(List<String> fileName) {
        DefaultADConfigManager.getInstance().setLocalADName(fileName);

    }

    public void setLogger(Log.Logger logger) {
        Log.setLogger(logger);
    }

    public void setReport(Log.Report report) {
        Log.setReport(report);
    }

    public void setSceneListener(SceneListener listener){
        mSceneListener = listener;
    }

    // 设置是否默认显示开屏广告
    public void setSplashAutoShow(boolean isAutoShow) {
        // Stored as the string "true" or "false" under config_splash_show.
        AppUtil.saveSP(getContext(), "config_splash_show", String.valueOf(isAutoShow));
    }

    // 设置广告超时时间，单位秒,默认为10s
    public void setTimeout(long timeout) {
        // Converts seconds to milliseconds, for example 5 becomes 5000.
        mTimeout = timeout * 1000;
    }

    /**
     * Buffered positions are merged only when the incoming config has none, so an explicit
     * position list takes precedence.
     */
    public void setupConfig(SetupConfig config) {
        if(mPositionsMapTemp != null && config.getPositions().size() == 0) {
            config.addPositions(mPositionsMapTemp);
        }
        ADConfigManagerV2.getInstance().onSetup(config);
    }

    public void showAD(String position, OnADSceneListener listener) {
        ADApiV2.getInstance().showAD(position, listener);
    }

    public void showAD(String position, String adategory, OnADSceneListener listener) {
        ADApiV2.getInstance().showAD(position, adategory, listener);
    }


    public interface GameBackgroundSwitchListener {
        void canPlayAD();

        void noCachedAD();
    }

    /**
     * Tracks when the app leaves and re-enters the foreground to decide whether a splash ad may be
     * offered on return.
     */
    private class EventHandler extends KwaiEventHandler implements App2HomeEvent {

        @Override
        public void background() {
            mBackGroundTime = System.currentTimeMillis();
        }

        @Override
        public void foreground() {
            // Each gate returns early: hot reload disabled, still inside the type-4 interval after
            // the last background, or the type-4 exposure limit reached.
            if (!ADExposeLimitManager.getInstance().isHodReload()) {
                Log.e("ADApi", "splash ad hot reload close");
                return;
            }

            long stayInterval = System.currentTimeMillis() - mBackGroundTime;
            // With mBackGroundTime at zero there is no background trip to measure, so the interval
            // gate is skipped.
            if (mBackGroundTime > 0 && stayInterval < ADExposeLimitManager.getInstance().getIntervalByADType(4)) {
                Log.e("ADApi", "splash ad is in interval range");
                return;
            }

            if (ADExposeLimitManager.getInstance().isReachExposureLimit(4)){
                Log.e("ADApi", "splash ad reach exposure limit");
                return;
            }

            long currentTimeMillis = System.currentTimeMillis();
            // Needs a real background time, a clock that moved forward, and more than 2000 ms
            // away; for example, 3000 ms away notifies the listener, and 1500 ms does not.
            if (mBackGroundTime != 0 && currentTimeMillis > mBackGroundTime && currentTimeMillis - mBackGroundTime > BACKGROUND_SPLASH_AD_SHOW_INTERNAL) {
                if (mGameBackgroundSwitchListener != null) {
                    // A non-zero count of cached type-4 ads means one can be played now.
                    if (ADPreloadManager.getCacheSuccessVideoSize(4) != 0) {
                        mGameBackgroundSwitchListener.canPlayAD();
                    } else {
                        // 没有广告可播放
                        mGameBackgroundSwitchListener.noCachedAD();
                    }
                } else {
                    Log.e("ADApi", "GameBackgroundSwitchListener is null");
                }
            }
        }
    }
}
