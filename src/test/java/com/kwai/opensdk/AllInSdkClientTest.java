/*
 * Drives the launched game through GameHost and checks what AllInSDKClient sets up on app start.
 * App start loads the ISdk, IUser and IPay plug-ins and reports their channel. It installs the
 * crash handler and registers and runs ConfigTask, whose request StubServer records. Init answers
 * its AllInInitListener with the channel or with a coded error. Every test starts with
 * GameHost.launch(), and it calls GameHost.settle() before assertions that read state which the
 * launch or a call only fills in later. That state lives in PluginsManager, GlobalData,
 * CommonConfig and the ConfigTask statics.
 */
package com.kwai.opensdk;

import android.app.Activity;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.AUncaughtExceptionHandler;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.IPay;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.sdk.BiliPay;
import com.kwai.sdk.BiliSDK;
import com.kwai.sdk.BiliUser;
import com.obratix.android.ObraTix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(HostRunner.class)
public class AllInSdkClientTest {

    @Test
    public void appStartLoadsPluginsStartsTasksAndStoresServerOptions() throws Exception {
        GameHost.launch();
        // ConfigTask's options request must have been answered before its stored flags are read
        // below; without this settle the last assertions would read unset options.
        GameHost.settle();
        // the real client answers the channel that its ISdk plug-in, read from allin_plugin_config.xml, names
        assertTrue(PluginsManager.getInstance().getPluginInstance(ISdk.class) instanceof BiliSDK);
        assertTrue(PluginsManager.getInstance().getPluginInstance(IUser.class) instanceof BiliUser);
        assertTrue(PluginsManager.getInstance().getPluginInstance(IPay.class) instanceof BiliPay);
        assertEquals("bili", AllInSDKClient.getChannel());
        // Flog: the crash handler is installed
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AUncaughtExceptionHandler);
        // the background tasks are registered, and started: ConfigTask fetched and stored the options
        boolean configTask = false;
        // Only the presence of a ConfigTask among the registered tasks is checked, not its
        // position in the list or how many there are.
        for (TaskDespatchManager.Task task : TaskDespatchManager.getTasks()) {
            configTask |= task instanceof ConfigTask;
        }
        assertTrue(configTask);
        // The first request to /game/options carries the app id "ks_allin_game", which ties it to
        // the app this launch configured.
        assertEquals("ks_allin_game", StubServer.requestsTo("/game/options").get(0).param("app_id"));
        assertTrue(ConfigTask.needIdentifierCollection());
        assertTrue(ConfigTask.isFeedBackEnable());
    }

    @Test
    public void emptyAppIdIsRefusedAtAppCreate() {
        GameHost.launch();
        // The removed value is kept so the finally block can put it back, leaving GlobalData as
        // the other tests expect it even when the assertion fails.
        Object appId = GlobalData.getProperties().remove("kwai_app_id");
        try {
            // With the key gone, onAppCreate must throw a RuntimeException whose message starts
            // with "kwai_app_id is null", so a missing key counts as null here.
            AllInSDKClient.onAppCreate(RuntimeEnvironment.getApplication());
            fail("an empty kwai_app_id was accepted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("kwai_app_id is null"));
        } finally {
            GlobalData.getProperties().put("kwai_app_id", appId);
        }
    }

    /** Starts init with the given plug-in ids and answers what its listener heard. */
    private static String init(int[] pluginIds) throws Exception {
        // Each listener callback appends one entry in arrival order, and List.toString renders the
        // list: one success on channel bili gives "[ok bili]", no answer gives "[]". The empty
        // second argument to init is passed unchanged.
        final List<String> heard = new ArrayList<>();
        AllInSDKClient.init(new AllInInitListener() {
            @Override
            public void onSuccess(String channel) {
                heard.add("ok " + channel);
            }

            @Override
            public void onError(int code, String message) {
                heard.add("error " + code + " " + message);
            }
        }, "", pluginIds);
        // The listener may be called after init returns, so the list is read only after settle.
        GameHost.settle();
        return heard.toString();
    }

    @Test
    public void initStartsTheChannelSdkAndAnswersTheChannel() throws Exception {
        Activity game = GameHost.launch();
        // the game activity's init ran while it was the running activity, and started the channel SDK
        assertSame(game, GlobalData.getMainActivity());
        assertTrue(ObraTix.getInstance().isOnline());
        assertEquals("2001", BiliSDK.mServerId);
        // With null plug-in ids, init runs no plug-in check and the listener hears exactly one
        // success carrying the channel.
        assertEquals("[ok bili]", init(null));
    }

    @Test
    public void initNamesThePluginsThatFailTheirCheckAndRefusesAMissingAppId() throws Exception {
        GameHost.launch();
        // 1 user, 2 pay, 3 log: loaded; 4 has no check
        assertEquals("[ok bili]", init(new int[]{1, 2, 3}));
        // The 1002 message lists, in brackets, only the ids whose check failed, so here it is
        // "[4]"; ids 1 to 3 pass and are not named.
        assertEquals("[error 1002 The following plugs initialization failed:[4]]", init(new int[]{1, 2, 3, 4}));
        String appId = CommonConfig.getInstance().getAppId();
        // An empty app id in CommonConfig makes init answer 3004 "AppId is empty". The finally
        // block restores the saved id even if the assertion fails.
        CommonConfig.getInstance().setAppId("");
        try {
            assertEquals("[error 3004 AppId is empty]", init(null));
        } finally {
            CommonConfig.getInstance().setAppId(appId);
        }
    }

    @Test
    public void exitGameGoesThroughTheChannelAndFinishesTheGame() throws Exception {
        Activity game = GameHost.launch();
        assertFalse(game.isFinishing());
        GameHost.call("exitGame");
        GameHost.settle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void facadeAnswersFromRealState() {
        GameHost.launch();
        assertEquals("bili", AllInSDKClient.getChannel());
        assertEquals("1.15.4", AllInSDKClient.getVersion());
        assertEquals(ObraTix.getInstance().sdkVersion(), AllInSDKClient.getChannelSdkVersion());
        // No player has signed in during this test, so the game id is the empty string. After a
        // login it is non-empty, as KwaiAPIFactoryTest shows.
        assertEquals("", AllInSDKClient.getGameId());
    }
}
