package com.kwai.allin.ad.config;

import com.kwai.allin.ad.ADCode;
import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class ADExposeLimitManagerTest {

    @Test
    public void theServersIntervalHoldsBackTheNextShow() throws Exception {
        // no day limit, at least a minute between two shows of the ad type
        StubServer.state.put("ads.day_max_limit", 0);
        StubServer.state.put("ads.interval", 60000L);
        GameHost.launch();
        GameHost.settle();

        GameHost.call("playRewardedVideo 1");
        assertEquals("[Platform.onRewardedVideoResult(true,\"1\")]", GameHost.settle().toString());
        // the interval is kept per ad type: another position of the same type waits too
        GameHost.call("playRewardedVideo 2");
        assertEquals("[Platform.onRewardedVideoResult(false,\"-200010*" + ADCode.code2msg(-200010) + "\")]",
                GameHost.settle().toString());
        assertTrue(ADExposeLimitManager.getInstance().isInIntervalRange(3));
    }

    @Test
    public void showsAreCountedPerAdTypeAgainstThatTypesDayLimit() {
        ADExposeLimitManager limits = ADExposeLimitManager.getInstance();
        limits.setAdConfigExposeLimit(1, 2);
        limits.setAdConfigExposeLimit(2, 0);

        limits.addAdExposedNum(1);
        assertFalse(limits.isReachExposureLimit(1));
        limits.addAdExposedNum(1);
        assertTrue(limits.isReachExposureLimit(1));
        // a limit of 0 is no limit, and a type without shows is not held back by another's
        limits.addAdExposedNum(2);
        limits.addAdExposedNum(2);
        limits.addAdExposedNum(2);
        assertFalse(limits.isReachExposureLimit(2));
        limits.setAdConfigExposeLimit(0, 1);
        assertFalse(limits.isReachExposureLimit(0));
        // no interval set for the type: never held back by time
        assertFalse(limits.isInIntervalRange(1));
    }
}
