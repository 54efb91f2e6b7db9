/*
 * Plays the game's ad commands through GameHost.call and checks the script lines that settle
 * returns. A rewarded video rewards once, then meets the day limit. An unregistered position and a
 * missing network answer with their codes. hideAdLoading removes LoadingView together with its
 * overlay, and ad reports reach the log events LogsRoutes holds. A failure answer's payload has
 * the form code*message, for example "-200009*ad reached the daily exposure limit".
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.config.ADExposeLimitManager;
import com.kwai.allin.ad.view.LoadingView;
import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.monitor.log.TurboAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import stubs.server.LogsRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's ad jobs as its scripts start them. Ad state (day counts, registered positions) persists across the tests of this class. */
@RunWith(HostRunner.class)
public class ADSKDTest {

    @Test
    public void rewardedVideoRewardsTheScriptOnceThenHitsTheDayLimit() throws Exception {
        GameHost.launch();
        GameHost.settle();
        // Counting TurboAgent's events beforehand lets the check below demand exactly one new
        // event for the shown video.
        int watched = TurboAgent.getEvents().size();

        GameHost.call("playRewardedVideo 2");
        List<String> lines = GameHost.settle();

        // A success passes the position, here "2", as the payload of onRewardedVideoResult(true,
        // ...).
        assertEquals("[Platform.onRewardedVideoResult(true,\"2\")]", lines.toString());
        assertEquals(watched + 1, TurboAgent.getEvents().size());
        assertEquals("kwai", ADSKD.adChannel);

        // the server's day limit for a position is 1 show (AdsRoutes)
        GameHost.call("playRewardedVideo 2");
        assertEquals("[Platform.onRewardedVideoResult(false,\"-200009*ad reached the daily exposure limit\")]",
                GameHost.settle().toString());
    }

    @Test
    public void unknownPositionAndNoNetworkReachTheScriptWithTheirCodes() throws Exception {
        GameHost.launch();
        GameHost.settle();
        // Position 99 is not registered, so the answer is -200006.
        GameHost.call("playRewardedVideo 99");
        assertEquals("[Platform.onRewardedVideoResult(false,\"-200006*ad position not registered\")]",
                GameHost.settle().toString());

        // the other tests of this class count today's shows: lift the day limit for this one
        ADExposeLimitManager.getInstance().setAdConfigExposeLimit(3, 0);
        ConnectivityManager connectivity = (ConnectivityManager) ADApi.getApi().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. Only the 107 code prefix of the
        // answer is pinned, not its message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            GameHost.call("playRewardedVideo 3");
            List<String> lines = GameHost.settle();
            assertEquals(1, lines.size());
            assertTrue(lines.get(0), lines.get(0).startsWith("Platform.onRewardedVideoResult(false,\"107*"));
        } finally {
            ADExposeLimitManager.getInstance().setAdConfigExposeLimit(3, 1);
        }
    }

    @Test
    public void hideAdLoadingRemovesTheLoadingView() throws Exception {
        Activity game = GameHost.launch();
        LoadingView loading = LoadingView.show(game, false);
        GameHost.settle();
        // LoadingView.show puts the view inside an overlay group that hangs directly off the decor
        // view.
        ViewGroup overlay = (ViewGroup) loading.getParent();
        assertSame(game.getWindow().getDecorView(), overlay.getParent());

        GameHost.call("hideAdLoading");
        GameHost.settle();

        // Both the view and its overlay must be detached, so removing only the view would fail
        // here.
        assertNull(loading.getParent());
        assertNull(overlay.getParent());
    }

    @Test
    public void adReportsReachTheLogSdk() throws Exception {
        GameHost.launch();
        // These reports are traced by the held checks below. adReady with position 1, id
        // reward_video_1 and level 3 gives AdPath step 10 with those values. sendReportAdBtnShow
        // From-shop gives AdPath step 10 with From "shop". sendReportAd 1 60 gives AdPath step 60
        // at position 1.
        GameHost.call("adReady 1 reward_video_1 3");
        GameHost.call("sendReportAdBtnShow From-shop");
        GameHost.call("sendReportAd 1 60");
        GameHost.settle();

        // the log SDK uploads each event to the server stand-in, which holds it
        assertTrue(held("AdPath", "AdStep", "10", "Level", "3", "AdId", "reward_video_1", "Position", "1"));
        assertTrue(held("AdPath", "From", "shop", "AdStep", "10"));
        assertTrue(held("AdPath", "AdStep", "60", "Position", "1"));
        assertTrue(held("AdGain", "GainID", "1", "AdId", "reward_video_1"));
    }

    /**
     * Answers true when any held event has the given name and params containing every key/value
     * pair. pairs alternate key and value, so it needs an even length. Values are compared through
     * optString, so a numeric 3 matches "3", and an absent key reads as "".
     */
    private static boolean held(String name, String... pairs) {
        for (JSONObject event : LogsRoutes.held()) {
            JSONObject params = event.optJSONObject("params");
            boolean match = name.equals(event.optString("name")) && params != null;
            for (int i = 0; match && i < pairs.length; i += 2) {
                match = pairs[i + 1].equals(params.optString(pairs[i]));
            }
            if (match) {
                return true;
            }
        }
        return false;
    }
}
