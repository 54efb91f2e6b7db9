/*
 * Keeps one shared instance that registers itself once as the Application's activity lifecycle
 * callbacks and forwards each lifecycle event, except save-instance-state, to every listener
 * registered under an ad position id. init stores the application context, performs that
 * registration and records the main activity together with its screen orientation. The last
 * resumed activity and the main activity are held weakly, so either may read back as null. Each
 * LifeListener tracks activity states on its own to detect when the app goes to the background and
 * when it returns.
 */
package com.kwai.allin.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;

import com.kwai.allin.ad.auto.task.TaskManager;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LifeUtil implements Application.ActivityLifecycleCallbacks {
  private static final String TAG = "LifeUtil";
  /**
   * Keyed by position id, so registering the same id again replaces the earlier listener. Its
   * iterators tolerate removal during a dispatch loop, which happens when a listener unregisters
   * itself from inside onActivityResume.
   */
  private ConcurrentHashMap<String, LifeListener> lifeMap = new ConcurrentHashMap<>();
  private boolean isRegister;
  private static LifeUtil util = new LifeUtil();


  public static LifeUtil getInstance() {
    return util;
  }

  private WeakReference<Activity> weakTempActivity;
  private WeakReference<Activity> weakMainActivity;

  /**
   * The context must be an Activity because of the cast. Saves "orientation,width,height" in
   * shared preferences, replacing an unspecified orientation with one inferred from
   * ViewUtil.getRealScreenSize. For example, unspecified with 1080x2340 stores the portrait
   * constant as "1,1080,2340". A square screen with no requested orientation saves nothing and
   * leaves any earlier value in place.
   */
  private void saveOrientation(Context context) {
    Point detailSize = ViewUtil.getRealScreenSize(context.getApplicationContext());
    int orientation = ((Activity) context).getRequestedOrientation();

    Log.d(TAG, String.format("%s,%s,%s", orientation, detailSize.x, detailSize.y));
    if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && detailSize.x == detailSize.y) {
      return;
    }

    if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
      if (detailSize.x < detailSize.y) {
        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      } else {
        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      }
    }
    AppUtil.saveSP(context, "config_splash_orientation", String.format("%s,%s,%s", orientation, detailSize.x, detailSize.y));
  }

  public Context getAppContext() {
    return mAppContext;

  }

  /**
   * 最后一个 resume 的 Activity
   */
  public Activity getCurrentActivity() {
    // Updated on every resume and never cleared on pause, so this can return an activity that is
    // no longer in front until it is collected.
    if (weakTempActivity == null || weakTempActivity.get() == null) {
      return null;
    }
    return weakTempActivity.get();
  }


  public Activity getMainActivity() {
    if (weakMainActivity == null || weakMainActivity.get() == null) {
      return null;
    }
    return weakMainActivity.get();
  }

  /**
   * The main-activity check runs before the registration guard. Later calls with a different
   * activity therefore still replace the main activity and save its orientation again, while calls
   * with the same activity only reach the guard.
   */
  public void init(Context context) {

    if (context instanceof Activity) {

      Activity mainActivity = getMainActivity();
      if (mainActivity == null || !context.equals(mainActivity)) {
        weakMainActivity = new WeakReference<>((Activity) context);
        saveOrientation(context);
      }

    }

    if (isRegister) return;
    if (context != null) {
      if (mAppContext == null) {
        mAppContext = context.getApplicationContext();
      }

      // If the application context is not an Application, isRegister stays false and a later init
      // call tries again.
      if (mAppContext instanceof Application) {
        isRegister = true;
        ((Application) mAppContext).registerActivityLifecycleCallbacks(this);
      }
    }
  }

  private Context mAppContext;

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    Log.d("life", activity + "");
    // get can return null if the key was removed after the key set was read, hence the null check;
    // every dispatch method below follows this pattern.
    for (String key : lifeMap.keySet()) {
      LifeListener value = lifeMap.get(key);
      if (value != null) {
        value.onActivityCreate(activity);
      }
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    for (String key : lifeMap.keySet()) {
      LifeListener value = lifeMap.get(key);
      if (value != null) {
        value.onActivityStart(activity);
      }
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    weakTempActivity = new WeakReference<>(activity);

    for (String key : lifeMap.keySet()) {
      LifeListener value = lifeMap.get(key);
      if (value != null) {
        value.onActivityResume(activity);
      }
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    for (String key : lifeMap.keySet()) {
      LifeListener value = lifeMap.get(key);
      if (value != null) {
        value.onActivityPause(activity);
      }
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    for (String key : lifeMap.keySet()) {
      LifeListener value = lifeMap.get(key);
      if (value != null) {
        value.onActivityStop(activity);
      }
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

  }


  @Override
  public void onActivityDestroyed(Activity activity) {
    for (String key : lifeMap.keySet()) {
      LifeListener value = lifeMap.get(key);
      if (value != null) {
        value.onActivityDestroy(activity);
      }
    }
  }

  /**
   * Per-listener state: acts maps each activity's toString to 0 after create, start or resume, and
   * to 4 after pause or stop. Entries are never removed, and the constructor seeds the root
   * activity with 0.
   */
  abstract public static class LifeListener {
    Map<String, Integer> acts = new HashMap<>();

    WeakReference<Activity> rootAct;

    public LifeListener(Activity activity) {
      rootAct = new WeakReference<>(activity);
      acts.put(activity.toString(), 0);
    }

    private boolean isBackground = false;

    void onActivityCreate(Activity activity) {
      acts.put(activity.toString(), 0);
    }

    /**
     * Set only when a tracked activity is destroyed while the app is in the background; nothing in
     * this class resets it.
     */
    private boolean hasCallDestroy;


    void onActivityDestroy(Activity activity) {
      if (isBackground) {
        if (acts.containsKey(activity.toString())) {
          hasCallDestroy = true;
        }
      }
    }

    void onActivityPause(Activity activity) {
      acts.put(activity.toString(), 4);
    }

    /**
     * The first resume after a background period calls onBackFromDesktop and unregisters this
     * listener if a tracked activity was destroyed meanwhile, and calls onForeground otherwise. A
     * root match by toString fires onRootActivityResume whether or not a background period ended.
     */
    void onActivityResume(Activity activity) {
      acts.put(activity.toString(), 0);
      if (isBackground) {
        isBackground = false;
        if (hasCallDestroy) {
          Log.d(TAG, "call from background and ad is destroy");
          onBackFromDesktop();
          // mPosId comes from register, and this removal happens inside LifeUtil's own iteration
          // over its map.
          LifeUtil.getInstance().unRegister(mPosId);
        }else {
          onForeground();
        }
        Log.d(TAG, "foreground");
      }


      if (rootAct.get() != null && activity.toString().equals(rootAct.get().toString())) {
        Log.d(TAG, "rootAct resume");
        onRootActivityResume();
      }
    }

    void onActivityStart(Activity activity) {
      acts.put(activity.toString(), 0);
    }

    /**
     * Background means every tracked entry is 4. For example, root A opens B: A stops while B is
     * at 0, so this is not background. Pressing home then stops B, every entry is 4, and
     * onBackground fires.
     */
    void onActivityStop(Activity activity) {
      acts.put(activity.toString(), 4);
      Set<Map.Entry<String, Integer>> entries = acts.entrySet();

      // 所有记录的 Activity 都已停止时视为进入后台
      boolean isAllBackground = true;
      Iterator<Map.Entry<String, Integer>> iterator = entries.iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, Integer> next = iterator.next();

        if (!isAllBackground || next.getValue().intValue() != 4) {
          isAllBackground = false;
        }
      }


      isBackground = isAllBackground;
      if (isAllBackground) {
        Log.d(TAG, "background");
        onBackground();
      }


    }

    public void onRootActivityResume() {
    }

    public void onBackFromDesktop() {

    }

    public void onForeground() {

    }

    public void onBackground() {
    }

    private String mPosId;

    public void setPosId(String posId) {
      mPosId = posId;
    }
  }

  /**
   * app 创建
   */
  public void onAppCreate(Context context) {
    // init runs first, so the application context and callback registration are in place before
    // the task manager and ADApi start.
    init(context);
    TaskManager.getInstance().init();
    ADApi.getApi().onAppCreate(context);
  }
  public void register(String posId, LifeListener listener) {
    listener.setPosId(posId);
    lifeMap.put(posId, listener);
  }

  public void unRegister(String posId) {
    lifeMap.remove(posId);
    Log.i(TAG, "unRegister:"+lifeMap.size());
  }
}
