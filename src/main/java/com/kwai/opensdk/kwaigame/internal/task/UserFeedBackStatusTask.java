/*
 * Login and foreground events start a background query. Its answer is compared with the last
 * answer kept in the single instance, and the listeners are told on the UI thread only when the
 * answer changed. Logout forgets the last answer, so the first answer after the next login is
 * always delivered, even when it repeats the earlier one.
 */
package com.kwai.opensdk.kwaigame.internal.task;

import android.text.TextUtils;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether the user's feedback has a new reply, after login (and after feedback
 * registration) and each time the app comes back to the foreground, while feedback is enabled.
 * The feedback listeners hear onNewReplyChange when the answer differs from the last one.
 */
public class UserFeedBackStatusTask extends TaskDespatchManager.Task {
    private static final String TAG = "UserFeedBackStatusTask";
    /**
     * There is one shared instance, so every event compares against the same stored answer.
     */
    private static final UserFeedBackStatusTask sInstance = new UserFeedBackStatusTask();

    /**
     * null means no answer has been heard since start or since the last logout; otherwise it holds
     * the last has_new value.
     */
    private Boolean mHasNewReply;

    private UserFeedBackStatusTask() {
    }

    public static UserFeedBackStatusTask getInstance() {
        return sInstance;
    }

    @Override
    public void onLoginSuccess() {
        queryInBackground();
    }

    @Override
    public void onForeground() {
        queryInBackground();
    }

    @Override
    public void onLogout() {
        mHasNewReply = null;
    }

    private void queryInBackground() {
        // These checks run on the caller's thread before any background work. Without feedback
        // enabled or a game id, no request is made.
        if (!AllInFeedBackClient.isFeedBackEnable() || TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                query();
            }
        });
    }

    private void query() {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", DataUtil.getAppId());
        params.put("game_id", KwaiUserDispatcher.getInstance().getGameId());
        params.put("game_token", KwaiUserDispatcher.getInstance().getGameToken());
        params.put("game_user_id", String.valueOf(AllInFeedBackClient.getGameUserId()));
        String body = NetworkUtil.get(KwaiGameConstant.getHasNewReplayUrl(), params, null);
        // A null or empty body leaves the stored answer untouched, so a later foreground query can
        // still report a change.
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(body);
            // Only result 1 is trusted. A missing has_new reads as false through optBoolean.
            if (result.optInt("result") != 1) {
                Flog.e(TAG, "has-new failed: " + body);
                return;
            }
            final boolean hasNew = result.optBoolean("has_new");
            synchronized (this) {
                // Comparing and storing under the lock keeps two overlapping queries, say login
                // plus foreground, from both notifying the same value. For example, if false is
                // stored and true arrives, true is stored and notified; a second true then returns
                // here.
                if (mHasNewReply != null && mHasNewReply == hasNew) {
                    return;
                }
                mHasNewReply = hasNew;
            }
            // Listeners are called on the UI thread, after the lock has been released.
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    for (AllInFeedBackListener listener : AllInFeedBackClient.getAllInFeedBackListener()) {
                        listener.onNewReplyChange(hasNew);
                    }
                }
            });
        } catch (Exception e) {
            Flog.e(TAG, "has-new: " + e.getMessage());
        }
    }
}
