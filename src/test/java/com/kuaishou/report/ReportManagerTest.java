/*
 * Launches the game through GameHost, makes script calls through JniHelper, and checks both the
 * lines the bridge returns and the events that LogsRoutes holds for the log server. held polls
 * find until a named event with a matching parameter shows up, because events reach the log server
 * from other threads after the calls return. The tests cover how each report call's arguments map
 * onto event parameters, which guide steps are held back, and how a role report's level is
 * attached to later events.
 */
package com.kuaishou.report;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.obratix.android.ObraTix;
import com.tools.jnihelper.JniHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import stubs.server.LogsRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class ReportManagerTest {

    /** The params of the event the log server holds with that name and param, waiting up to 10 s for it. */
    private static JSONObject held(String name, String key, String value) throws InterruptedException {
        // 100 tries with a 100 ms sleep between them gives about 10 s. On timeout it returns null,
        // so a chained getString then fails with a NullPointerException.
        for (int i = 0; i < 100; i++) {
            JSONObject found = find(name, key, value);
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * The first held event with that name whose params carry the given value wins; events without
     * a params object are skipped.
     */
    private static JSONObject find(String name, String key, String value) {
        for (JSONObject event : LogsRoutes.held()) {
            JSONObject params = event.optJSONObject("params");
            if (name.equals(event.optString("name")) && params != null && value.equals(params.optString(key))) {
                return params;
            }
        }
        return null;
    }

    /**
     * Logs in through the script call and asserts that the bridge reported success with the game
     * id AllInSDKClient holds. The id is returned so that tests can match it against Account_id.
     */
    private static String login() throws Exception {
        GameHost.call("login");
        List<String> lines = GameHost.settle();
        String gameId = AllInSDKClient.getGameId();
        assertTrue(lines.toString(), lines.contains("Platform.onLoginResult(true,\"" + gameId + "\")"));
        return gameId;
    }

    @Test
    public void scriptEventsReachTheLogServerWithTheirParams() throws Exception {
        GameHost.launch();
        String gameId = login();

        // The pairs are split on '*' and each key from its value on '-', as the k1/v1 and k2/v2
        // assertions below show.
        JniHelper.sendLogEvent("Login", "k1-v1*k2-v2");
        JniHelper.sendReportGuide(3);
        JniHelper.sendReportItem(4, 1001, 20, 5, 1, 7, 2, 60);
        JniHelper.sendReportMoney(4, 2, 300, 60, 9, 0, 8);
        JniHelper.sendReportLevelup(5);
        // sendReportGuide(3) shows up on the bridge as onReportLoadingStep(3).
        assertTrue(GameHost.settle().contains("Platform.onReportLoadingStep(3)"));

        JSONObject event = held("Login", "k1", "v1");
        assertEquals("v2", event.getString("k2"));
        // Script events carry the logged-in game id as Account_id.
        assertEquals(gameId, event.getString("Account_id"));
        assertEquals("0", held("Guide", "GuideId", "3").getString("isEnd"));
        event = held("ItemFLow", "GoodsId", "1001");
        // Positionally, sendReportItem(4, 1001, 20, 5, 1, 7, 2, 60) gives Level 4, GoodsId 1001,
        // AfterMoney 20, ChangeNum 5, AddOrReduce 1, Reason 7, MoneyType 2 and MoneyCost 60.
        assertEquals("4|20|5|1|7|2|60", String.join("|", event.getString("Level"), event.getString("AfterMoney"),
                event.getString("ChangeNum"), event.getString("AddOrReduce"), event.getString("Reason"),
                event.getString("MoneyType"), event.getString("MoneyCost")));
        // the script's fifth value is the pay change, the sixth add-or-reduce, the seventh the reason
        event = held("MoneyFLow", "MoneyLeft", "300");
        // From sendReportMoney(4, 2, 300, 60, …): Level 4, MoneyType 2, MoneyLeft 300, ChangeNum
        // 60.
        assertEquals("4|2|60|9|0|8", String.join("|", event.getString("Level"), event.getString("MoneyType"),
                event.getString("ChangeNum"), event.getString("ChangePay"), event.getString("AddOrReduce"),
                event.getString("Reason")));
        // sendReportLevelup(5) becomes a LevelUp event with Level "5".
        assertNotNull(held("LevelUp", "Level", "5"));
    }

    @Test
    public void guideStepsListedByTheScriptOrSwitchedOffAreNotSent() throws Exception {
        GameHost.launch();
        // "7#8" lists steps 7 and 8 separated by '#'; step 8 is on the list, so its report is not
        // sent.
        JniHelper.setLoadingStep(true, "7#8");
        JniHelper.sendReportGuide(8);
        assertFalse(GameHost.settle().contains("Platform.onReportLoadingStep(8)"));
        // Reporting switched off holds back step 9, even though the list is empty.
        JniHelper.setLoadingStep(false, "");
        JniHelper.sendReportGuide(9);
        assertFalse(GameHost.settle().contains("Platform.onReportLoadingStep(9)"));

        // Switched on with an empty list, step 203 goes out, and its Guide event carries isEnd "1"
        // where step 3 carried "0".
        JniHelper.setLoadingStep(true, "");
        JniHelper.sendReportGuide(203);
        assertTrue(GameHost.settle().contains("Platform.onReportLoadingStep(203)"));
        assertEquals("1", held("Guide", "GuideId", "203").getString("isEnd"));
        // one channel's events arrive in order, so the skipped steps would be there by now
        assertNull(find("Guide", "GuideId", "8"));
        assertNull(find("Guide", "GuideId", "9"));
    }

    @Test
    public void roleReportReachesTheChannelAndItsLevelGoesWithLaterEvents() throws Exception {
        GameHost.launch();
        login();
        // The semicolon-separated role string puts r1 and Hero into the channel's reports and 5
        // into the level of later events.
        JniHelper.sendReportRole("1;s1;Hero;r1;5");
        GameHost.settle();
        List<String> reports = ObraTix.getInstance().getReports();
        assertTrue(reports.toString(), reports.contains("createRole r1/Hero"));
        // The last report ends with the role line, so the role report is the most recent one the
        // channel received.
        assertTrue(reports.toString(), reports.get(reports.size() - 1).endsWith(" role r1/Hero"));

        JniHelper.sendLogEvent("AfterRole", "k-r");
        GameHost.settle();
        // An event sent after the role report carries the role's level 5 as its "level" parameter.
        assertEquals("5", held("AfterRole", "k", "r").getString("level"));
    }
}
