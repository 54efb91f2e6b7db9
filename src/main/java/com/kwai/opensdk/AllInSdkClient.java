/*
 * Implements the client facade of an SDK that a host app drives through its Application and
 * Activity callbacks, forwarding most public calls to plugin-backed user, pay and cash dispatchers
 * or to global registries. Startup runs in a fixed order. onAppAttachBaseContext sets up the
 * GlobalData context, logging and activity tracking; onAppCreate loads the app id, initialises the
 * channel ISdk plugin, notifies application proxies and plugins, and queues background tasks; init
 * then stores the listener, runs plugin init and reports success or failure to that listener.
 * Channel name and channel SDK version are cached in static fields shared by all instances, and
 * Activity callbacks fan out to every registered lifecycle listener.
 */
package com.kwai.opensdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.kwai.allin.annotation.ForCheck;
import com.kwai.allin.annotation.NeedCheck;
import com.kwai.allin.annotation.AnnotationChecker;
import com.kwai.allin.sdk.communitywrapper.bridge.CommunityBridge;
import com.kwai.allin.sdk.communitywrapper.bridge.CommunitySwitchBridge;
import com.kwai.common.ActivityLifeCycleListener;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.FeaturesListType;
import com.kwai.common.GlobalData;
import com.kwai.common.IApplicationListener;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.ab.ABConfigTask;
import com.kwai.common.action.ActionTask;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.download.CDNDownloadTask;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.log.LogTask;
import com.kwai.common.internal.manager.CheckManager;
import com.kwai.common.internal.monitor.MonitorHelper;
import com.kwai.opensdk.kwaigame.internal.Statics;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.web.AllInWebViewActivity;
import com.kwai.common.internal.web.WebViewJsBridgeProxyManager;
import com.kwai.common.internal.web.bridge.AccountManagerBridge;
import com.kwai.common.internal.web.bridge.CertificationBridge;
import com.kwai.common.mock.KwaiMockDataRegistry;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.SdkDataLoader;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.router.KwaiCashDispatcher;
import com.kwai.common.plugins.router.KwaiPayDispatcher;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.push.Push;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.allin.client.ISDKClient;
import com.kwai.opensdk.allin.internal.task.AzerothInit;
import com.kwai.opensdk.kwaigame.client.Share;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;
import com.kwai.opensdk.kwaigame.client.feedback.bridge.CustomServiceBridge;
import com.kwai.opensdk.kwaigame.client.feedback.bridge.CustomServiceSwitchBridge;
import com.kwai.opensdk.kwaigame.internal.manager.UploadLogProcesser;
import com.kwai.opensdk.kwaigame.internal.multidex.MultiDex;
import com.kwai.opensdk.kwaigame.internal.task.AntiAddictionHostingTask;
import com.kwai.opensdk.kwaigame.internal.task.DeviceReportTask;
import com.kwai.opensdk.kwaigame.internal.task.IdentifierCollectionTask;
import com.kwai.opensdk.kwaigame.internal.task.KwaiShareVideoDownloadTask;
import com.kwai.opensdk.kwaigame.internal.task.SDKCheckTask;
import com.kwai.opensdk.kwaigame.internal.task.SecurityTask;
import com.kwai.opensdk.kwaigame.internal.task.UpdateTask;
import com.kwai.opensdk.kwaigame.internal.task.UserFeedBackStatusTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@NeedCheck
public class AllInSdkClient implements ISDKClient {
    /**
     * Static, so it is shared across instances and survives recreating the client. initChannelSdk
     * sets it, and getChannel fills it lazily; it stays null while no ISdk plugin is loaded.
     */
    private static String channel;
    /**
     * Cached by getChannelSdkVersion. The cache test is emptiness, so a plugin that reports an
     * empty or null version is asked again on every call.
     */
    private static String channelSdkVersion;
    /**
     * Bound to the main looper, so the message that onRequestPermissionsResult sends after the
     * init permission request is handled on the UI thread.
     */
    private Handler permissionHandler = new PermissionHandler(this, Looper.getMainLooper());

    public AllInSdkClient() {
    }

    /**
     * Calls onAppCreate on each IPlugin that PluginsManager returns, in list order; an empty list
     * does nothing.
     */
    private void notifyPluginsAppCreate(Application application) {
        List<IPlugin> ps = PluginsManager.getInstance().getPluginList(IPlugin.class);
        if (ps.size() > 0) {
            Iterator iterator = ps.iterator();

            while(iterator.hasNext()) {
                IPlugin plugin = (IPlugin)iterator.next();
                plugin.onAppCreate(application);
            }
        }

    }

