/*
 * Connects a game's feedback feature between the all-in SDK client and the Cocos2d-x JavaScript
 * layer. init() registers the feedback feature with the current account id. When feedback is
 * enabled, it also installs a listener that records whether a new reply exists, and
 * getHaveFeedBack() reports that flag. showFeedBack() opens the feedback screen on the main
 * activity, and onFeedBackInit() notifies script code.
 */
package com.kuaishou.feedback;

import android.util.Log;

import com.kuaishou.report.ReportManager;
import com.kwai.common.FeaturesListType;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackListener;

import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FeedBackManager {
    private static String TAG = "FeedBack";

    private static Boolean feedBackEnable() {
       Boolean flag = AllInFeedBackClient.isFeedBackEnable();
        Log.i(TAG, "feedBackEnable: " + flag);

        return flag;
    }

    /**
     * Written by the listener and read by getHaveFeedBack(); stays false until the SDK reports a
     * change.
     */
    private static Boolean haveFeedBack = false;
    private static Boolean initOver = false;

    public static boolean getHaveFeedBack() {
        Log.i(TAG, "getHaveFeedBack: " + haveFeedBack);
        return haveFeedBack;
    }

    private static AllInFeedBackListener listener = new AllInFeedBackListener() {
        @Override
        public void onNewReplyChange(boolean b) {
            haveFeedBack = b;
        }
    };

    public static void init() {
        // Later calls return at once, so registration and listener setup happen at most once; the
        // flag is set before the SDK calls, so a failing call is not retried.
        if (initOver) {
            return;
        }
        initOver = true;
        HashMap<String, String> params = new HashMap<>();
        // Reads ReportManager.accountId at call time, so the registered id is whatever it holds
        // when init() first runs.
        params.put("GAME_USER_ID", ReportManager.accountId);
        AllInSDKClient.registerFeatures(FeaturesListType.FEED_BACK, params);
        Log.i(TAG, "init: 1");
        Boolean flag = feedBackEnable();
        if (flag) {
            AllInFeedBackClient.setAllInFeedBackListener(listener);
        }
    }

    public static void onFeedBackInit() {
        // The script call is posted to the Cocos2d-x GL thread, where the JavaScript engine runs,
        // instead of being evaluated on the caller's thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "run: Platform.onFeedBackInit()");
                Cocos2dxJavascriptJavaBridge.evalString("Platform.onFeedBackInit()");
            }
        });
    }

    public static void showFeedBack() {
        Boolean flag = feedBackEnable();
        // Enablement is checked on every call, so nothing is shown while the SDK reports feedback
        // as disabled.
        if (!flag) {
            return;
        }
        Log.i(TAG, "showFeedBack: ");
        AllInSDKClient.showFloat(AppActivity.mSelf);
        AllInFeedBackClient.showUserFeedback(AppActivity.mSelf);
    }
}
