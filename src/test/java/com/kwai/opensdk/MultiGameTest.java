/*
 * Checks MultiGame's switch to another app id. Switching to "second_game" enters the
 * parasitic-game state, requests /game/options with that id and keeps a successful answer.
 * Switching back to the launched id "ks_allin_game" leaves that state while the current id reads
 * "ks_allin_game" rather than empty.
 */
package com.kwai.opensdk;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class MultiGameTest {

    @Test
    public void switchingGameFetchesItsGlobalOptionsAndSwitchingBackDropsThem() throws Exception {
        GameHost.launch();
        GameHost.settle();
        MultiGame game = MultiGame.getInstance();
        assertFalse(game.isInParasiticGame());

        game.switchGame("second_game");
        GameHost.settle();
        assertTrue(game.isInParasiticGame());
        assertEquals("second_game", game.getCurrentParasiticAppId());
        StubServer.Req last = null;
        // The launch's own options request comes first in the recorded list. The loop keeps the
        // last request, which must be the one the switch sent for "second_game".
        for (StubServer.Req req : StubServer.requestsTo("/game/options")) {
            last = req;
        }
        assertEquals("second_game", last.param("app_id"));
        assertTrue(game.mParasiticGlobalOptionBean.isSuccess());

        game.switchGame("ks_allin_game");
        GameHost.settle();
        assertFalse(game.isInParasiticGame());
        // After switching back, the current parasitic app id still answers the main app's id.
        assertEquals("ks_allin_game", game.getCurrentParasiticAppId());
    }
}