    /**
     * Turns the requested plugin ids into one callback on GlobalData's init listener. Id 1 counts
     * as failed when the user dispatcher reports no support, id 2 when the pay dispatcher lacks a
     * "pay" method, id 3 when there is no ILog plugin instance, and any other id always fails.
     * Failures take priority, then an empty channel, and only then is the manifest version
     * compared and onSuccess sent. For example, ids {1, 2, 7} with user and pay supported give
     * onError(1002, "...[7]"), because trim drops the trailing space.
     */
    private void reportFailedPlugins(int[] pluginIds) {
        StringBuilder sb = new StringBuilder();
        if (pluginIds != null && pluginIds.length > 0) {
            int[] ids = pluginIds;
            int count = pluginIds.length;

            for(int index = 0; index < count; ++index) {
                // The boxed id is still compared by value, because each == test is against an int
                // literal and so unboxes it.
                Integer id = ids[index];
                if (id == 1) {
                    if (!KwaiUserDispatcher.getInstance().isSupport("")) {
                        sb.append(id);
                        sb.append(" ");
                    }
                } else if (id == 2) {
                    if (!KwaiPayDispatcher.getInstance().isMethodSupport("pay")) {
                        sb.append(id);
                        sb.append(" ");
                    }
                } else if (id == 3) {
                    ILog logPlugin = PluginsManager.getInstance().getPluginInstance(ILog.class);
                    if (logPlugin == null) {
                        sb.append(id);
                        sb.append(" ");
                    }
                } else {
                    sb.append(id);
                    sb.append(" ");
                }
            }
        }

        // Only used on the success path. An absent or empty meta-data value skips the version
        // comparison entirely.
        String versionName = AllInSdkUtil.getMetaDataByKey("ALLIN_VERSION_NAME");
        if (sb.length() > 0) {
            GlobalData.getAllInSdkListener().onError(1002, "The following plugs initialization failed:[" + sb.toString().trim() + "]");
        } else if (TextUtils.isEmpty(channel)) {
            GlobalData.getAllInSdkListener().onError(1002, "Channel SDK init fail");
        } else {
            // A non-empty manifest ALLIN_VERSION_NAME that differs from 1.15.4 throws instead of
            // reporting success, so the listener gets no callback in that case.
            if (!TextUtils.isEmpty(versionName) && !versionName.equals("1.15.4")) {
                throw new RuntimeException("The current SDK version is 1.15.4, but the Android Manifest version is " + versionName + ".\nPlease add the following data to AndroidManifest:\n<meta-data android:name=\"ALLIN_VERSION_NAME\" android:value=\"1.15.4\"/>");
            }

            GlobalData.getAllInSdkListener().onSuccess(channel);
        }

    }

