/*
 * Static entry point for user feedback and the customer-service pages. register turns the extras
 * map into a game user id and keeps it, with a success flag, in static state. It then fetches
 * passport info on a worker thread and notifies UserFeedBackStatusTask. isFeedBackEnable needs
 * both the server switch and that flag, so showUserFeedback works only after a successful
 * register. The two customer-service methods refresh passport info on a worker thread, then open a
 * page on the activity's UI thread.
 */
package com.kwai.opensdk.kwaigame.client.feedback;

import android.app.Activity;
import android.text.TextUtils;

import com.kwai.allin.annotation.AnnotationChecker;
import com.kwai.allin.annotation.ForCheck;
import com.kwai.allin.annotation.NeedCheck;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.web.bridge.CustomServiceIMBridge;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.PassportInfo;
import com.kwai.common.user.UserInfoManager;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.internal.task.UserFeedBackStatusTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@NeedCheck
public class AllInFeedBackClient {
    public static final String EXTRA_GAME_USER_ID = "GAME_USER_ID";
    private static final String TAG = "AllInFeedBackClient";

    /**
     * A CopyOnWriteArrayList lets listeners be added while other code iterates the list that
     * getAllInFeedBackListener hands out directly.
     */
    private static CopyOnWriteArrayList<AllInFeedBackListener> sAllInFeedBackListener = new CopyOnWriteArrayList<>();


    /**
     * Written only by register, and read later by its background passport request; 0 means no
     * valid registration.
     */
    private static long sGameUserId;

    /**
     * Set true only after register resolves a non-zero id; a zero id or any exception resets it to
     * false.
     */
    private static boolean sHasRegisterSuccess;

    public static List<AllInFeedBackListener> getAllInFeedBackListener() {
        return sAllInFeedBackListener;
    }

    public static long getGameUserId() {
        return sGameUserId;
    }

    public static boolean isFeedBackEnable() {
        Flog.v(TAG, " isFeedBackEnable server config:" + CommonConfigManager.isFeedBackEnable()
                + " gameUserId" + sGameUserId);
        // The log prints the user id, but the result depends only on the server switch and the
        // registration flag.
        return CommonConfigManager.isFeedBackEnable() && sHasRegisterSuccess;
    }

    public static boolean isSupportCustomServiceChatPage() {
        return !TextUtils.isEmpty(ConfigTask.getCustomServiceIMUrl());
    }

    public static boolean isSupportCustomServicePage() {
        return !TextUtils.isEmpty(ConfigTask.getCustomServiceUrl());
    }

