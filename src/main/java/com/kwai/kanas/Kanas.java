/*
 * A singleton turns each call into a ClientLog.ReportEvent stamped with the client time, the
 * process session id and the caller's common params. It serializes that event and hands it to the
 * vader Assembler on a channel chosen from the params' realtime flag. It also tracks navigation:
 * the current page, pages by identity, and the refer page and refer element recorded per identity.
 * setCurrentPage writes this state. The buildUrlPackage methods read it, and so do events given
 * without a page tag.
 */
package com.kwai.kanas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.assembler.Assembler;
import com.kuaishou.android.vader.dagger.ContextModule;
import com.kuaishou.android.vader.dagger.DaggerVaderComponent;
import com.kuaishou.android.vader.dagger.VaderModule;
import com.kuaishou.android.vader.uploader.VaderConfig;
import com.kuaishou.protobuf.log.event.nano.ClientEvent;
import com.kuaishou.protobuf.log.nano.ClientLog;
import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.interfaces.CommonParams;
import com.kwai.kanas.interfaces.CustomProtoEvent;
import com.kwai.kanas.interfaces.CustomStatEvent;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.ExceptionEvent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.PageTag;
import com.kwai.kanas.interfaces.Task;
import com.kwai.middleware.azeroth.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The log SDK. Each event becomes a ClientLog.ReportEvent that the log store (vader) keeps and uploads
 * to the config's hosts: realtime events at once, statistics of HTTP calls on the high-frequency
 * channel, the rest on the normal channel every logReportIntervalMs. Events given before
 * startWithConfig are dropped.
 */
public class Kanas {
  private static final String TAG = "Kanas";
  /**
   * Created eagerly; the private constructor leaves get() as the only way to reach it.
   */
  private static final Kanas INSTANCE = new Kanas();

  /** One session per process. */
  private final String mSessionId = UUID.randomUUID().toString();
  /**
   * Volatile because startWithConfig writes it under the lock while add and getConfig read it
   * without one.
   */
  private volatile KanasConfig mConfig;
  /**
   * Written after mConfig in startWithConfig, so a reader that sees it non-null also sees mConfig;
   * add copies it to a local so the check and the call use one value.
   */
  private volatile Assembler mAssembler;
  /**
   * Written by disableAutoPageView without locking and read by the lifecycle callback on each
   * resume; volatile makes the change visible there.
   */
  private volatile boolean mAutoPageView = true;

  /** The page shown last, the pages by identity, and what was shown before each of them. */
  private Page mCurrentPage;
  /**
   * All three maps are keyed by page identity and guarded by this; entries are only added or
   * replaced, never removed here.
   */
  private final Map<String, Page> mPages = new HashMap<>();
  private final Map<String, Page> mReferPages = new HashMap<>();
  private final Map<String, ClientEvent.ElementPackage> mReferElements = new HashMap<>();
  /** The element shown last, the refer element of the next page. */
  private ClientEvent.ElementPackage mLastElement;

  private Kanas() {
  }

  public static Kanas get() {
    return INSTANCE;
  }

  /**
   * Null before startWithConfig.
   */
  @Nullable
  public KanasConfig getConfig() {
    return mConfig;
  }