    /**
     * Returns true only when a last tracked activity exists and either the device is below API 23,
     * where runtime permissions do not apply, or all five listed permissions are already held.
     * Otherwise it requests the missing ones with the INIT_PERMISSION type and returns false, and
     * the outcome arrives later through onRequestPermissionsResult. With no tracked activity it
     * returns false without requesting anything.
     */
    public static boolean checkPermissions() {
        Flog.d("permission", "check");
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity != null) {
            if (Build.VERSION.SDK_INT < 23) {
                return true;
            } else {
                String[] permissions = new String[]{"android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE"};
                // Only permissions not yet granted are collected. If only WRITE_EXTERNAL_STORAGE
                // is missing, a one-element array is requested.
                List<String> permissionNeedRequests = new ArrayList(permissions.length);
                String[] candidates = permissions;
                int count = permissions.length;

                for(int index = 0; index < count; ++index) {
                    String permission = candidates[index];
                    if (!PermissionUtil.checkPermission(permission)) {
                        permissionNeedRequests.add(permission);
                    }
                }

                if (permissionNeedRequests.size() > 0) {
                    Flog.d("perimission", "not have:" + permissionNeedRequests.toString());
                    PermissionUtil.requestPermissions(activity, permissionNeedRequests.toArray(new String[permissionNeedRequests.size()]), PermissionUtil.PermissionType.INIT_PERMISSION);
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            Flog.d("permission", "activity is null");
            return false;
        }
    }

    /**
     * Queues thirteen background tasks with TaskDespatchManager. onAppCreate calls this before
     * TaskDespatchManager.onAppStart, so the tasks are registered before start is signalled.
     * ABConfigTask and UserFeedBackStatusTask are added as their shared getInstance objects, and
     * the rest as new objects.
     */
    private void addBackgroundTasks() {
        TaskDespatchManager.addTask(new SecurityTask());
        TaskDespatchManager.addTask(new ConfigTask());
        TaskDespatchManager.addTask(new UpdateTask());
        TaskDespatchManager.addTask(new ActionTask(new UploadLogProcesser()));
        TaskDespatchManager.addTask(ABConfigTask.getInstance());
        TaskDespatchManager.addTask(UserFeedBackStatusTask.getInstance());
        TaskDespatchManager.addTask(new LogTask());
        TaskDespatchManager.addTask(new CDNDownloadTask());
        TaskDespatchManager.addTask(new IdentifierCollectionTask());
        TaskDespatchManager.addTask(new DeviceReportTask());
        TaskDespatchManager.addTask(new AntiAddictionHostingTask());
        TaskDespatchManager.addTask(new SDKCheckTask());
        TaskDespatchManager.addTask(new KwaiShareVideoDownloadTask());
    }

    /**
     * Initialises the ISdk plugin with the application, then records the channel the plugin
     * reports afterwards. Without a plugin, channel keeps its previous value.
     */
    private void initChannelSdk(Application application) {
        ISdk sdkPlugin = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        if (sdkPlugin != null) {
            sdkPlugin.initSDK(application);
            channel = sdkPlugin.getChannel();
            Flog.d("init", "channel:" + channel);
        }

        Flog.d("init", "instantiateThirdSDK");
    }

    /**
     * Gate for checkPermissions inside init. It returns false, so init treats permissions as
     * granted and never prompts.
     */
    private boolean needPermissionCheck() {
        return false;
    }

    /**
     * Guard used before login, logoff, pay, cash, exit, reporting and anti-addiction calls. It
     * throws IllegalStateException while GlobalData has no context, which holds until
     * onAppAttachBaseContext or onAppCreate has run.
     */
    private void checkSdkInitialized() {
        if (GlobalData.getContext() == null) {
            Flog.e("checkInit", "login cancel,  allin sdk not init");
            throw new IllegalStateException("login cancel,  allin sdk not init");
        } else {
            Flog.d("checkInit", "check success");
        }
    }

    /**
     * Throws RuntimeException when kwai_app_id is absent or empty in the GlobalData properties.
     * onAppCreate calls it, so the property must be present before Application.onCreate reaches
     * onAppCreate, as the message says.
     */
    private void checkAppIdConfigured() {
        String appId = GlobalData.getPropertieByKey("kwai_app_id", "");
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("kwai_app_id is null,please set before Application -> onCreate() ");
        }
    }

    /**
     * Syncs three login display settings into preferences. When the publish market profile is
     * "default" in any letter case, an already saved value is kept, and only an empty one is
     * replaced from properties, falling back to "true", "true" and "1". For any other market the
     * property values always overwrite the preferences, with "" for an absent property. For
     * example, on the default market with no saved tagType and no tagType property, "1" is saved.
     */
    private void saveDefaultTagPreferences() {
        if (CommonConfig.getPublishAppMarketFromProfile().toLowerCase().equals("default")) {
            String isShowBlackTagLogin = PreferenceUtil.get("is_show_black_tag_login", "");
            if (TextUtils.isEmpty(isShowBlackTagLogin)) {
                isShowBlackTagLogin = GlobalData.getPropertieByKey("is_show_black_tag_login", "true");
            }
            PreferenceUtil.save("is_show_black_tag_login", isShowBlackTagLogin);

            String isShowKwaiQuickLogin = PreferenceUtil.get("is_show_kwai_quick_login", "");
            if (TextUtils.isEmpty(isShowKwaiQuickLogin)) {
                isShowKwaiQuickLogin = GlobalData.getPropertieByKey("is_show_kwai_quick_login", "true");
            }
            PreferenceUtil.save("is_show_kwai_quick_login", isShowKwaiQuickLogin);

            String tagType = PreferenceUtil.get("tagType", "");
            if (TextUtils.isEmpty(tagType)) {
                tagType = GlobalData.getPropertieByKey("tagType", "1");
            }
            PreferenceUtil.save("tagType", tagType);
        } else {
            PreferenceUtil.save("is_show_black_tag_login", GlobalData.getPropertieByKey("is_show_black_tag_login", ""));
            PreferenceUtil.save("is_show_kwai_quick_login", GlobalData.getPropertieByKey("is_show_kwai_quick_login", ""));
            PreferenceUtil.save("tagType", GlobalData.getPropertieByKey("tagType", ""));
        }
    }

    /**
     * Both bind overloads return the user dispatcher's result unchanged and, unlike login, skip
     * the initialisation guard.
     */
    @Override
    public boolean bind() {
        return KwaiUserDispatcher.getInstance().bind();
    }

    @Override
    public boolean bind(UserType.Login type) {
        return KwaiUserDispatcher.getInstance().bind(type);
    }

