/*
 * Estimates the current server time from a server timestamp and the device's elapsed-realtime
 * clock, so later changes to the wall clock do not shift the estimate. init loads the snapshot
 * saved by an earlier run from preferences. initServerTime records and persists the first server
 * time of this run. getServerTime prefers this run's snapshot, then falls back to the saved one if
 * it still looks consistent.
 */
package com.kwai.opensdk.allin.internal;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.kwai.common.utils.PreferenceUtil;
import com.kwai.opensdk.allin.internal.log.Log;

import org.json.JSONObject;

public class LocalServerTimeManager {

  private static LocalServerTimeManager sInstance = new LocalServerTimeManager();

  private MyServerTime initServerTime;

  private MyServerTime oldServerTime;

  private LocalServerTimeManager() {
  }

  public static LocalServerTimeManager getInstance() {
    return sInstance;
  }

  // 两次服务器时间差异不超过 2分钟，可以使用，否则不行，防止使用上一次加载时间出错
  private final static long INTERVAL_TIME = 2 * 60 * 1000L;

  /**
   * With opOpen true and no usable snapshot, the result is 0 rather than local time, so callers
   * can tell that no server time is known.
   */
  public long getServerTime(boolean opOpen) {
    // 判断有无初始化获取
    if(initServerTime != null){
      return initServerTime.getNowServerTime();
    }

    // 判断有无上一次的值
    if(oldServerTime != null){
      // Compares the offset stored with the old snapshot to the offset implied now. For example, a
      // stored offset of 5000 ms and a current implied offset of 4000 ms give 1000, which is under
      // two minutes, so the old snapshot is used.
      long interval = oldServerTime.getServerAndLocalTimeInterval() - (oldServerTime.getNowServerTime() - System.currentTimeMillis());
      if(Math.abs(interval)<INTERVAL_TIME) {
        return oldServerTime.getNowServerTime();
      }
    }

    // 都没有的情况下，给个本地时间
    return opOpen ? 0 : System.currentTimeMillis();
  }

  /**
   * Call before getServerTime so that a snapshot from a previous run is available as a fallback;
   * an empty stored value leaves oldServerTime null.
   */
  public void init(Context context) {
    // load old serverTime result
    String oldServerTimeJson = PreferenceUtil.getServerTime(context);
    if (!TextUtils.isEmpty(oldServerTimeJson)) {
      oldServerTime = new MyServerTime();
      oldServerTime.fromJson(oldServerTimeJson);
      Log.v("LocalServerTimeManager init", oldServerTime.toJson());
    }
  }

  public void initServerTime(Context context, long serverTime) {
    // Only the first call takes effect; later server times are ignored for the rest of the
    // process.
    if(initServerTime == null){
      initServerTime = new MyServerTime(serverTime,SystemClock.elapsedRealtime(),System.currentTimeMillis());
      PreferenceUtil.saveServerTime(context, initServerTime.toJson());
      Log.v("LocalServerTimeManager initServerTime", initServerTime.toJson());
    }
  }


  // server time snapshot taken at a known elapsedRealtime
  static class MyServerTime {

    public MyServerTime() {
    }

    /**
     * The offset is server time minus wall-clock time, so a server 10000 ms ahead of the device
     * gives 10000.
     */
    public MyServerTime(long serverTime, long elapsedRealtime,long currentTime) {
      this.serverTime = serverTime;
      this.elapsedRealtime = elapsedRealtime;
      this.serverAndLocalTimeInterval = serverTime - currentTime;
    }

    public void fromJson(String json) {
      if (TextUtils.isEmpty(json)) {
        return;
      }
      try {
        JSONObject jsonObject = new JSONObject(json);
        serverTime = jsonObject.optLong("serverTime");
        // The key name matches toJson, so a saved snapshot round-trips; the value holds
        // milliseconds from elapsedRealtime. optLong gives 0 for a missing key, and a parse error
        // leaves the fields unchanged.
        elapsedRealtime = jsonObject.optLong("elapsedRealtimeNanos");
        serverAndLocalTimeInterval = jsonObject.optLong("serverAndLocalTimeInterval");
      } catch (Exception e) {
      }
    }

    // 系统启动时间
    private long elapsedRealtime;

    //服务器时间
    private long serverTime;

    //本地和服务器时间的差值
    private long serverAndLocalTimeInterval;

    public long getElapsedRealtime() {
      return elapsedRealtime;
    }

    /**
     * Adds the elapsed time since the snapshot to the recorded server time: serverTime 1000000,
     * snapshot elapsed 50000 and current elapsed 53000 give 1003000.
     */
    public long getNowServerTime() {
      long interval = SystemClock.elapsedRealtime() - getElapsedRealtime();
      return getServerTime() + interval;
    }

    public long getServerAndLocalTimeInterval() {
      return serverAndLocalTimeInterval;
    }
    public long getServerTime() {
      return serverTime;
    }

    public String toJson() {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("serverTime", serverTime);
        jsonObject.put("elapsedRealtimeNanos", elapsedRealtime);
        jsonObject.put("serverAndLocalTimeInterval", serverAndLocalTimeInterval);
        return jsonObject.toString();
      } catch (Exception e) {
      }
      // An empty string is returned if building the JSON fails.
      return "";
    }
  }
}
