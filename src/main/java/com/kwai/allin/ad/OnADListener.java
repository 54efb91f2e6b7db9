/*
 * Base callback for one ad slot. Each final onAdDid* method reports an analytics event tagged with
 * product, slot, source, type, seq and scene, then updates the strategy, preload, exposure and
 * net-speed managers. It then posts the matching abstract hook to ADApi's main handler. Show and
 * close share state: onAdDidShow stamps the show time and re-arms the close guard, and
 * onAdDidClose uses both to act once per show, reporting either a play duration or a close without
 * exposure. Close also removes the LifeUtil listener registered under the same slot id.
 */
package com.kwai.allin.ad;

import android.util.Pair;

import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.config.ADExposeLimitManager;
import com.kwai.allin.ad.loadstrategy.IADSelectStrategy;
import com.kwai.allin.ad.loadstrategy.RewardVideoCloseWithoutShowExceptionManager;
import com.kwai.allin.ad.netspeed.NetSpeedManager;
import com.kwai.allin.ad.preload.ADPreloadManager;

import java.util.HashMap;
import java.util.Map;

public abstract class OnADListener {
  protected String position;
  protected String seq = "";
  protected String scene = "";
  protected long startTimestamp;
  /**
   * Both flags only affect onAdDidLoad, where they can suppress failure reporting; nothing in this
   * class sets them.
   */
  protected boolean loadHasTimeOut;
  protected boolean needSwitchChannelRequest;


  public String getPosition() {
    return position;
  }

  public String getScene() {
    return scene;
  }

  public String getSeq() {
    // Appending "" means a null seq comes back as the text null rather than as a null reference.
    return seq + "";
  }

  public long getStartTimestamp() {
    return startTimestamp;
  }

  public abstract void onAdClick(String channel, String adPosId);