    @Override
    @ForCheck(
            current = "call_cash",
            next = {"call_channel_cash"},
            expect = {"cash_success", "cash_cancel"},
            model = "提现",
            function = "cash"
    )
    public void cash(Activity activity, String appId, int cashType, AllInCashListener listener) {
        // Reached before checkSdkInitialized, so the checker sees the call even when the guard
        // then throws.
        AnnotationChecker.check("{\"next\":[\"call_channel_cash\"],\"expect\":[\"cash_success\",\"cash_cancel\"],\"current\":\"call_cash\",\"_method\":\"cash\",\"function\":\"cash\",\"model\":\"提现\"}");
        checkSdkInitialized();
        KwaiCashDispatcher.getInstance().cash(activity, appId, cashType, listener);
    }

    @Override
    public void closeFloat() {
        KwaiUserDispatcher.getInstance().closeFloat();
    }

    /**
     * Logs an APP_EXIT event and lets the ISdk plugin handle the exit. It returns the plugin's
     * onExit flag, or false when no plugin is loaded. ExitCallback gets that same flag and
     * listener and is scheduled on the UI thread with zero delay, after onExit has already
     * returned.
     */
    @Override
    @ForCheck(
            current = "exit_app",
            expect = {"exit_app"},
            model = "退出",
            function = "exitApp"
    )
    public boolean exitApp(AllInExitListener listener) {
        AnnotationChecker.check("{\"expect\":[\"exit_app\"],\"current\":\"exit_app\",\"_method\":\"exitApp\",\"function\":\"exitApp\",\"model\":\"退出\"}");
        checkSdkInitialized();
        Flog.logCustom("APP_EXIT", null);
        ISdk sdkPlugin = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        boolean isShow = false;
        if (sdkPlugin != null) {
            isShow = sdkPlugin.onExit(listener);
        }

        ThreadUtil.executeUIDelay(new ExitCallback(this, isShow, listener), 0L);
        return isShow;
    }

    @Override
    public AddictionInfo getAddictionInfo() {
        return null;
    }

    /**
     * Returns the cached channel when NoneUtil.isValidString accepts it. Otherwise it asks the
     * ISdk plugin again and caches the answer; with no plugin it returns the current field value,
     * which may be null.
     */
    @Override
    public String getChannel() {
        if (NoneUtil.isValidString(channel)) {
            return channel;
        } else {
            ISdk sdkPlugin = PluginsManager.getInstance().getPluginInstance(ISdk.class);
            if (sdkPlugin != null) {
                channel = sdkPlugin.getChannel();
            }

            return channel;
        }
    }

    /**
     * Returns the cached version when it is non-empty. Otherwise it queries the ISdk plugin and
     * caches the result, or returns "" without caching when no plugin is loaded.
     */
    @Override
    public String getChannelSdkVersion() {
        if (!TextUtils.isEmpty(channelSdkVersion)) {
            return channelSdkVersion;
        } else {
            ISdk sdkPlugin = PluginsManager.getInstance().getPluginInstance(ISdk.class);
            if (sdkPlugin != null) {
                channelSdkVersion = sdkPlugin.getVersion();
                return channelSdkVersion;
            } else {
                return "";
            }
        }
    }

    @Override
    public void hideFloat(Activity activity) {
        KwaiUserDispatcher.getInstance().hideFloat(activity);
    }

