/*
 * Chooses an ad channel implementation and slot id for a named position and starts loading or
 * playing it, falling back to a local "guaranteed" reward video when needed. showAD checks the ad
 * type, exposure limit and interval, wraps the listener in an ADPositionListenerProxy, then
 * decides on an AsyncTask thread: with no network it tries a cached ad or the local ad, with
 * missing config it uses the local ad or reports -200005, and for reward videos with repeated
 * close-without-show exceptions it shows a tip or plays the local ad. Otherwise getSlotId picks a
 * slot, IADSelectStrategy supplies an implementation if none was found, and loadADByIAD posts the
 * load to the main handler. The per-type lastSelectedSlotId map is shared state that drives
 * round-robin selection. Failures reach the listener through onAdDidLoad with an error code,
 * mostly posted to the main thread.
 */
package com.kwai.allin.ad.newapi;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.ADCode;
import com.kwai.allin.ad.ADConstant;
import com.kwai.allin.ad.ADControl;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.OnADSceneListener;
import com.kwai.allin.ad.OnADVideoListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.Statistics;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.NetworkUtil;
import com.kwai.allin.ad.config.ADConfigManagerV2;
import com.kwai.allin.ad.config.ADExposeLimitManager;
import com.kwai.allin.ad.config.model.ADConfigV2;
import com.kwai.allin.ad.config.model.ADDriftV2;
import com.kwai.allin.ad.config.model.ChannelSlotIdConfigV2;
import com.kwai.allin.ad.loadstrategy.IADSelectStrategy;
import com.kwai.allin.ad.loadstrategy.RewardVideoCloseWithoutShowExceptionManager;
import com.kwai.allin.ad.preload.ADPreloadManager;
import com.kwai.allin.ad.view.ResourceManager;
import com.kwai.allin.ad.view.TipDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADApiV2 {

  /**
   * Delay in milliseconds (5 * 1000 = 5000) before the proxy's timeout runnable fires when the
   * chosen slot has no cached ad yet.
   */
  public final static long API_RESPONSE_TIME_OUT = 5 * 1000L;
  /**
   * volatile is needed for the double-checked locking in getInstance, so another thread never sees
   * a partly constructed instance.
   */
  private static volatile ADApiV2 sInstance = null;
  private final static String TAG = "ADApiV2";

  /**
   * Process id as a string, filled lazily by getPid.
   */
  private String pid;
  //用来记载已经选择到的playPosition，这样自动选择的时候可以向后查找
  private Map<Integer, String> lastSelectedSlotId = new HashMap<>();


  private ADApiV2() {
  }

  /**
   * The outer check skips locking once the instance exists, and the inner check stops two threads
   * that both passed the outer check from each creating an instance.
   */
  public static ADApiV2 getInstance() {
    if (sInstance == null) {
      synchronized (ADApiV2.class) {
        if (sInstance == null) {
          sInstance = new ADApiV2();
        }
      }
    }
    return sInstance;
  }

  /**
   * Returns true only for type 3 when the close-without-show exception count for the single
   * channel serving this position has reached getLocalVideoLimit. The channel defaults to the
   * first channel config's id. When there are several channel configs, the slot list for the type
   * must contain exactly one distinct channel, otherwise the result is false. For example, slot
   * channels 1, 1, 2 give the distinct set {1, 2}, so the check stops and returns false.
   */
  private boolean checkIsAlwaysCloseWithShow(int type, ADConfigV2 ADConfig, ADDriftV2 adDriftV2){

    if (type != 3){
      return false;
    }
    if (ADConfig == null || ADConfig.getChannelConfigV2s() == null || adDriftV2 == null || adDriftV2.getConfigs() == null ||adDriftV2.getConfigs().get(type) == null || adDriftV2.getConfigs().get(type).size() <= 0
        ){
      return false;
    }
    int channelId = ADConfig.getChannelConfigV2s().get(0).getChannelId();
    //配置了多个渠道时，只有该广告位仅含一个渠道才继续检查
    if (ADConfig.getChannelConfigV2().size() > 1){

      List<Integer> channels = new ArrayList<>();
      List<ChannelSlotIdConfigV2> rewardSlotIds = adDriftV2.getConfigs().get(type);
      for (ChannelSlotIdConfigV2 channelSlotIdConfigV2 : rewardSlotIds){
        if (! channels.contains(channelSlotIdConfigV2.getChannelId())){
          channels.add(channelSlotIdConfigV2.getChannelId());
        }
      }
      if (channels.size() != 1){
        return false;
      }else {
        channelId = channels.get(0);
      }
    }


    // Counts are keyed by channel name, and onNetWorkChange resets them through cleanAll.
    int outTimes = RewardVideoCloseWithoutShowExceptionManager.getExceptionCount(ADConstant.parseChannel(channelId));

    if (outTimes >= ADConfig.getLocalVideoLimit()){
      return true;
    }
    return false;

  }

  /**
   * Walks the slots in config order and skips entries that have no registered implementation or an
   * empty slot id. It returns the first entry with a cached ad and no exposure exception. If none
   * qualifies, it returns the first usable entry; if there is no usable entry, it returns (null,
   * ""). Example: slot A uncached and B cached gives B, while both uncached gives A.
   */
  private Pair<IAD, String> getFirstSlotId(int adType, List<ChannelSlotIdConfigV2> channelSlotIdConfigV2s) {
    if (channelSlotIdConfigV2s != null) {
      //同时要保证要展示的slotid有值
      Pair<IAD, String> firstADSlotId = null;
      for (ChannelSlotIdConfigV2 channelSlotIdConfigV2 : channelSlotIdConfigV2s) {
        IAD currentIAD = ADApi.getApi().getAllChannelImpl().get(ADConstant.parseChannel(channelSlotIdConfigV2.getChannelId()));
        if (currentIAD == null || TextUtils.isEmpty(channelSlotIdConfigV2.getSlotId())) {
          continue;
        }
        if (firstADSlotId == null) {
          firstADSlotId = Pair.create(currentIAD, channelSlotIdConfigV2.getSlotId());
        }
        if (currentIAD.hasCacheSuccess(channelSlotIdConfigV2.getSlotId(), adType)
            && !IADSelectStrategy.getInstance().hasSlotIdExposureException(currentIAD.getSDKChannel(),adType,channelSlotIdConfigV2.getSlotId())
        ) {
          return Pair.create(currentIAD, channelSlotIdConfigV2.getSlotId());
        }
      }
      if (firstADSlotId != null) {
        return firstADSlotId;
      }
    }
    return Pair.create(null, "");
  }

  /**
   * Continues the round-robin after currentPlayPositionId. If that id is empty it delegates to
   * getFirstSlotId. If the id is not found, the scan starts at index 0.
   */
  private Pair<IAD, String> getNextSlotId(int adType, List<ChannelSlotIdConfigV2> channelSlotIdConfigV2s, String currentPlayPositionId) {
    if (channelSlotIdConfigV2s != null) {
      //如果不存在就取第一个
      if (TextUtils.isEmpty(currentPlayPositionId)) {
        return getFirstSlotId(adType, channelSlotIdConfigV2s);
      }
      //找到playPosition所在的位置
      int currentIndex = -1;
      for (int i = 0; i < channelSlotIdConfigV2s.size(); i++) {
        if (channelSlotIdConfigV2s.get(i).getSlotId().equals(currentPlayPositionId)) {
          currentIndex = i;
          break;
        }
      }
      //获取到下一个index的值，若下一个值为末尾的话从头开始选择
      int nextIndex = 0;
      if (currentIndex >= 0 && currentIndex < channelSlotIdConfigV2s.size()) {
        // Wraps to the start. With 3 slots and the current slot at index 2, the next index is
        // (2+1)%3 = 0.
        nextIndex = (currentIndex + 1) % channelSlotIdConfigV2s.size();
      }
      int findNextCacheSuccessIndex = -1;
      // The scan runs only from nextIndex to the end and does not wrap. With 3 slots and the
      // current slot at index 0, only indexes 1 and 2 are checked.
      for (int i = nextIndex; i < channelSlotIdConfigV2s.size(); i++) {
        ChannelSlotIdConfigV2 channelSlotIdConfigV2 = channelSlotIdConfigV2s.get(i);
        IAD currentIAD = ADApi.getApi().getAllChannelImpl().get(ADConstant.parseChannel(channelSlotIdConfigV2.getChannelId()));
        if (currentIAD == null || TextUtils.isEmpty(channelSlotIdConfigV2.getSlotId())) {
          continue;
        }
        if (!currentIAD.hasCacheSuccess(channelSlotIdConfigV2.getSlotId(), adType)) {
          continue;
        }
        if (!IADSelectStrategy.getInstance().hasSlotIdExposureException(currentIAD.getSDKChannel(),adType,channelSlotIdConfigV2.getSlotId())) {
          findNextCacheSuccessIndex = i;
          break;
        }
      }
      // With no cached slot free of exposure exceptions, the slot at nextIndex is used even if it
      // is uncached. That slot gives (null, "") if it has no implementation or no slot id.
      if (findNextCacheSuccessIndex == -1) {
        findNextCacheSuccessIndex = nextIndex;
      }
      ChannelSlotIdConfigV2 channelSlotIdConfigV2 = channelSlotIdConfigV2s.get(findNextCacheSuccessIndex);
      IAD currentIAD = ADApi.getApi().getAllChannelImpl().get(ADConstant.parseChannel(channelSlotIdConfigV2.getChannelId()));
      if (currentIAD == null || TextUtils.isEmpty(channelSlotIdConfigV2.getSlotId())) {
        return Pair.create(null, "");
      } else {
        return Pair.create(currentIAD, channelSlotIdConfigV2.getSlotId());
      }
    } else {
      return Pair.create(null, "");
    }
  }

  /**
   * Strategy 1 always prefers the first cached slot. Any other strategy continues round-robin from
   * the slot last recorded for this type. Missing config, a missing drift or an empty slot list
   * for the type yields (null, "").
   */
  private Pair<IAD, String> getSlotId(int adType, ADConfigV2 ADConfig, ADDriftV2 adDriftV2) {
    if (ADConfig == null || adDriftV2 == null) {
      return Pair.create(null, "");
    }
    Map<Integer, List<ChannelSlotIdConfigV2>> localSlotId = adDriftV2.getConfigs();
    if (localSlotId != null && localSlotId.size() > 0) {
      List<ChannelSlotIdConfigV2> localSlotIdConfig2s = localSlotId.get(adType);
      if (localSlotIdConfig2s != null && localSlotIdConfig2s.size() > 0) {
        if (ADConfig.getADShowStrategy() == 1) {
          return getFirstSlotId(adType, localSlotIdConfig2s);
        } else {
          //从上次选中的slotId之后继续查找
          String playPosition = getInstance().lastSelectedSlotId.get(adType);
          return getNextSlotId(adType, localSlotIdConfig2s, playPosition);
        }
      } else {
        return Pair.create(null, "");
      }
    }
    return Pair.create(null, "");
  }

  /**
   * If the implementation is not initialized, init is retried once using the pending init params.
   * If it is still not initialized, -200005 is reported straight away on the calling thread.
   * Otherwise the load runs on the main handler: the generic loadAd is tried first, and only when
   * it returns false does type 0, 1, 2 or 3 pick banner, interstitial, video or reward video.
   * Types 2 and 3 need a listener of the matching interface, or the cast throws
   * ClassCastException.
   */
  public static void loadADByIAD(final IAD iad, final ADCell adCell) {
    Log.d("xsplash", "loadADByIAD:" + adCell.channel);
    if (iad == null || adCell == null) {
      return;
    }

    final int type = adCell.type;
    final String slotId = adCell.slotId;

    if (!iad.isInit()) {   //如果没有初始化，增加一次保险的动作
      Map<String, Param> needInitADParam = ADConfigManagerV2.getInstance().getNeedInitADParam();
      if (needInitADParam != null && needInitADParam.size() > 0) {
        ADConfigManagerV2.getInstance().initADs(needInitADParam);
      }
    }
    if (!iad.isInit()) {
      if (adCell.listener != null) {
        adCell.listener.onAdDidLoad(adCell.type, adCell.callFrom, adCell.channel, adCell.slotId, -200005, ADCode.code2msg(-200005), null);
      }
      return;
    }
    // Every SDK load call is made on the main thread.
    ADApi.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        if (!iad.loadAd(adCell.slotId, type, adCell)) {
          if (type == 0) {
            iad.loadBanner(adCell.callFrom, slotId, adCell.params, adCell.listener);
          } else if (2 == type) {
            iad.loadVideo(adCell.callFrom, slotId, adCell.params, (OnADVideoListener) adCell.listener);
          } else if (3 == type) {
            iad.loadRewardVideo(adCell.callFrom, slotId, adCell.params, (OnADRewardListener) adCell.listener);
          } else if (1 == type) {
            iad.loadInterstitial(adCell.callFrom, slotId, adCell.params, adCell.listener);
          } else {
            // Unknown types get code 102 with an empty channel.
            if (adCell.listener != null) {
              adCell.listener.onAdDidLoad(type, adCell.callFrom, "", slotId,
                  102, "can not fount ad type", null);
            }
          }
        }
      }
    });
  }


  /**
   * Used only when there is no network and the no-internet strategy is 2. It selects a slot the
   * same way showAD does, but loads only when that slot already has a cached ad. It returns true
   * once the load has been posted and records the slot for round-robin. It returns false on
   * missing config, no implementation, an empty slot id or no cache, so the caller falls back to
   * the local ad.
   */
  private boolean playCacheAD(final ADPositionListenerProxy proxy, int type, ADDriftV2 adDriftV2) {
    ADConfigV2 channelConfig = ADConfigManagerV2.getInstance().getChannelConfig();
    if (channelConfig == null || adDriftV2 == null) {
      return false;
    }
    //初始化广告sdk
    final Map<String, Param> needInitADParam = ADConfigManagerV2.getInstance().getNeedInitADParam();
    if (needInitADParam != null && needInitADParam.size() > 0) {
      // SDK init is posted to the main thread and not awaited, so the selection below does not
      // wait for it.
      ADApiV2.getInstance().runMainThread(new Runnable() {
        @Override
        public void run() {
          ADConfigManagerV2.getInstance().initADs(needInitADParam);
        }
      });
    }
    Pair<IAD, String> slotId = getSlotId(type, channelConfig, adDriftV2);
    IAD ad = slotId.first;
    if (ad == null) {
      ad = IADSelectStrategy.getInstance().getIAD(
          slotId.first, slotId.second, type);
    }
    if (ad != null) {
      String slotIdByAd;
      // The selected slot id is reused only when the strategy returned the same implementation.
      // Otherwise a slot belonging to the returned implementation's channel is looked up.
      if (slotId.first == ad) {
        slotIdByAd = slotId.second;
      } else {
        slotIdByAd = getSlotIdByAD(ad, type, adDriftV2);
      }
      if (TextUtils.isEmpty(slotIdByAd)) {
        return false;
      }
      if (ad.hasCacheSuccess(slotIdByAd, type)) {
        loadADByIAD(ad, ADControl.createCell(slotIdByAd, type, 0, ad.getSDKChannel(), proxy));
        lastSelectedSlotId.put(type, slotIdByAd);
        return true;
      }
    }
    return false;
  }

  /**
   * Plays the local "guaranteed" reward video. The proxy is marked not to switch channels first. A
   * missing local implementation reports 107. When the local load count has reached
   * getLocalVideoLimit, it reports statistics, sends -200007 and shows a tip dialog instead.
   * Example: a limit of 3 with 3 loads gives 3 >= 3, so playback is blocked.
   */
  private void playLocalAD(final ADPositionListenerProxy proxy,  final int type, String position, String seq, long startTimestamp, String scene){
    proxy.updateNotNeedSwitchChannel();
    IAD ad = getLocalIAD();
    if (ad == null){
      //to show noImpl
      if (proxy != null){
        runMainThread(new Runnable() {
          @Override
          public void run() {
            proxy.onAdDidLoad(type, 0, "", "", 107, ADCode.code2msg(107), null);
          }
        });
      }
      return;
    }

    ADConfigV2 channelConfig = ADConfigManagerV2.getInstance().getChannelConfig();
    if (channelConfig != null && ADConfigManagerV2.getInstance().getHasLoadLocalADTimes() >= channelConfig.getLocalVideoLimit()){
      Statistics.reportGuaranteedADPlayFrequently("guaranteed", "", type, 0, seq, position, startTimestamp, scene);
      //本地广告播放次数已达上限，提示用户
      runMainThread(new Runnable() {
        @Override
        public void run() {
          if (proxy != null){
            proxy.onAdDidLoad(type, 0, "", "", -200007, ADCode.code2msg(-200007), null);
          }
          TipDialog.showSimpleTip(ADApi.getApi().getMainActivity(), ResourceManager.getString(ADApi.getApi().getMainActivity(), "guaranteed_play_tip_title"), ResourceManager.getString(ADApi.getApi().getMainActivity(), "guaranteed_play_tip_context"),  ResourceManager.getString(ADApi.getApi().getMainActivity(), "guaranteed_play_tip_ok"), null);
        }
      });

    }else {
      // The local ad is loaded with callFrom 0, an empty slot id and null params.
      ad.loadRewardVideo(0, "", null, proxy);
    }
  }

  /**
   * Same as playLocalAD without the play-count limit. It is used after the close-exception tip has
   * already been shown once.
   */
  private void playLocalADWithoutCheck(final ADPositionListenerProxy proxy,  final int type, String position, String seq, long startTimestamp, String scene){
    proxy.updateNotNeedSwitchChannel();
    IAD ad = getLocalIAD();
    if (ad == null){
      //to show noImpl
      if (proxy != null){
        runMainThread(new Runnable() {
          @Override
          public void run() {
            proxy.onAdDidLoad(type, 0, "", "", 107, ADCode.code2msg(107), null);
          }
        });
      }
    }else {
      ad.loadRewardVideo(0, "", null, proxy);
    }
  }

  /**
   * Callbacks and dialogs are posted here because showAD's decision logic runs on an AsyncTask
   * thread.
   */
  private void runMainThread(Runnable runnable) {
    ADApi.getMainHandler().post(runnable);
  }


  /**
   * Keeps the preload order for the type, skips currentIAD's channel (ignoring case) and drops
   * keys with no registered implementation. A null order gives an empty list.
   */
  public List<IAD> getAllOtherIAD(int type, IAD currentIAD) {
    List<String> order = ADPreloadManager.getPreChannelOrder(type);
    if (order == null) {
      return new ArrayList<>();
    }
    List<IAD> iadList = new ArrayList<>();
    Map<String, IAD> allimpl = ADApi.getApi().getAllChannelImpl();
    if (allimpl != null) {
      for (String key : order) {
        if (currentIAD != null && key.equalsIgnoreCase(currentIAD.getSDKChannel())) {
          continue;
        }
        IAD ad = allimpl.get(key);
        if (ad != null) {
          iadList.add(ad);
        }
      }
    }
    return iadList;
  }

  /**
   * The local fallback implementation is registered under the key "guaranteed".
   */
  public IAD getLocalIAD(){
    return ADApi.getApi().getAllChannelImpl().get("guaranteed");
  }

  /**
   * Returns the first registered implementation in preload order whose key differs from
   * lastChannel (ignoring case). It returns null if there is no order or no such implementation.
   */
  public IAD getOtherIAD(int type, String lastChannel) {
    List<String> order = ADPreloadManager.getPreChannelOrder(type);
    if (order == null) {
      return null;
    }
    Map<String, IAD> allimpl = ADApi.getApi().getAllChannelImpl();
    for (String key : order) {
      if (key.equalsIgnoreCase(lastChannel)) {
        continue;
      }
      IAD ad = allimpl.get(key);
      if (ad != null) {
        return ad;
      }
    }
    return null;
  }

  public String getPid() {
    if (TextUtils.isEmpty(pid)) {
      pid = "" + android.os.Process.myPid();
    }
    return pid;
  }

  /**
   * Returns an empty string for an empty or unregistered channel.
   */
  public String getSDKVersion(String channel) {
    if (TextUtils.isEmpty(channel)) {
      return "";
    }
    IAD ad = ADApi.getApi().getAllChannelImpl().get(channel);
    if (ad == null) {
      return "";
    } else {
      return ad.getSDKVersion();
    }
  }


  /**
   * Collects this type's slot ids whose channel id maps to the implementation's SDK channel. It
   * returns the first one with a cached ad, otherwise the first collected, otherwise "". Returning
   * "" makes callers report -200003 or give up.
   */
  public String getSlotIdByAD(IAD iad, int type, ADDriftV2 adDriftV2) {

    if (iad == null || adDriftV2 == null || adDriftV2.getConfigs() == null) {
      return "";
    }
    List<ChannelSlotIdConfigV2> adSlotIds = adDriftV2.getConfigs().get(type);

    if (adSlotIds == null || adSlotIds.size() <= 0) {
      return "";
    }
    List<String> slotIds = new ArrayList<>();
    for (ChannelSlotIdConfigV2 channelSlotIdConfigV2 : adSlotIds) {
      if (channelSlotIdConfigV2.getChannelId() == ADConstant.mapToChannelId(iad.getSDKChannel())) {
        slotIds.add(channelSlotIdConfigV2.getSlotId());
      }
    }
    for (String slotId : slotIds) {
      if (iad.hasCacheSuccess(slotId, type)) {
        return slotId;
      }
    }
    if (slotIds.size() > 0) {
      return slotIds.get(0);
    }
    return "";
  }


  /**
   * Initialization only caches the process id.
   */
  public void init() {
    getPid();
  }


  public void onForeground() {
    ADPreloadManager.onForeground();
  }

  public void onNetWorkChange() {
    //网络变化后，清空激励视频关闭异常的记录
    RewardVideoCloseWithoutShowExceptionManager.cleanAll();
    if (ADApi.getApi().getContext() == null){
      return;
    }
    if (NetworkUtil.hasNetwork(ADApi.getApi().getContext())){
      ADPreloadManager.onNetWorkConnect();
    }
    // Every registered implementation gets onNetworkConnect, whether or not hasNetwork returned
    // true above.
    Collection<IAD> iadSet = ADApi.getApi().getAllChannelImpl().values();
    if (iadSet != null && iadSet.size() > 0){
      for (IAD iad : iadSet){
        iad.onNetworkConnect();
      }
    }
  }


  /**
   * Same as the three-argument overload with an empty scene.
   */
  public void showAD(final String position, OnADSceneListener listener){
    showAD(position,"",listener);
  }
  /**
   * The unknown-position (-200006), exposure-limit (-200009) and interval (-200010) checks report
   * synchronously on the caller's thread, straight to the raw listener. Only after they pass is a
   * proxy created, the loading view shown and the rest of the work handed to an AsyncTask thread.
   */
  public void showAD(final String position, String scene, final OnADSceneListener listener) {
    Statistics.cleanLastCacheRewardInfo();
    int adType = ADConfigManagerV2.getInstance().getADType(position);
    if (adType == -1) {
      if (listener != null) {
        listener.onAdDidLoad(-1, 0, "", "", -200006, ADCode.code2msg(-200006), null);
      }
      return;
    }
    if (listener != null){
      listener.setScene(scene);
    }

    if (ADExposeLimitManager.getInstance().isReachExposureLimit(adType)){
      if (listener != null){
        listener.onAdDidLoad(adType, 0, "", "", -200009, ADCode.code2msg(-200009), null);
      }
      return;
    }

    if (ADExposeLimitManager.getInstance().isInIntervalRange(adType)){
      if (listener != null){
        listener.onAdDidLoad(adType, 0, "", "", -200010, ADCode.code2msg(-200010), null);
      }
      return;
    }

    // The current time in milliseconds serves as the request id that ties the statistics events
    // for this call together.
    final String reportAdReqId = System.currentTimeMillis()+"";
    final ADPositionListenerProxy listenerProxy = new ADPositionListenerProxy(listener, 0,true,reportAdReqId,adType, position);
    listenerProxy.showLoadingView();
    Statistics.reportClickToShowAd(adType,0, reportAdReqId, position, scene);
    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {

        ADConfigV2 channelConfig = ADConfigManagerV2.getInstance().getChannelConfig();
        ADDriftV2 adDriftV2 = ADConfigManagerV2.getInstance().getADDriftV2(position, 0);

        if (!NetworkUtil.hasNetwork(ADApi.getApi().getContext())){
          // Strategy 2 tries an already cached network ad before falling back to the local one.
          if (channelConfig != null && channelConfig.getNoInternetStrategy() == 2){
            if (playCacheAD(listenerProxy, adType, adDriftV2)){
              return;
            }
          }
          //无网络时，只有激励视频和视频类型播放本地广告
          if (adType == 3  || adType == 2){
            playLocalAD(listenerProxy, adType, listenerProxy.getPosition(), listenerProxy.getSeq(), listenerProxy.getStartTimestamp(), scene);
          }else {
            ADApiV2.this.runMainThread(new Runnable() {
              @Override
              public void run() {
                listenerProxy.onAdDidLoad(adType, 0, "", "", 107, ADCode.code2msg(107), null);
              }
            });
          }
          return;
        }

        // Missing config, app id or slot map is treated like no network for video types. Other
        // types report -200005 through the proxy.
        if (channelConfig == null || channelConfig.getChannelConfigV2s() == null || !channelConfig.hasSetAppID() || adDriftV2 == null || adDriftV2.getConfigs() == null || adDriftV2.getConfigs().size() <= 0) {
          if (adType == 3 || adType == 2){
            playLocalAD(listenerProxy, adType, listenerProxy.getPosition(), listenerProxy.getSeq(), listenerProxy.getStartTimestamp(), scene);
          }else {
            ADApiV2.this.runMainThread(new Runnable() {
              @Override
              public void run() {
                if (listenerProxy != null) {
                  listenerProxy.onAdDidLoad(adType, 0, "", "", -200005, ADCode.code2msg(-200005), null);
                }
              }
            });
          }
          return;
        }
        //只有激励视频才检查关闭异常
        if (checkIsAlwaysCloseWithShow(adType, channelConfig,adDriftV2)){
          // The first time, only a tip and -200008 are shown. The flag is set on this thread right
          // after posting, so later calls skip the tip and play the local ad without the
          // play-count limit.
          if (!RewardVideoCloseWithoutShowExceptionManager.hasShowExceptionToast()){   //若果没有提示过，就提示一下
            ADApiV2.this.runMainThread(new Runnable() {
              @Override
              public void run() {
                if (listenerProxy != null) {
                  listenerProxy.updateNotNeedSwitchChannel();
                  listenerProxy.onAdDidLoad(adType, 0, "", "", -200008, ADCode.code2msg(-200008), null);
                }
                TipDialog.showSimpleTip(ADApi.getApi().getMainActivity(), ResourceManager.getString(ADApi.getApi().getMainActivity(), "guaranteed_play_tip_title"), ResourceManager.getString(ADApi.getApi().getMainActivity(), "guaranteed_play_tip_context"),  ResourceManager.getString(ADApi.getApi().getMainActivity(), "guaranteed_play_tip_ok"), null);
              }
            });
            RewardVideoCloseWithoutShowExceptionManager.setHasShowExceptionToast(true);
          }else {
            playLocalADWithoutCheck(listenerProxy, adType, listenerProxy.getPosition(), listenerProxy.getSeq(), listenerProxy.getStartTimestamp(), scene);
          }
          return;
        }


        // The slot selection here matches playCacheAD, but an uncached slot is still loaded.
        Pair<IAD, String> slotId = getSlotId(adType, channelConfig, adDriftV2);
        IAD ad = slotId.first;
        if (ad == null) {
          ad = IADSelectStrategy.getInstance().getIAD(
              slotId.first, slotId.second, adType);
        }
        if (ad != null) {
          String slotIdByAd;
          if (slotId.first == ad){
            slotIdByAd = slotId.second;
          }else {
            slotIdByAd = getSlotIdByAD(ad, adType, adDriftV2);
          }
          if (TextUtils.isEmpty(slotIdByAd)) {
            ADApiV2.this.runMainThread(new Runnable() {
              @Override
              public void run() {
                listenerProxy.onAdDidLoad(adType, 0, "", "", -200003, ADCode.code2msg(-200003), null);
              }
            });
            return;
          }
          // The timeout is armed only when no cache exists, because a cached ad is expected to
          // return without a network round trip.
          if (!ad.hasCacheSuccess(slotIdByAd, adType)){
            ADApi.getMainHandler().postDelayed(listenerProxy.getTimeoutRun(), ADApiV2.API_RESPONSE_TIME_OUT);
          }
          loadADByIAD(ad, ADControl.createCell(slotIdByAd, adType, 0, ad.getSDKChannel(), listenerProxy));
          // The slot is recorded as soon as the load is posted, even if it later fails, so the
          // next round-robin call moves past it.
          lastSelectedSlotId.put(adType, slotIdByAd);
        } else {
          // -200004 means neither slot selection nor IADSelectStrategy produced an implementation.
          ADApiV2.this.runMainThread(new Runnable() {
            @Override
            public void run() {
              listenerProxy.onAdDidLoad(adType, 0, "", "", -200004, ADCode.code2msg(-200004), null);
            }
          });
        }
      }
    });
}

}