  /**
   * Opens the log store (which uploads what earlier runs left), logs a cold launch when the config
   * asks for it and, unless disableAutoPageView was called, logs a page for each activity shown.
   */
  public synchronized void startWithConfig(Context context, KanasConfig config) {
    // Only the first call takes effect; a later config is ignored, and the store and lifecycle
    // callback are not set up twice.
    if (mConfig != null) {
      return;
    }
    mConfig = config;
    // The uploader holds the same config, so it reads hosts, device id and agent at each upload;
    // logReportIntervalMs paces the normal channel.
    VaderConfig vaderConfig = VaderConfig.builder()
        .uploader(new KanasLogUploader(config))
        .logger(e -> Log.w(TAG, "log store", e))
        .databaseName("kanas_vader.db")
        .normalRequestIntervalMs(config.logReportIntervalMs())
        .build();
    // The store is given the application context, so it does not keep the caller's activity alive.
    mAssembler = DaggerVaderComponent.builder()
        .contextModule(new ContextModule(context.getApplicationContext()))
        .vaderModule(new VaderModule(vaderConfig))
        .build()
        .getAssembler();
    // Logged after mAssembler is set, because add drops any event while it is still null.
    if (config.autoLaunchEvent()) {
      ClientStat.LaunchEvent launchEvent = new ClientStat.LaunchEvent();
      launchEvent.mode = 1; // cold
      addAppLaunchEvent(launchEvent);
    }
    // Automatic page views exist only when the application context is an Application; otherwise
    // pages come only from explicit setCurrentPage calls.
    if (context.getApplicationContext() instanceof Application) {
      ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new AutoPageView());
    }
  }

  public void disableAutoPageView() {
    mAutoPageView = false;
  }

  public void addElementShowEvent(Element element) {
    addElementShowEvent(element, null);
  }

  public void addElementShowEvent(Element element, @Nullable PageTag pageTag) {
    ClientEvent.ShowEvent showEvent = new ClientEvent.ShowEvent();
    // Element shows are always recorded as CLICK with SUCCESS, whatever the element.
    showEvent.actionType = ClientEvent.ShowEvent.ActionType.CLICK;
    showEvent.status = ClientEvent.ShowEvent.Status.SUCCESS;
    showEvent.elementPackage = elementPackage(element.action(), element.params());
    showEvent.urlPackage = buildUrlPackage(pageTag);
    showEvent.contentPackage = TextUtils.emptyIfNull(element.details());
    // Locked because setCurrentPage reads mLastElement under the same lock to record it as a
    // page's refer element.
    synchronized (this) {
      mLastElement = showEvent.elementPackage;
    }
    ClientLog.ReportEvent event = reportEvent(element.eventId(), element.commonParams());
    event.eventPackage = new ClientEvent.EventPackage();
    event.eventPackage.showEvent = showEvent;
    add(event, channel(element.commonParams()), "element " + element.action());
  }

  /**
   * The page becomes the current one; the page and element shown before it are its refer page and
   * refer element.
   */
  public void setCurrentPage(Page page) {
    ClientEvent.ShowEvent showEvent = new ClientEvent.ShowEvent();
    showEvent.actionType = page.actionType();
    showEvent.status = page.status();
    showEvent.urlPackage = urlPackage(page);
    showEvent.contentPackage = TextUtils.emptyIfNull(page.details());
    // A null createDuration is logged as a time cost of 0.
    showEvent.timeCost = page.createDuration() == null ? 0 : page.createDuration();
    synchronized (this) {
      // The refer data must be read before mCurrentPage is replaced. For example, with page A
      // current and page B set, B's referUrlPackage is A and mReferPages maps B's identity to A.
      if (mCurrentPage != null) {
        showEvent.referUrlPackage = urlPackage(mCurrentPage);
        mReferPages.put(page.identity(), mCurrentPage);
      }
      // mLastElement is not cleared here. After element E, page A and then page B, both A and B
      // get E as their refer element.
      if (mLastElement != null) {
        showEvent.referElementPackage = mLastElement;
        mReferElements.put(page.identity(), mLastElement);
      }
      mCurrentPage = page;
      // Setting a page with an identity already known replaces the stored Page for that identity.
      mPages.put(page.identity(), page);
    }
    // The event is built and added outside the lock; only the shared navigation state needs it.
    ClientLog.ReportEvent event = reportEvent(page.eventId(), page.commonParams());
    event.eventPackage = new ClientEvent.EventPackage();
    event.eventPackage.showEvent = showEvent;
    add(event, channel(page.commonParams()), "page " + page.name());
  }

  public void addTaskEvent(Task task) {
    addTaskEvent(task, null);
  }

  public void addTaskEvent(Task task, @Nullable PageTag pageTag) {
    ClientEvent.TaskEvent taskEvent = new ClientEvent.TaskEvent();
    taskEvent.type = task.type();
    taskEvent.status = task.status();
    taskEvent.operationType = task.operationType();
    taskEvent.operationDirection = task.operationDirection();
    taskEvent.elementPackage = elementPackage(task.action(), task.params());
    taskEvent.urlPackage = buildUrlPackage(pageTag);
    // The task's own session id goes into the TaskEvent; the process session id is still set on
    // the ReportEvent.
    taskEvent.sessionId = TextUtils.emptyIfNull(task.sessionId());
    taskEvent.contentPackage = TextUtils.emptyIfNull(task.details());
    ClientLog.ReportEvent event = reportEvent(task.eventId(), task.commonParams());
    event.eventPackage = new ClientEvent.EventPackage();
    event.eventPackage.taskEvent = taskEvent;
    add(event, channel(task.commonParams()), "task " + task.action());
  }

  public void addCustomStatEvent(String key, String value) {
    // Only key and value are set; every other field comes from the builder as it stands.
    addCustomStatEvent(CustomStatEvent.builder().key(key).value(value).build());
  }

  public void addCustomStatEvent(CustomStatEvent customStatEvent) {
    ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
    statPackage.customStatEvent = new ClientStat.CustomStatEvent();
    statPackage.customStatEvent.key = customStatEvent.key();
    // A null value is stored as "", but the key is passed through unchanged.
    statPackage.customStatEvent.value = TextUtils.emptyIfNull(customStatEvent.value());
    ClientLog.ReportEvent event = reportEvent(customStatEvent.eventId(), customStatEvent.commonParams());
    event.statPackage = statPackage;
    add(event, channel(customStatEvent.commonParams()), "custom stat " + customStatEvent.key());
  }

  public void addCustomProtoEvent(CustomProtoEvent customProtoEvent) {
    ClientLog.ReportEvent event = reportEvent(customProtoEvent.eventId(), customProtoEvent.commonParams());
    event.customProtoEvent = new ClientLog.CustomProtoEvent();
    event.customProtoEvent.type = customProtoEvent.type();
    // The type is used as given; a null payload becomes "".
    event.customProtoEvent.payload = TextUtils.emptyIfNull(customProtoEvent.payload());
    add(event, channel(customProtoEvent.commonParams()), "custom proto " + customProtoEvent.type());
  }

  /**
   * @param type see ClientStat.ExceptionEvent.Type
   */
  public void addExceptionEvent(String message, int type) {
    addExceptionEvent(ExceptionEvent.builder().message(message).type(type).build());
  }

  public void addExceptionEvent(ExceptionEvent exceptionEvent) {
    ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
    statPackage.exceptionEvent = new ClientStat.ExceptionEvent();
    statPackage.exceptionEvent.type = exceptionEvent.type();
    statPackage.exceptionEvent.message = exceptionEvent.message();
    // Exceptions are always tied to the current page, since no tag is passed.
    statPackage.exceptionEvent.urlPackage = buildUrlPackage(null);
    ClientLog.ReportEvent event = reportEvent(exceptionEvent.eventId(), exceptionEvent.commonParams());
    event.statPackage = statPackage;
    add(event, channel(exceptionEvent.commonParams()), "exception " + exceptionEvent.type());
  }

  public void addAppLaunchEvent(ClientStat.LaunchEvent launchEvent) {
    launchEvent.detail = TextUtils.emptyIfNull(launchEvent.detail);
    ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
    statPackage.launchEvent = launchEvent;
    // Launch events carry no event id and default common params, and always go on the normal
    // channel.
    ClientLog.ReportEvent event = reportEvent(null, CommonParams.builder().build());
    event.statPackage = statPackage;
    add(event, Channel.NORMAL, "launch " + launchEvent.mode);
  }

  /**
   * Statistics such as the cost of HTTP calls, sent on the high-frequency channel.
   */
  public void addStatEvent(ClientStat.StatPackage statPackage) {
    // Always HIGH_FREQ, with no event id and default common params, so the realtime flag never
    // applies here.
    ClientLog.ReportEvent event = reportEvent(null, CommonParams.builder().build());
    event.statPackage = statPackage;
    add(event, Channel.HIGH_FREQ, "stat");
  }

  /**
   * The page of the tag as Kanas knows it; with no tag, the current page. A tag of a page never set
   * gives its name and identity only. Null when there is no tag and no page yet.
   */
  @Nullable
  public synchronized ClientEvent.UrlPackage buildUrlPackage(@Nullable PageTag pageTag) {
    if (pageTag == null) {
      // With no tag and no page set yet, the answer is null.
      return mCurrentPage == null ? null : urlPackage(mCurrentPage);
    }
    Page page = mPages.get(pageTag.pageIdentity());
    if (page != null) {
      return urlPackage(page);
    }
    // An unknown page is reported as NATIVE with no params, because only the tag's name and
    // identity are known.
    ClientEvent.UrlPackage urlPackage = new ClientEvent.UrlPackage();
    urlPackage.page = pageTag.pageName();
    urlPackage.identity = pageTag.pageIdentity();
    urlPackage.pageType = ClientEvent.UrlPackage.PageType.NATIVE;
    return urlPackage;
  }

  /**
   * The page shown before the tag's page (with no tag, before the current page); null if none.
   */
  @Nullable
  public synchronized ClientEvent.UrlPackage buildReferUrlPackage(@Nullable PageTag pageTag) {
    String identity = identity(pageTag);
    // The identity is null only when there is no tag and no current page.
    Page refer = identity == null ? null : mReferPages.get(identity);
    return refer == null ? null : urlPackage(refer);
  }

  /**
   * The element shown last before the tag's page (with no tag, the current page) was set; null if none.
   */
  @Nullable
  public synchronized ClientEvent.ElementPackage buildReferElementPackage(@Nullable PageTag pageTag) {
    String identity = identity(pageTag);
    return identity == null ? null : mReferElements.get(identity);
  }

  /**
   * Reads mCurrentPage without its own lock; both callers are synchronized methods.
   */
  private String identity(@Nullable PageTag pageTag) {
    if (pageTag != null) {
      return pageTag.pageIdentity();
    }
    return mCurrentPage == null ? null : mCurrentPage.identity();
  }

  /**
   * Builds a fresh package each time, so callers can change it without touching the stored Page.
   */
  private static ClientEvent.UrlPackage urlPackage(Page page) {
    ClientEvent.UrlPackage urlPackage = new ClientEvent.UrlPackage();
    urlPackage.page = page.name();
    urlPackage.identity = page.identity();
    urlPackage.pageType = page.pageType();
    urlPackage.params = TextUtils.emptyIfNull(page.params());
    return urlPackage;
  }

  private static ClientEvent.ElementPackage elementPackage(String action, @Nullable String params) {
    ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
    elementPackage.action = action;
    elementPackage.params = TextUtils.emptyIfNull(params);
    return elementPackage;
  }

  private static Channel channel(CommonParams commonParams) {
    // A realtime flag sends the event on REAL_TIME; anything else goes on NORMAL.
    return commonParams.realtime() ? Channel.REAL_TIME : Channel.NORMAL;
  }

  private ClientLog.ReportEvent reportEvent(@Nullable String eventId, CommonParams commonParams) {
    ClientLog.ReportEvent event = new ClientLog.ReportEvent();
    // The time of building the event is recorded, not the time of upload; every event in the
    // process shares mSessionId.
    event.clientTimestamp = System.currentTimeMillis();
    event.sessionId = mSessionId;
    event.eventId = TextUtils.emptyIfNull(eventId);
    event.commonPackage = new ClientLog.CommonPackage();
    event.commonPackage.sdkName = TextUtils.emptyIfNull(commonParams.sdkName());
    event.commonPackage.subBiz = TextUtils.emptyIfNull(commonParams.subBiz());
    event.commonPackage.container = TextUtils.emptyIfNull(commonParams.container());
    event.commonPackage.h5ExtraAttr = TextUtils.emptyIfNull(commonParams.h5ExtraAttr());
    return event;
  }

  private void add(ClientLog.ReportEvent event, Channel channel, String what) {
    Assembler assembler = mAssembler;
    if (assembler == null) {
      Log.w(TAG, "not started, dropped: " + what);
      return;
    }
    // The event is serialized immediately, so later changes to shared parts such as the
    // ElementPackage held in mLastElement do not change what is stored.
    assembler.addLog(MessageNano.toByteArray(event), channel);
    // mConfig is non-null here, because mAssembler is assigned only after it.
    if (mConfig.enableQrDebugLogger()) {
      Log.d(TAG, channel + ": " + what);
    }
  }

  /**
   * Logs a page named after each activity as it is shown, while auto page view is on.
   */
  private class AutoPageView implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityResumed(Activity activity) {
      // Checked on every resume, so calling disableAutoPageView after start stops later automatic
      // pages.
      if (mAutoPageView) {
        setCurrentPage(Page.builder()
            .name(activity.getClass().getSimpleName())
            .identity(activity.getClass().getName() + "@" + activity.hashCode())
            .build());
      }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  }
}
