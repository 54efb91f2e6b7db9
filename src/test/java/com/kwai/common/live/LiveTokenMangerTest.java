/*
 * Checks the live-token call from start to finish inside the hosted game. It launches the host,
 * logs an account in, and reads the game id and token that the login leaves in AllInSDKClient.
 * Before asking for any token it reports an active Wi-Fi network through the connectivity shadow.
 * One valid request is checked field by field, and two invalid ones are checked only by their
 * result code.
 */
package com.kwai.common.live;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.obratix.android.ObraTix;
import com.tools.jnihelper.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class LiveTokenMangerTest {

    @Test
    public void liveTokenOfTheLoggedInPlayerAndRefusals() throws Exception {
        GameHost.launch();
        ObraTix.setAccount("streamer");
        JniHelper.login();
        GameHost.settle();
        String gameId = AllInSDKClient.getGameId();
        String gameToken = AllInSDKClient.getGameToken();
        LiveTokenManger live = LiveTokenManger.getInstance();
        // a connected network with its type name, as a device reports it
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo.newInstance takes no type name, so the field behind getTypeName is
        // written directly by reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // This must run before getLiveToken, so that the call sees this Wi-Fi network as the
        // active one.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);

        // With the real login's id and token and the last flag true, the result code is 1. The
        // certificate sid is the kpn with gamezt_ before it and .api after it, so ks_allin_game
        // gives gamezt_ks_allin_game.api.
        LiveInfo info = live.getLiveToken(RuntimeEnvironment.getApplication(), "ks_allin_game", gameId, gameToken, true);
        assertEquals(1, info.getResultCode());
        assertFalse(info.getUserId().isEmpty());
        assertEquals("gamezt_ks_allin_game.api", info.getCertificateSid());
        assertEquals("ks_allin_game", info.getCertificateKpn());

        // A token that the login did not issue, passed with the flag false, is answered with code
        // 109.
        assertEquals(109, live.getLiveToken(RuntimeEnvironment.getApplication(), "ks_allin_game", gameId, "forged", false)
                .getResultCode());
        // An empty token with the flag true gets -1001.
        assertEquals(-1001, live.getLiveToken(RuntimeEnvironment.getApplication(), "ks_allin_game", gameId, "", true)
                .getResultCode());
    }
}
