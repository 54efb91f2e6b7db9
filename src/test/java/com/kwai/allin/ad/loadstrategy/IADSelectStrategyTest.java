package com.kwai.allin.ad.loadstrategy;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.api.KwaiAd;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.config.ADConfigManagerV2;
import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import stubs.server.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Channel choice between two ad networks the server gives the game: the stand-in network ("kwai") and a second
 * one ("gdt", SDK id 4). Every test starts the same way, as the ad config is kept for the whole class.
 */
@RunWith(HostRunner.class)
public class IADSelectStrategyTest {

    private static IAD launchWithTwoNetworks() throws Exception {
        StubServer.state.put("ads.sdks", Arrays.asList(2, 4));
        if (!ADApi.CHANNEL.containsKey("gdt")) {
            ADApi.CHANNEL.put("gdt", new KwaiAd() {
                @Override
                public String getSDKChannel() {
                    return "gdt";
                }
            });
        }
        GameHost.launch();
        GameHost.settle();
        return ADApi.CHANNEL.get("gdt");
    }

    @Test
    public void aChannelThatFailedToShowGivesWayToAnotherWithAnAdUntilItShowsAgain() throws Exception {
        IAD gdt = launchWithTwoNetworks();
        IAD kwai = ADApi.CHANNEL.get("kwai");
        String appId = ADConfigManagerV2.getInstance().getAppId();
        String kwaiSlot = appId + "-reward_video_1-3";
        // both networks preloaded the position (the preload answers on the network's own threads)
        for (int i = 0; i < 20 && !(kwai.hasCacheSuccess(kwaiSlot, 3) && gdt.hasCacheSuccess(kwaiSlot + "-4", 3)); i++) {
            GameHost.settle();
        }
        assertTrue(kwai.hasCacheSuccess(kwaiSlot, 3));
        assertTrue(gdt.hasCacheSuccess(kwaiSlot + "-4", 3));

        IADSelectStrategy strategy = IADSelectStrategy.getInstance();
        assertSame(kwai, strategy.getIAD(kwai, kwaiSlot, 3));
        // an ad of kwai closed without being shown
        strategy.onADExposureException("kwai", 3, kwaiSlot);
        assertTrue(strategy.hasSlotIdExposureException("kwai", 3, kwaiSlot));
        assertSame(gdt, strategy.getIAD(kwai, kwaiSlot, 3));
        // one good show clears it
        strategy.onADExposureSuccess("kwai", 3, kwaiSlot);
        assertSame(kwai, strategy.getIAD(kwai, kwaiSlot, 3));
    }

    @Test
    public void aSlotStillLoadingIsNotSentToLoadAgain() throws Exception {
        launchWithTwoNetworks();
        IAD kwai = ADApi.CHANNEL.get("kwai");
        ADLoadStrategy load = ADLoadStrategy.getInstance();
        load.addLoadingSlotId(kwai, "slot-a", 3);
        assertTrue(load.isLoadingIAD(kwai, 3));
        assertFalse(load.canLoadAD(kwai, 3, "slot-a", 3));
        // other load types and other slots are not held back
        assertTrue(load.canLoadAD(kwai, 1, "slot-a", 3));
        assertTrue(load.canLoadAD(kwai, 3, "slot-b", 3));

        // the load ended
        load.removeLoadingSlotId(kwai, "slot-a", 3);
        assertFalse(load.isLoadingIAD(kwai, "slot-a", 3));
        assertTrue(load.canLoadAD(kwai, 3, "slot-a", 3));
    }
}