    /**
     * Expected after onAppCreate, since it reads the stored context and the app id in
     * CommonConfig. The listener may receive onError(3004) directly, onError(1002) for a missing
     * context or failed plugins, or onSuccess with the channel.
     */
    @Override
    @ForCheck(
            current = "init",
            next = {"init_success"},
            expect = {"init_success"},
            model = "初始化",
            function = "init"
    )
    public void init(boolean log, AllInInitListener allInInitListener, String appName, int[] pluginIds) {
        AnnotationChecker.check("{\"next\":[\"init_success\"],\"expect\":[\"init_success\"],\"current\":\"init\",\"_method\":\"init\",\"function\":\"init\",\"model\":\"初始化\"}");
        // Falls back to ApplicationInfo.name, the Application class declared in the manifest. This
        // line already needs GlobalData to hold a context.
        if (TextUtils.isEmpty(appName)) {
            appName = GlobalData.getContext().getApplicationInfo().name;
        }

        // Null or empty ids become {1, 2}, so reportFailedPlugins then checks only the user and
        // pay dispatchers.
        if (pluginIds == null || pluginIds.length <= 0) {
            pluginIds = new int[]{1, 2};
        }

        KwaiGameConstant.DEBUG = log;
        Flog.d("check-allin", "call init");
        KwaiGameSDK.initMain(ActivityLifeCycleManager.getInstance().getLastActivity());
        GlobalData.initMain(appName);
        // The null check comes after the two initMain calls, so a null listener still leaves
        // KwaiGameSDK and GlobalData initialised before the IllegalArgumentException.
        if (allInInitListener == null) {
            Flog.d("init", "init fail:allInSdkListener is null");
            throw new IllegalArgumentException("AllInSdkListener can not be null");
        } else if (TextUtils.isEmpty(CommonConfig.getInstance().getAppId())) {
            // Reported straight to the argument listener, and the method ends here: the listener
            // is not stored, and neither onInitSuccess nor the JS bridge registration runs.
            allInInitListener.onError(3004, "AppId is empty");
        } else {
            // Stored before reportFailedPlugins, which sends its result through GlobalData's
            // listener rather than the argument.
            GlobalData.setAllInSdkListener(allInInitListener);
            if (GlobalData.getContext() != null) {
                KwaiUserDispatcher.getInstance().init();
                ISdk sdkPlugin = PluginsManager.getInstance().getPluginInstance(ISdk.class);
                boolean permissionGranted = false;
                if (this.needPermissionCheck()) {
                    permissionGranted = checkPermissions();
                } else {
                    permissionGranted = true;
                }

                // ISdk onInit and then each IPlugin's onInitWithActivity run only when permission
                // is granted. reportFailedPlugins below runs either way.
                if (permissionGranted) {
                    if (sdkPlugin != null) {
                        sdkPlugin.onInit();
                    }

                    List<IPlugin> ps = PluginsManager.getInstance().getPluginList(IPlugin.class);
                    if (ps.size() > 0) {
                        Iterator iterator = ps.iterator();

                        while(iterator.hasNext()) {
                            IPlugin plugin = (IPlugin)iterator.next();
                            plugin.onInitWithActivity();
                        }
                    }
                }

                this.reportFailedPlugins(pluginIds);
            } else {
                // Without a context the listener gets error 1002 here, and reportFailedPlugins is
                // skipped.
                Flog.d("init", "init fail:Application in null");
                GlobalData.getAllInSdkListener().onError(1002, "Application in null");
            }

            // Called on both context branches once the listener has been stored.
            TaskDespatchManager.onInitSuccess();
            // If any of the user, pay or push test flags is set, a toast with the message below is
            // shown; a duration of 1 is Toast.LENGTH_LONG.
            if (KwaiGameConstant.isUserTest || KwaiGameConstant.isPayTest || KwaiGameConstant.isPushTest) {
                Toast.makeText(GlobalData.getContext(), "当前处于测试环境，请在发布前改为正式!!!!!!", 1).show();
            }

            // Registers six JS bridge handlers on a new local manager, once per init call that
            // gets past the listener and app id checks.
            WebViewJsBridgeProxyManager manager = new WebViewJsBridgeProxyManager();
            manager.registerJSBridge(new AccountManagerBridge());
            manager.registerJSBridge(new CertificationBridge());
            manager.registerJSBridge(new CustomServiceSwitchBridge());
            manager.registerJSBridge(new CommunityBridge());
            manager.registerJSBridge(new CommunitySwitchBridge());
            manager.registerJSBridge(new CustomServiceBridge());
        }
    }

    @Override
    public boolean isAccountManagerSupport() {
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
        return !TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(gameToken) && !TextUtils.isEmpty(getChannel()) && getChannel().equals("ks");
    }

    /**
     * The click is logged before the init guard, so it is recorded even when the guard throws. The
     * dispatcher gets no login type and the show flag true.
     */
    @Override
    @ForCheck(
            current = "login",
            next = {"call_channel_login", "parse_result"},
            expect = {"login_success"},
            model = "登录",
            function = "login_with_ui"
    )
    public void login(AllInUserListener allInUserListener) {
        AnnotationChecker.check("{\"next\":[\"call_channel_login\",\"parse_result\"],\"expect\":[\"login_success\"],\"current\":\"login\",\"_method\":\"login\",\"function\":\"login_with_ui\",\"model\":\"登录\"}");
        Statics.logLoginClickWithUI();
        checkSdkInitialized();
        KwaiUserDispatcher.getInstance().login(allInUserListener, null, true);
    }

    /**
     * STAND_ALONE passes the show flag false, and every other type, including null, passes true.
     * The dispatcher's result is returned as is.
     */
    @Override
    @ForCheck(
            current = "login",
            next = {"call_channel_login", "parse_result"},
            expect = {"login_success"},
            model = "登录",
            function = "login_with_ui"
    )
    public boolean login(AllInUserListener allInUserListener, UserType.Login type) {
        AnnotationChecker.check("{\"next\":[\"call_channel_login\",\"parse_result\"],\"expect\":[\"login_success\"],\"current\":\"login\",\"_method\":\"login\",\"function\":\"login_with_ui\",\"model\":\"登录\"}");
        Statics.logLoginClickWithType(type);
        checkSdkInitialized();
        boolean isShow = UserType.Login.STAND_ALONE.equals(type) ? false : true;
        return KwaiUserDispatcher.getInstance().login(allInUserListener, type, isShow);
    }

