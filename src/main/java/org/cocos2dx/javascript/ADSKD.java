/*
 * Plays rewarded videos for the script and keeps the static ad state that reports read. Each
 * numeric position id maps to a position name registered with the SDK. init registers any name the
 * SDK config does not know yet. showRewardedVideo and adReady call init and then update AdId,
 * AdLevel or the map. Every play gets its own RewardListener, which sends a single true or false
 * result to the script on the GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kuaishou.monitor.MonitorManager;
import com.kuaishou.report.ReportManager;
import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCode;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADSceneListener;
import com.kwai.allin.ad.config.ADConfigManagerV2;
import com.kwai.allin.ad.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * 游戏的激励视频：脚本的广告位 id 对应 SDK 的广告位名（AdStr），播放结果通过
 * Platform.onRewardedVideoResult(true,"id") 或 (false,"code*msg") 回传给脚本。
 * AdId、AdStr、AdLevel、adChannel 是 ReportManager 上报广告时读取的当前状态。
 */
public class ADSKD {
    private static final String TAG = "ADSKD";
    /** SDK 的激励视频广告类型 */
    private static final int AD_TYPE_REWARD_VIDEO = 3;

    /** 当前广告位 id（脚本传来） */
    public static int AdId = 0;
    /** 广告位 id -> 广告位名，广告位名即注册给 SDK 的 position */
    public static Map<Integer, String> AdStr = new HashMap<>();
    /** 看广告时玩家的关卡 */
    public static int AdLevel = 0;
    /** 最近一次展示广告的渠道 */
    public static String adChannel = "";

    static {
        // Seeds ids 1 to 3 with reward_video_1 to reward_video_3; adReady can replace a name
        // later.
        for (int id = 1; id <= 3; id++) {
            AdStr.put(id, "reward_video_" + id);
        }
    }

    /** 把 SDK 还不知道的广告位注册给 SDK（激励视频），之后 SDK 为它们预加载 */
    public static synchronized void init() {
        // A type of -1 means the SDK config does not know the position, so registration happens
        // once and later calls skip it. synchronized keeps two callers from walking the map
        // together.
        for (String position : AdStr.values()) {
            if (ADConfigManagerV2.getInstance().getADType(position) == -1) {
                ADApi.getApi().registerPosition(position, AD_TYPE_REWARD_VIDEO);
            }
        }
    }

    /** 播放广告位 id 的激励视频 */
    public static void showRewardedVideo(final int id) {
        // init runs first so a name added since the last call is registered before it is shown.
        // AdId is set before showAD so reports read this id.
        init();
        AdId = id;
        Log.d(TAG, "showRewardedVideo " + id + " position " + AdStr.get(id));
        // An id with no entry passes a null position to the SDK.
        ADApi.getApi().showAD(AdStr.get(id), new RewardListener(id));
    }

    /** 去掉 SDK 盖在游戏界面上的广告 loading */
    public static void hideAdLoading() {
        // mSelf is null until AppActivity.onCreate runs; until then nothing is removed.
        Activity activity = AppActivity.mSelf;
        if (activity != null) {
            // Only the first LoadingView found in the window's whole view tree is removed.
            LoadingView view = findLoadingView(activity.getWindow().getDecorView());
            if (view != null) {
                view.removeSelf();
            }
        }
    }

    /** 脚本告知广告位 id 的广告按钮已可点（only 为该广告位的名字，level 为关卡），上报按钮展示 */
    public static void adReady(int id, String only, int level) {
        init();
        AdId = id;
        AdLevel = level;
        // An empty name, or the name already mapped, leaves the map unchanged. A new name is
        // registered right here because init above ran before the map changed.
        if (!TextUtils.isEmpty(only) && !only.equals(AdStr.get(id))) {
            AdStr.put(id, only);
            ADApi.getApi().registerPosition(only, AD_TYPE_REWARD_VIDEO);
        }
        // Reports step 10 for this id through the same call the script's ad logging uses.
        ReportManager.sendReportAd(id, 10);
    }

    /**
     * Depth-first search through children in index order; returns the first match, or null when
     * the tree has none.
     */
    private static LoadingView findLoadingView(View view) {
        if (view instanceof LoadingView) {
            return (LoadingView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                LoadingView found = findLoadingView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void result(boolean success, String data) {
        // data is either the id or "code*msg"; only its double quotes are escaped before it goes
        // inside the quoted argument.
        final String line = "Platform.onRewardedVideoResult(" + success + ",\"" + data.replace("\"", "\\\"") + "\")";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(line);
            }
        });
    }

    /** 一次播放的结果：奖励成功回传 true；加载失败或未得奖励就关闭回传 false */
    private static final class RewardListener extends OnADSceneListener {
        /**
         * Captured when the play starts, so the result names this play's id even if AdId changes
         * before it ends.
         */
        private final int mId;
        /**
         * Set on reward and read on close, so a closed ad that already paid out does not also send
         * false. A new listener per play makes the flag per play.
         */
        private boolean mRewarded;

        RewardListener(int id) {
            mId = id;
        }

        @Override
        public void onAdLoad(String channel, String slotId, int code, String msg, ADHandler handler) {
            Log.d(TAG, "onAdLoad " + channel + " " + code + " " + msg);
            // A nonzero load code ends the play with false and "code*msg"; code 0 sends nothing
            // and waits for reward or close.
            if (code != 0) {
                result(false, code + "*" + msg);
            }
        }

        @Override
        public void onAdShow(String channel, String slotId) {
            // Records the channel that showed the ad, for the reports that read adChannel.
            adChannel = channel;
        }

        @Override
        public void onAdClick(String channel, String slotId) {
        }

        @Override
        public void onAdCompletion(String channel, int code, String msg) {
            Log.d(TAG, "onAdCompletion " + channel + " " + code);
        }

        @Override
        public void onAdReward(String channel, String slotId, int rewardAmount, String rewardName) {
            mRewarded = true;
            adChannel = channel;
            MonitorManager.onRewardAd();
            result(true, String.valueOf(mId));
        }

        @Override
        public void onAdClose(String channel, String slotId) {
            // Closing without a reward answers false with code 104 and the SDK's own message for
            // that code.
            if (!mRewarded) {
                result(false, "104*" + ADCode.code2msg(104));
            }
        }
    }
}