  /**
   * Reporting happens on the calling thread; only the subclass hook goes through the main handler.
   */
  public final void onAdDidClick(final int adType, int adSource, final String channel, final String adPosId) {
    Log.d("ad", "call click => channel:" + channel + "/id:" + adPosId);
    Map<String, String> map = new HashMap<>();
    map.put("ad_product", channel);
    map.put("ad_slot", adPosId);
    map.put("ad_source", adSource + "");
    map.put("ad_type", adType + "");
    map.put("seq", seq + "");
    map.put("ad_game_scene", getScene() + "");

    Log.report("allin_sdk_ad_click",map);
    ADApi.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        onAdClick(channel, adPosId);
      }
    });
  }

  public abstract void onAdClose(String channel, String adPosId);

  /**
   * Starts false, so a close with no prior show is still processed once; onAdDidShow clears it
   * again.
   */
  private boolean mIsCallClose;
  public final void onAdDidClose(final int adType, int adSource, final String channel, final String adPosId) {
    Log.d("ad", "call close => channel" + channel + "/" + adPosId + "/" + mIsCallClose);


    if (mIsCallClose) {

      return;
    }

    mIsCallClose = true;

    Map<String, String> map = new HashMap<>();
    map.put("ad_product", channel);
    map.put("ad_slot", adPosId);
    map.put("ad_source", adSource + "");
    map.put("ad_type", adType + "");
    map.put("seq", seq + "");
    map.put("ad_game_scene", getScene() + "");

    // mPlayVideoTime holds the System.currentTimeMillis value from onAdDidShow, so
    // ad_play_duration carries the time elapsed since then. Zero means no show was recorded; this is reported
    // as show error 108 and an exposure exception, and it starts a net speed test.
    if (mPlayVideoTime == 0L) {
      //未曝光
      map.put("ad_play_duration", "UNKNOWN");

      Statistics.reportShowError(channel, adPosId, adType, adSource, 108, ADCode.code2msg(108), seq, position, startTimestamp, getScene());

      IADSelectStrategy.getInstance().onADExposureException(channel, adType, adPosId);

      NetSpeedManager.getInstance().tryStartNetSpeedTest();
      RewardVideoCloseWithoutShowExceptionManager.onException(channel, adType);

    } else {
      // For example, a show stamped at 1000 and a close at 31000 give "30000".
      map.put("ad_play_duration", (System.currentTimeMillis() - mPlayVideoTime) + "");
      //正常曝光
      IADSelectStrategy.getInstance().onADExposureSuccess(channel, adType, adPosId);
      RewardVideoCloseWithoutShowExceptionManager.onShow(channel, adType);
    }
    Log.report("allin_sdk_ad_close",map);

    // Unregistering runs on the handler right before the hook, so the slot's lifecycle listener is
    // already gone when onAdClose runs.
    ADApi.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        LifeUtil.getInstance().unRegister(adPosId);
        onAdClose(channel, adPosId);
      }
    });

    ADPreloadManager.onADShowComplete(adType);
  }


  public abstract void onAdLoad(String channel, String posId, int code, String msg, ADHandler handler);

  /**
   * For adType 3 only, code and message are converted through the channel implementation's
   * convertSDKErrorCode, and a null pair keeps the originals. Code 0 reports a load result and 102
   * reports nothing. Any other code reports a failure and a show error when allowed. The hook
   * always receives the converted values.
   */
  public final void onAdDidLoad(final int adType, int adSource, final String acennel, final String adPosId, int code, String msg, final ADHandler obj) {
    Log.d("ad", "call load finish => channel:" + acennel + "/id:" + adPosId + "/code:" + code + "/msg:" + msg + "/handler:" + obj);
    boolean canReport = true;
    if (adType == 3) {
      if (ADApi.getApi().getAllChannelImpl() != null && ADApi.getApi().getAllChannelImpl().get(acennel) != null) {
        Pair<Integer, String> pair = ADApi.getApi().getAllChannelImpl().get(acennel).convertSDKErrorCode(code, msg);
        if (pair != null) {
          code = pair.first;
          msg = pair.second;
        }
      }
      if (adSource != 3) {
        // For example, adSource 1 with no timeout, a channel switch pending and code 5 leaves
        // canReport false. The failure is then not reported, though onAdLoad still gets code 5.
        if (!loadHasTimeOut && needSwitchChannelRequest && code != 0) {
          canReport = false;
        }
      }
    }
    Log.d("ad", "call load finish by convert => channel:" + acennel + "/id:" + adPosId + "/code:" + code + "/msg:" + msg + "/handler:" + obj);
    Map<String, String> map = new HashMap<>();
    map.put("ad_product", acennel);
    map.put("ad_slot", adPosId);
    map.put("error_code", code + "");
    map.put("error_msg", msg + "");
    map.put("ad_source", adSource + "");
    map.put("ad_type", adType + "");
    map.put("seq", seq + "");
    map.put("ad_game_scene", getScene() + "");
    // Copies are needed because code and msg may be reassigned above, and the Runnable can only
    // capture effectively final values.
    final String msgTemp = msg;
    final  int codeTemp = code;
    if (codeTemp == 0) {
      Log.report("allin_sdk_ad_load_result",map);
    } else if (codeTemp != 102) {
      if (canReport) {
        Log.report("allin_sdk_ad_load_failure",map);
        Statistics.reportShowError(acennel, adPosId, adType, adSource, codeTemp, msgTemp + "", seq, position, startTimestamp, getScene());
      }
    }
    ADApi.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        onAdLoad(acennel, adPosId, codeTemp, msgTemp, obj);
      }
    });
  }


  public abstract void onAdShow(String channel, String adPosId);

  private long mPlayVideoTime;

  /**
   * The close guard is reset before any reporting. The show time is stamped after the hook is
   * posted, and that is the value onAdDidClose measures against.
   */
  public final void onAdDidShow(int adType, int adSource, final String channel, final String adPosId) {
    Log.d("ad", "call show => channel:" + channel + "/id:" + adPosId);
    ADControl.clear(adPosId);
    mIsCallClose = false;
    Map<String, String> map = new HashMap<>();
    map.put("ad_product", channel);
    map.put("ad_slot", adPosId);
    map.put("ad_source", adSource + "");
    map.put("ad_type", adType + "");
    map.put("seq", seq + "");
    map.put("ad_game_scene", getScene() + "");
    Log.report("allin_sdk_ad_show",map);
    ADApi.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        onAdShow(channel, adPosId);
      }
    });
    ADPreloadManager.onADShow(adType);
    mPlayVideoTime = System.currentTimeMillis();
    //正常曝光
    IADSelectStrategy.getInstance().onADExposureSuccess(channel, adType, adPosId);
    RewardVideoCloseWithoutShowExceptionManager.onShow(channel, adType);

    ADExposeLimitManager.getInstance().addAdExposedNum(adType);
  }

  public void setPosition(String pos) {
    position = pos;
  }

  public void setSeq(String seq) {
    this.seq = seq;
  }

  public void setScene(String scene) {
    this.scene = scene;
  }


}
