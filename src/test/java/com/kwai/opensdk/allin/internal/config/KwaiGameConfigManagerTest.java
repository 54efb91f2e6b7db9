/*
 * Checks that KwaiGameConfigManager's static getters answer the options ConfigTask last stored.
 * After launch with the default options, cert_force is false and live_mode is 0. After StubServer
 * is given new options for "ks_allin_game" and ConfigTask runs again, each getter follows its key.
 */
package com.kwai.opensdk.allin.internal.config;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.internal.config.ConfigTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class KwaiGameConfigManagerTest {

    @Test
    public void gettersAnswerTheOptionsTheServerSent() throws Exception {
        GameHost.launch();
        GameHost.settle();
        assertFalse(KwaiGameConfigManager.isCertForce());
        assertEquals(0, KwaiGameConfigManager.getLiveMode());

        // Options are keyed by app id. Each key maps to one getter: cert_force to isCertForce,
        // cert_required to isCertRequired, live_mode to getLiveMode, hardware_decoding to
        // isSupportHardDecode, anti_addiction to needAntiAddiction, and anti_addiction_custom_ui
        // to needAntiAddictionCustomUi.
        Map<String, JSONObject> options = new HashMap<>();
        options.put("ks_allin_game", new JSONObject().put("cert_force", true).put("cert_required", true)
                .put("live_mode", 2).put("hardware_decoding", true).put("anti_addiction", true)
                .put("anti_addiction_custom_ui", true));
        StubServer.state.put("core.options", options);
        // No settle follows, so this direct call must have fetched and stored the new options by
        // the time it returns, or the getters below would still answer the old ones.
        new ConfigTask().onAppStartMainProcess();

        assertTrue(KwaiGameConfigManager.isCertForce());
        assertTrue(KwaiGameConfigManager.isCertRequired());
        assertEquals(2, KwaiGameConfigManager.getLiveMode());
        assertTrue(KwaiGameConfigManager.isSupportHardDecode());
        assertTrue(KwaiGameConfigManager.needAntiAddiction());
        assertTrue(KwaiGameConfigManager.needAntiAddictionCustomUi());
    }
}
