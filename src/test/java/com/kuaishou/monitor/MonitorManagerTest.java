/*
 * Drives the game through GameHost and checks the event list that TurboAgent records. The launch
 * alone yields three events; script calls for next-day stay, level-up, login and a rewarded video
 * then add theirs.
 */
package com.kuaishou.monitor;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.monitor.log.TurboAgent;
import com.tools.jnihelper.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class MonitorManagerTest {

    @Test
    public void gameShellAndScriptTellTheAttributionAgent() throws Exception {
        GameHost.launch();
        assertEquals(Arrays.asList("init YOUR_TURBO_APP_ID zhanjidaihao666 kuaishou", "app_active",
                "page_resume org.cocos2dx.javascript.AppActivity"), TurboAgent.getEvents());

        JniHelper.nextDayStay();
        JniHelper.sendReportLevelup(5);
        GameHost.settle();
        GameHost.call("login");
        GameHost.settle();
        JniHelper.playRewardedVideo(1);
        // settle returns the lines the bridge sent back to the script while the looper ran.
        List<String> lines = GameHost.settle();
        assertTrue(lines.toString(), lines.contains("Platform.onRewardedVideoResult(true,\"1\")"));

        List<String> events = TurboAgent.getEvents();
        // Indices 3 and 4 follow the three launch events, so the two script calls must come next
        // and in call order.
        assertEquals(Arrays.asList("next_day_stay", "game_upgrade_role 5"), events.subList(3, 5));
        assertTrue(events.toString(), events.contains("game_watch_reward_video"));
    }
}