    @ForCheck(current = "register_feedback", expect = "register_feedback",
            function = "register_feedback", model = "\u53cd\u9988")
    public static void register(Map<String, String> exts) {
        // allin-annotation

        AnnotationChecker.check("{\"expect\":[\"register_feedback\"],\"current\":\"register_feedback\",\"_method\":\"register\",\"function\":\"register_feedback\",\"model\":\"\u53cd\u9988\"}");


        // A null or empty map makes register do nothing, leaving any earlier id and flag
        // unchanged.
        if (exts != null && exts.size() > 0) {
            try {
                String gameUserId = exts.get(AllInFeedBackClient.EXTRA_GAME_USER_ID);
                // An absent, empty or "0" id falls back to the logged-in uid. "12345" becomes
                // 12345, and "abc" throws NumberFormatException, which the catch below handles.
                sGameUserId = Long.parseLong(TextUtils.isEmpty(gameUserId) || "0".equals(gameUserId) ?
                        String.valueOf(KwaiUserDispatcher.getInstance().getUserInfo().uid) : gameUserId);
                // sGameUserId stays 0 here, and an earlier registration is cleared.
                if (sGameUserId == 0) {
                    sHasRegisterSuccess = false;
                    Flog.e(TAG, "invalid uid");
                    return;
                }
                // The dispatcher receives the id before the flag is set, so it already holds the
                // id once isFeedBackEnable can return true.
                KwaiUserDispatcher.getInstance().setGameUserId(String.valueOf(sGameUserId));
                sHasRegisterSuccess = true;

                // register returns before the passport is fetched, and listeners cannot rely on it
                // being ready right after the call.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        PassportInfo passportInfo = new PassportInfo();
                        // This check uses ConfigTask, not the CommonConfigManager used by
                        // isFeedBackEnable. When it is false, an empty PassportInfo is stored and
                        // onLoginSuccess still runs.
                        if (ConfigTask.isFeedBackEnable()) {
                            passportInfo = UserInfoManager.requestPassportInfo(String.valueOf(sGameUserId),
                                    KwaiUserDispatcher.getInstance().getUserInfo().gameId,
                                    KwaiUserDispatcher.getInstance().getGameToken());
                        }
                        KwaiUserDispatcher.getInstance().setPassportInfo(passportInfo);
                        UserFeedBackStatusTask.getInstance().onLoginSuccess();
                    }
                });


            } catch (Exception e) {
                // Any failure, including a bad id, clears the registration state and is logged as
                // an error.
                sGameUserId = 0;
                sHasRegisterSuccess = false;
                Flog.e(TAG, " register error ," + exts.get(AllInFeedBackClient.EXTRA_GAME_USER_ID));
            }

        }

    }

    public static void setAllInFeedBackListener(AllInFeedBackListener listener) {
        // Listeners that are equal to one already held are skipped, so adding the same listener
        // twice keeps one entry.
        if (!sAllInFeedBackListener.contains(listener)) {
            sAllInFeedBackListener.add(listener);
        }
    }

    /**
     * Runs on a worker thread: first refreshes the passport, then opens the chat page on the
     * activity's UI thread. Does nothing when no custom service IM URL is configured.
     */
    public static void showCustomServiceChatPage(final Activity activity, final String sessionId, final String title) {
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                //check isSupportCustomServiceChatPage
                if (TextUtils.isEmpty(ConfigTask.getCustomServiceIMUrl())) {
                    return;
                }
                //update token
                PassportInfo passportInfo = new PassportInfo();
                // The logged-in uid is used here, not sGameUserId, so this path works without a
                // prior register.
                passportInfo = UserInfoManager.requestPassportInfo(String.valueOf(KwaiUserDispatcher.getInstance().getUserInfo().uid),
                        KwaiUserDispatcher.getInstance().getUserInfo().gameId,
                        KwaiUserDispatcher.getInstance().getGameToken());
                KwaiUserDispatcher.getInstance().setPassportInfo(passportInfo);
                //jump
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomServiceIMBridge customServiceIMBridge = new CustomServiceIMBridge();
                        customServiceIMBridge.showChatPage(sessionId, title, "");
                    }
                });
            }
        });
    }

    /**
     * This returns true at once, even when no URL is configured and no page will open.
     */
    public static boolean showCustomServicePage(final Activity activity) {
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                // The URL is read on the worker thread and held in a final local so the UI-thread
                // runnable can use it.
                final String url = ConfigTask.getCustomServiceUrl();
                //check isSupportCustomServicePage
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                //update token
                PassportInfo passportInfo = new PassportInfo();
                passportInfo = UserInfoManager.requestPassportInfo(String.valueOf(KwaiUserDispatcher.getInstance().getUserInfo().uid),
                        KwaiUserDispatcher.getInstance().getUserInfo().gameId,
                        KwaiUserDispatcher.getInstance().getGameToken());
                KwaiUserDispatcher.getInstance().setPassportInfo(passportInfo);
                //jump
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The web activity opens with the configured URL, an empty title and the
                        // title bar shown.
                        KwaiRouter.getInstance()
                                .get(KwaiRouterCatalog.ACTIVITY_WEB)
                                .with("extra_url", url)
                                .with("extra_title", "")
                                .with("extra_need_show_title", true)
                                .request();
                    }
                });
            }
        });
        return true;

    }

    public static boolean showUserFeedback(Activity activity) {
        // When feedback is disabled or register has not succeeded, this returns false without
        // opening anything.
        if (!isFeedBackEnable()) {
            return false;
        }
        return AllInSDKClient.showFeedBackActivity(activity);
    }

    public static boolean showWebPage(Activity activity, String url) {
        // The URL is passed to the router as given, and the method always reports true.
        KwaiRouter.getInstance()
                .get(KwaiRouterCatalog.ACTIVITY_WEB)
                .with("extra_url", url)
                .with("extra_need_show_title", true)
                .request();
        return true;
    }
}
