/*
 * Keeps at most one tip overlay in step with the addiction actions the heartbeat delivers. The
 * registered processor parses each action's JSON and either shows the overlay or removes the one
 * already shown. Both showOverlay and hideOverlay post their work to the UI thread, so the
 * processor and onLogout may be called from any thread. The overlay state is not held here: it
 * lives in the containers that KwaiGameAntiAddictionFrameViewContainer keeps, and it is queried
 * through hasAntiAddictionView.
 */
package com.kwai.opensdk.kwaigame.internal.task;

import android.app.Activity;
import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.action.ActionTask;
import com.kwai.common.antiaddict.KwaiAntiAddictionDispatcher;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.kwaigame.internal.antiaddictionhosting.KwaiGameAntiAddictionFrameViewContainer;
import com.kwai.opensdk.kwaigame.internal.antiaddictionhosting.KwaiGameAntiAddictionTipView;

import org.json.JSONObject;

/**
 * Hosts the anti-addiction for channels that leave it to the SDK (ISdk.needHostingAddictionByAllIn):
 * registers the "addiction" action of the user-status heartbeat. While the server says the user may
 * not go on playing (an addiction action that can't be closed), the overlay with the server's
 * message covers the game; it goes away when the server no longer says so, or on logout.
 */
public class AntiAddictionHostingTask extends TaskDespatchManager.Task {
    private static final String TAG = "AntiAddictionHosting";

    @Override
    public void onInitSuccess() {
        // The processor is registered only when hosting is needed. onLogout still clears any
        // containers whether or not it was registered.
        if (KwaiAntiAddictionDispatcher.needHostingAntiAddiction()) {
            Flog.d(TAG, "anti-addiction hosted by the sdk");
            ActionTask.registerActionProcess("addiction", new HostingProcesser());
        }
    }

    @Override
    public void onLogout() {
        hideOverlay();
    }

    private static void showOverlay(final String message) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // The overlay is attached to the activity now on top. With no activity, or a
                // finishing one, the message is dropped, not queued; only a later action shows it.
                Activity activity = ActivityLifeCycleManager.getInstance().getCurrentShowActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The current container is emptied before a new one is built, so repeated
                // heartbeats replace the tip instead of stacking tip views.
                KwaiGameAntiAddictionFrameViewContainer container = KwaiGameAntiAddictionFrameViewContainer.getCurrent(activity);
                if (container != null) {
                    container.removeAll();
                }
                KwaiGameAntiAddictionFrameViewContainer.newInstance(activity)
                        .addFrame(new KwaiGameAntiAddictionTipView(activity, message));
            }
        });
    }

    private static void hideOverlay() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Every container is emptied, not just the top activity's, because the tip may
                // have been shown in an activity that is no longer in front.
                for (KwaiGameAntiAddictionFrameViewContainer container
                        : KwaiGameAntiAddictionFrameViewContainer.getCurrent().values()) {
                    container.removeAll();
                }
            }
        });
    }

    private static class HostingProcesser implements ActionTask.ActionProcesser {
        @Override
        public void process(Object actionContent) {
            try {
                // String.valueOf turns null content into "null", which JSONObject rejects. That
                // lands in the catch and is only logged.
                JSONObject addiction = new JSONObject(String.valueOf(actionContent));
                String message = addiction.optString("message");
                // optBoolean defaults to false, so a missing canClose counts as not closable. For
                // example, {"message":"x"} shows the tip, while {"canClose":true,"message":"x"} or
                // an empty message removes a tip already shown.
                if (!addiction.optBoolean("canClose") && !TextUtils.isEmpty(message)) {
                    showOverlay(message);
                } else if (KwaiGameAntiAddictionFrameViewContainer.hasAntiAddictionView()) {
                    hideOverlay();
                }
            } catch (Exception e) {
                Flog.e(TAG, "bad addiction action: " + actionContent);
            }
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onNoConfig() {
            // When the action has no config, a tip left by an earlier action is taken down.
            // onFailed, by contrast, leaves it as it is.
            if (KwaiGameAntiAddictionFrameViewContainer.hasAntiAddictionView()) {
                hideOverlay();
            }
        }
    }
}