    /**
     * Guarded like login. The listener goes to the user dispatcher unchanged.
     */
    @Override
    @ForCheck(
            current = "logoff",
            next = {"call_channel_logoff", "logoff_success"},
            expect = {"logoff_success"},
            model = "登出",
            function = "logoff"
    )
    public void logoff(AllInUserListener allInUserListener) {
        AnnotationChecker.check("{\"next\":[\"call_channel_logoff\",\"logoff_success\"],\"expect\":[\"logoff_success\"],\"current\":\"logoff\",\"_method\":\"logoff\",\"function\":\"logoff\",\"model\":\"登出\"}");
        checkSdkInitialized();
        KwaiUserDispatcher.getInstance().logoff(allInUserListener);
    }

    /**
     * Forwards the result to every ActivityLifeCycleListener in GlobalData's collection, in its
     * iteration order. onConfigurationChanged, onNewIntent and onRestart below fan out the same
     * way.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Flog.d("check-allin", "call onActivityResult");
        Iterator iterator = GlobalData.getActivityLifeCycleListener().iterator();

        while(iterator.hasNext()) {
            ActivityLifeCycleListener listener = (ActivityLifeCycleListener)iterator.next();
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }

    }

    /**
     * MultiDex.install runs before any other SDK setup here. The context and main-thread handler
     * are stored before Flog and Report are initialised with the application. Registering
     * ActivityLifeCycleManager gives init and checkPermissions an activity to read through
     * getLastActivity later.
     */
    @Override
    public void onAppAttachBaseContext(Application application) {
        CheckManager.getInstance().consumeOnAppAttachBaseContext();
        MultiDex.install(application);
        GlobalData.setContext(application);
        GlobalData.setMainThreadHanlder(new Handler(Looper.getMainLooper()));
        Flog.init(application);
        Report.init(application);
        // From here on, AnnotationChecker reports go to a LogCallback bound to this client.
        AnnotationChecker.setListener(new LogCallback(this));
        KwaiGameSDK.clean();
        KwaiMockDataRegistry.inject();
        KwaiGameSDK.setApplicationContext(application);
        SdkDataLoader.init();
        application.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        Flog.d("check-allin", "call onAppAttachBaseContext");
    }

    /**
     * Forwards the new configuration to each IApplicationListener that KwaiGameSDK holds.
     * onAppTerminate does the same for termination.
     */
    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        Iterator iterator = KwaiGameSDK.getApplications().iterator();

