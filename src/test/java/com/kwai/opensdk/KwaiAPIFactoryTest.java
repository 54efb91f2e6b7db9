/*
 * Checks the API object that KwaiAPIFactory builds. It is a KwaiAPIV2, and its login reaches the
 * registered ILoginListener and sets the logged-in game id. A GameToken handed to the factory is
 * read back after a fresh init. A request that asks for app validation is refused when the package
 * named by KwaiOauthManager.PACKAGE_NAME_KWAI is installed but fails that check. The api() helper
 * runs KwaiAPIFactory.init with app id "ks_allin_game" before every createKwaiAPI, so each call
 * works from a just-initialised factory.
 */
package com.kwai.opensdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.login.GameToken;
import com.kwai.common.login.ILoginListener;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.account.AccountModel;
import com.kwai.opensdk.allin.IKwaiAPI;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.CoreRequest;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.manager.KwaiOauthManager;
import com.obratix.android.ObraTix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class KwaiAPIFactoryTest {

    /**
     * Calling init again on each use acts as a fresh start; the game-token test relies on this
     * second init reading the token back.
     */
    private static IKwaiAPI api() {
        KwaiAPIFactory.init(RuntimeEnvironment.getApplication(), "ks_allin_game", false, false, null);
        return KwaiAPIFactory.createKwaiAPI();
    }

    @Test
    public void factoryCreatesTheApiWhoseLoginReachesTheLoginListener() throws Exception {
        Activity game = GameHost.launch();
        GameHost.settle();
        IKwaiAPI api = api();
        assertTrue(api instanceof KwaiAPIV2);
        assertEquals("1.15.4", api.getSdkVersion());
        final List<String> heard = new ArrayList<>();
        api.registerLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(AccountModel accountModel) {
                heard.add("ok");
            }

            @Override
            public void onError(int code, String msg) {
                heard.add("error " + code);
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });
        // An account is set before the H5 login so that the login has a player to sign in, and the
        // listener hears exactly one success.
        ObraTix.setAccount("erin");
        api.login(game, KwaiLoginType.H5);
        GameHost.settle();
        assertEquals("[ok]", heard.toString());
        // A successful login shows both in the factory's login state and in the game id that
        // AllInSDKClient reports.
        assertTrue(KwaiAPIFactory.isLogin());
        assertFalse(AllInSDKClient.getGameId().isEmpty());
    }

    @Test
    public void theGameTokenIsKeptForTheNextStart() {
        GameHost.launch();
        api();
        // The token is handed to the factory first. The dispatcher then handles a null token, and
        // the assertions after the next init show that the stored g1/t1 survive it.
        KwaiAPIFactory.onGetGameToken(new GameToken("g1", "t1", "sign1", false, false));
        KwaiUserDispatcher.getInstance().handleGameToken(null);
        // the next start reads it back
        api();
        assertEquals("g1", KwaiAPIFactory.getGameToken().getGameId());
        assertEquals("t1", KwaiAPIFactory.getGameToken().getGameToken());
    }

    @Test
    public void theKwaiAppMustBeInstalledAndTrustedForARequest() throws Exception {
        Activity game = GameHost.launch();
        IKwaiAPI api = api();
        // Before any package is installed on the shadow package manager, the check answers false.
        assertFalse(api.isKwaiAppInstalled());

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo kwai = new PackageInfo();
        kwai.packageName = KwaiOauthManager.PACKAGE_NAME_KWAI;
        kwai.applicationInfo = new ApplicationInfo();
        kwai.applicationInfo.packageName = kwai.packageName;
        kwai.applicationInfo.metaData = new Bundle();
        // The metadata value 3 is what getKwaiAppSupportAPILevel reports, and level 3 is enough
        // for isSupportAPI to accept the APP login type.
        kwai.applicationInfo.metaData.putInt("authorizationSdkVersionNumber", 3);
        shadowOf(app.getPackageManager()).installPackage(kwai);
        assertTrue(api.isKwaiAppInstalled());
        assertEquals(3, api.getKwaiAppSupportAPILevel());
        assertTrue(api.isSupportAPI(KwaiLoginType.APP));

        // installed, but not signed by the trusted key: the request is refused
        final List<String> ran = new ArrayList<>();
        // needValidateApp returning true makes sendRequest check the installed app first. The two
        // callbacks record which path ran: "refused" from the validation error, "executed" from
        // execute.
        CoreRequest request = new CoreRequest() {
            @Override
            public boolean needValidateApp() {
                return true;
            }

            @Override
            public void onValidateAppError() {
                ran.add("refused");
            }

            @Override
            public String getCommand() {
                return "login";
            }

            @Override
            public boolean execute(Activity launchActivity) {
                ran.add("executed");
                return true;
            }
        };
        // The installed PackageInfo carries no signatures, so validation fails. sendRequest
        // returns false, and only "refused" is recorded because execute never runs.
        assertFalse(api.sendRequest(game, request));
        assertEquals("[refused]", ran.toString());
    }
}
