/*
 * Adds a completion event to OnADListener. onAdDidCompletion reports code 0 as a completed show,
 * 104 as a skip, and any other code as a show failure plus a show error. It then posts
 * onAdCompletion with the unchanged code and message to ADApi's main handler.
 */
package com.kwai.allin.ad;

import com.kwai.allin.ad.base.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class OnADVideoListener extends OnADListener {

  public abstract void onAdCompletion(String channel, int code, String msg);

  public final void onAdDidCompletion(final String adPosId, int adType, int adSource, final String channel, final int code, final String msg) {
    Log.d("ad", "call Completion => channel" + channel + "/code:" + code + "/msg:" + msg);
    Map<String, String> map = new HashMap<>();
    map.put("ad_product", channel);
    map.put("error_code", String.valueOf(code));
    map.put("error_msg", msg);
    map.put("ad_source", adSource + "");
    map.put("ad_slot", adPosId);
    map.put("ad_type", adType + "");
    map.put("seq", seq);
    map.put("ad_game_scene", getScene() + "");
    if (code == 0) {

      Log.report("allin_sdk_ad_show_complete",map);
    } else if (code == 104) {
      Log.report("allin_sdk_ad_show_skip",map);
    } else {
      Log.report("allin_sdk_ad_show_failure",map);
      Statistics.reportShowError(channel, adPosId, adType, adSource, code, msg, seq, position, startTimestamp, getScene());
    }
    // The hook gets only channel, code and message, not the slot id.
    ADApi.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        onAdCompletion(channel, code, msg);
      }
    });
  }

}