        while(iterator.hasNext()) {
            IApplicationListener listener = (IApplicationListener)iterator.next();
            listener.onProxyConfigurationChanged(newConfig);
        }

    }

    @Override
    @ForCheck(
            current = "appCreate",
            next = {"init"},
            expect = {"init_success"},
            model = "初始化",
            function = "init"
    )
    public void onAppCreate(Application application) {
        AnnotationChecker.check("{\"next\":[\"init\"],\"expect\":[\"init_success\"],\"current\":\"appCreate\",\"_method\":\"onAppCreate\",\"function\":\"init\",\"model\":\"初始化\"}");
        CheckManager.getInstance().consumeOnAppCreate();
        Flog.d("check-allin", "call onAppCreate");
        // The context is set before any other step here, so this call alone also satisfies
        // checkSdkInitialized.
        GlobalData.setContext(application);
        saveDefaultTagPreferences();
        // Copied into CommonConfig only when non-empty. init later reads the app id from
        // CommonConfig and reports 3004 when it is empty.
        String appId = GlobalData.getPropertieByKey("kwai_app_id", "");
        if (!TextUtils.isEmpty(appId)) {
            CommonConfig.getInstance().setAppId(appId);
        }

        AzerothInit.onAppCreate(application);
        // getChannel runs before initChannelSdk, so at this point it queries an ISdk plugin that
        // has not yet had initSDK called.
        Flog.initLog(application, this.getChannel());
        MonitorHelper.init(application);
        // Throws only after Azeroth, logging and monitoring are initialised, so a missing app id
        // leaves those already running.
        this.checkAppIdConfigured();
        // Overwrites channel with the value the plugin reports after initSDK.
        this.initChannelSdk(application);
        Flog.initCrash(application);
        // Application proxies get onProxyCreate only after the channel plugin is initialised.
        Iterator iterator = KwaiGameSDK.getApplications().iterator();

        while(iterator.hasNext()) {
            IApplicationListener listener = (IApplicationListener)iterator.next();
            listener.onProxyCreate(application);
        }

        application.registerActivityLifecycleCallbacks(AppForegroundStatusTracker.getInstance());
        // Push and Share are optional: each is initialised only when an instance exists.
        if (Push.getImpl() != null) {
            Push.getImpl().initOnAppCreate(application);
        }

        Share share = Share.getInstance();
        if (share != null) {
            share.init();
        }

        this.notifyPluginsAppCreate(application);
        // FileDownloader is set up with the application, and its internal logging is switched off
        // through the static NEED_LOG flag.
        FileDownloader.setup(application);
        FileDownloadLog.NEED_LOG = false;
        MultiGame.getInstance().init();
        // Tasks are queued before TaskDespatchManager.onAppStart below. init's onInitSuccess comes
        // later still.
        this.addBackgroundTasks();
        MultiGame.getInstance().init();
        TaskDespatchManager.onAppStart();
        TaskDespatchManager.registerNetworkStateReceiver(application);
    }

    @Override
    public void onAppTerminate() {
        Iterator iterator = KwaiGameSDK.getApplications().iterator();

        while(iterator.hasNext()) {
            IApplicationListener listener = (IApplicationListener)iterator.next();
            listener.onProxyTerminate();
        }

    }

    @Override
    public void onCDNResourceDownloadReport(String taskId, String bizType, String packageName, String resName, DownloadStatusType status, String errorMessage, long totalBytes, DownloadResourceType resourceType, long totalTime, long startBytes, long endBytes, int eventReported, String ip, String host, String uri) {
        CDNDownloadTask.onCDNResourceDownloadReport(taskId, bizType, packageName, resName, status, errorMessage, totalBytes, resourceType, totalTime, startBytes, endBytes, eventReported, ip, host, uri);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Flog.d("check-allin", "call onConfigurationChanged");
        Iterator iterator = GlobalData.getActivityLifeCycleListener().iterator();

        while(iterator.hasNext()) {
            ActivityLifeCycleListener listener = (ActivityLifeCycleListener)iterator.next();
            listener.onConfigurationChanged(activity, newConfig);
        }

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Flog.d("check-allin", "call onNewIntent");
        Iterator iterator = GlobalData.getActivityLifeCycleListener().iterator();

        while(iterator.hasNext()) {
            ActivityLifeCycleListener listener = (ActivityLifeCycleListener)iterator.next();
            listener.onNewIntent(activity, intent);
        }

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Flog.d("check-allin", "call onRequestPermissionsResult");
        if (requestCode == PermissionUtil.PermissionType.INIT_PERMISSION.getRequestCode()) {
            this.permissionHandler.sendEmptyMessage(100);
        }

        if (requestCode == PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode()) {
            KwaiUserDispatcher.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }

        Iterator iterator = GlobalData.getActivityLifeCycleListener().iterator();

        while(iterator.hasNext()) {
            ActivityLifeCycleListener listener = (ActivityLifeCycleListener)iterator.next();
            listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onRestart(Activity activity) {
        Flog.d("check-allin", "call onRestart");
        Iterator iterator = GlobalData.getActivityLifeCycleListener().iterator();

        while(iterator.hasNext()) {
            ActivityLifeCycleListener listener = (ActivityLifeCycleListener)iterator.next();
            listener.onRestart(activity);
        }

    }

    /**
     * Unlike login, the guard runs before Statics logs the call, so a pay call made before
     * initialisation is not logged.
     */
    @Override
    @ForCheck(
            current = "call_pay",
            next = {"call_channel_pay", "pay_finish"},
            expect = {"pay_finish"},
            model = "支付",
            function = "pay"
    )
    public void pay(PayModel payModel, AllInPayListener payListener) {
        AnnotationChecker.check("{\"next\":[\"call_channel_pay\",\"pay_finish\"],\"expect\":[\"pay_finish\"],\"current\":\"call_pay\",\"_method\":\"pay\",\"function\":\"pay\",\"model\":\"支付\"}");
        checkSdkInitialized();
        Statics.logPayFuncCall(payModel);
        KwaiPayDispatcher.getInstance().pay(payModel, payListener);
    }

    /**
     * Anti-addiction query and real-name registration both pass the init guard, while refreshToken
     * and reportGameConsumption go to the dispatcher without it.
     */
    @Override
    public void queryAntiAddiction(AllInRealNameListener listener) {
        checkSdkInitialized();
        KwaiUserDispatcher.getInstance().queryAntiAddiction(listener);
    }

    @Override
    public void realNameRegister(AllInRealNameListener listener) {
        checkSdkInitialized();
        KwaiUserDispatcher.getInstance().realNameRegister(listener);
    }

    @Override
    public void refreshToken(AllInUserListener allInUserListener) {
        KwaiUserDispatcher.getInstance().refreshToken(allInUserListener);
    }

    /**
     * Only FEED_BACK does anything, passing the merchant map to the feedback client. Other types
     * are ignored, and a null type throws NullPointerException from the enum switch.
     */
    @Override
    public void registerFeatures(FeaturesListType type, Map<String, String> merchantInfo) {
        switch(type) {
            case FEED_BACK:
                AllInFeedBackClient.register(merchantInfo);
        }

    }

    @Override
    @ForCheck(
            current = "reportExtraData",
            expect = {"reportExtraData"},
            model = "数据上报",
            function = "userReport"
    )
    public void reportExtraData(ReportModel reportModel) {
        // The function value here is userReport, while current and expect both use
        // reportExtraData.
        AnnotationChecker.check("{\"expect\":[\"reportExtraData\"],\"current\":\"reportExtraData\",\"_method\":\"reportExtraData\",\"function\":\"userReport\",\"model\":\"数据上报\"}");
        checkSdkInitialized();
        KwaiUserDispatcher.getInstance().reportExtraData(reportModel);
    }

    @Override
    public void reportGameConsumption(double money) {
        KwaiUserDispatcher.getInstance().reportGameConsumption(money);
    }

    /**
     * A null or empty map throws IllegalArgumentException. Otherwise the entries go into the
     * GlobalData properties, the store later read for kwai_app_id, the two login flags and
     * tagType.
     */
    @Override
    public void setChannelParams(Map<String, String> param) {
        if (param != null && param.size() > 0) {
            GlobalData.setProperties(param);
        } else {
            throw new IllegalArgumentException(" params is null");
        }
    }

    @Override
    public void setWelcomeMessage(String welcomeMessage) {
        KwaiAPIFactory.setWelcomeMessage(welcomeMessage);
    }

    @Override
    public void showAccountCenter(Activity activity) {
        KwaiUserDispatcher.getInstance().showAccountCenter(activity);
    }

    /**
     * Needs both the game id and the token from the user dispatcher; if either is missing it logs
     * an error and returns. Otherwise it routes to the account manager view with both values, and
     * the dispatcher's current user listener is wrapped in a BindResponseHandler for the response.
     */
    @Override
    public void showAccountManager() {
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        if (TextUtils.isEmpty(gameId)) {
            Flog.e("AllInSDKClient", "showAccountManager->gameId is empty.");
        } else {
            String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
            if (TextUtils.isEmpty(gameToken)) {
                Flog.e("AllInSDKClient", "showAccountManager->gameToken is empty.");
            } else {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_ACCOUNT_MANAGER).with("game_id", gameId).with("game_token", gameToken).request(new BindResponseHandler(this, listener));
            }
        }
    }

    @Override
    @ForCheck(
            current = "show_cask",
            next = {"call_channel_cash_show"},
            expect = {"cash_success", "cash_cancel"},
            model = "提现",
            function = "show_cash_list"
    )
    public void showCashList(Activity activity, String appId) {
        // Its current value is show_cask, which is distinct from cash's call_cash, so the checker
        // can tell the two entry points apart.
        AnnotationChecker.check("{\"next\":[\"call_channel_cash_show\"],\"expect\":[\"cash_success\",\"cash_cancel\"],\"current\":\"show_cask\",\"_method\":\"showCashList\",\"function\":\"show_cash_list\",\"model\":\"提现\"}");
        checkSdkInitialized();
        KwaiCashDispatcher.getInstance().showCashList(activity, appId);
    }

    /**
     * Returns false without starting anything when the user dispatcher has no game id. Otherwise
     * it opens AllInWebViewActivity with the feedback URL under the "webview_url" extra and
     * returns true.
     */
    @Override
    public boolean showFeedBackActivity(Activity activity) {
        if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
            return false;
        } else {
            Intent i = new Intent(activity, AllInWebViewActivity.class);
            i.putExtra("webview_url", KwaiGameConstant.getUserFeedBackUrl());
            activity.startActivity(i);
            return true;
        }
    }

    @Override
    public void showFloat(Activity activity) {
        KwaiUserDispatcher.getInstance().showFloat(activity);
    }

    /**
     * Like bind, neither switchLogin overload runs the init guard before delegating.
     */
    @Override
    public void switchLogin() {
        KwaiUserDispatcher.getInstance().switchLogin();
    }

    @Override
    public void switchLogin(UserType.Login type) {
        KwaiUserDispatcher.getInstance().switchLogin(type);
    }
}
