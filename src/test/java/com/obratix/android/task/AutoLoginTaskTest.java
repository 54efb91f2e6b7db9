/*
 * Checks the two sign-in paths JniHelper.login takes. With an account set on ObraTix,
 * PasswordLoginTask signs in and AllInSDKClient reports a non-empty game id. With the account
 * cleared, AutoLoginTask signs the stored player in again. The script then hears exactly one
 * success carrying the same game id.
 */
package com.obratix.android.task;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.obratix.android.ObraTix;
import com.tools.jnihelper.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(HostRunner.class)
public class AutoLoginTaskTest {

    @Test
    public void passwordLoginThenAutoLoginWithTheStoredAccessKeyIsTheSamePlayer() throws Exception {
        GameHost.launch();
        // a typed account: PasswordLoginTask
        ObraTix.setAccount("frank");
        JniHelper.login();
        GameHost.settle();
        String frank = AllInSDKClient.getGameId();
        assertNotEquals("", frank);

        // nothing typed, an account stored: AutoLoginTask signs the same player in again
        ObraTix.setAccount(null);
        JniHelper.login();
        // settle returns the script lines produced meanwhile. The only line is the success
        // callback with frank's game id quoted, so a second callback or a different player fails
        // the test.
        assertEquals(Arrays.asList("Platform.onLoginResult(true,\"" + frank + "\")"), GameHost.settle());
        assertEquals(frank, AllInSDKClient.getGameId());
    }
}
