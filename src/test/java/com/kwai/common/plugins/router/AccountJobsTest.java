package com.kwai.common.plugins.router;

import com.kuaishou.report.ReportManager;
import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.internal.net.LocalServer;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.User;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;
import com.obratix.android.ObraTix;
import com.tools.jnihelper.JniHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The account jobs the game script starts through JniHelper, from login to the anti-addiction query. */
@RunWith(HostRunner.class)
public class AccountJobsTest {
    /**
     * The message part for a job the channel does not support: code 1004, a star, then the text.
     * It is built into the expected lines below.
     */
    private static final String UNSUPPORTED = "1004*This method does not support";

    @Before
    public void launch() throws Exception {
        GameHost.launch();
        GameHost.settle();
    }

    /**
     * Picks the account name the next login uses, starts the login job, and returns the script
     * lines that settling produced.
     */
    private static List<String> login(String account) throws Exception {
        ObraTix.setAccount(account);
        JniHelper.login();
        return GameHost.settle();
    }

    @Test
    public void loginTellsTheScriptTheGameIdOfEachAccount() throws Exception {
        List<String> lines = login("alice");
        String alice = AllInSDKClient.getGameId();
        // A successful login emits exactly one line, which embeds the new game id as a quoted
        // string.
        assertEquals(Arrays.asList("Platform.onLoginResult(true,\"" + alice + "\")"), lines);
        assertEquals(alice, ReportManager.accountId);
        // feedback takes the account of the first login of the process
        assertTrue(((java.util.Map<?, ?>) StubServer.state.get("account.accounts"))
                .containsKey(String.valueOf(AllInFeedBackClient.getGameUserId())));

        JniHelper.logout();
        GameHost.settle();
        lines = login("bob");
        String bob = AllInSDKClient.getGameId();
        // A second account gets its own game id, and both the script line and the report manager's
        // account id follow the change.
        assertNotEquals(alice, bob);
        assertEquals(Arrays.asList("Platform.onLoginResult(true,\"" + bob + "\")"), lines);
        assertEquals(bob, ReportManager.accountId);
    }

    @Test
    public void logoutTellsTheScriptAndClearsTheToken() throws Exception {
        login("carol");
        assertTrue(AllInSDKClient.getGameToken().length() > 0);

        JniHelper.logout();
        assertEquals(Arrays.asList("Platform.onLogout()"), GameHost.settle());
        // After logout, the token and the id are empty strings rather than null.
        assertEquals("", AllInSDKClient.getGameToken());
        assertEquals("", AllInSDKClient.getGameId());
    }

    @Test
    public void refusedOrUnreachableLoginTellsTheScriptItFailed() throws Exception {
        // This flag in the stub server's shared state makes it refuse the login. The finally block
        // removes it so that later tests log in normally.
        StubServer.state.put("account.refuseLogin", true);
        try {
            List<String> lines = login("dave");
            assertEquals(1, lines.size());
            assertTrue(lines.get(0), lines.get(0).startsWith("Platform.onLoginResult(false,"));
        } finally {
            StubServer.state.remove("account.refuseLogin");
        }

        String base = System.getProperty(LocalServer.PROPERTY);
        int closed;
        // Opening a socket on port 0 picks a free port. Closing it at once leaves a port that most
        // likely has no listener, so requests sent there fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The server base URL is read from this system property. The original value is saved above
        // and restored in finally.
        System.setProperty(LocalServer.PROPERTY, "http://127.0.0.1:" + closed);
        try {
            // An unreachable server gives code 1000 with net error instead of the refusal answer.
            assertEquals(Arrays.asList("Platform.onLoginResult(false,\"1000*net error\")"), login("dave"));
        } finally {
            System.setProperty(LocalServer.PROPERTY, base);
        }
    }

    @Test
    public void switchAccountIsAnsweredAsUnsupportedByTheChannel() throws Exception {
        login("erin");
        JniHelper.switchAccount();
        // Switching account is answered on the login callback, not on a callback of its own.
        assertEquals(Arrays.asList("Platform.onLoginResult(false,\"" + UNSUPPORTED + "\")"), GameHost.settle());
    }

    @Test
    public void bindRealNameAndAntiAddictionAnswersReachTheScript() throws Exception {
        login("frank");
        JniHelper.bindAccount();
        JniHelper.realName();
        JniHelper.checkAddict();
        // The three jobs are queued before a single settle, and their lines are expected in call
        // order. Bind reports only false, while real-name and anti-addiction carry the unsupported
        // message.
        assertEquals(Arrays.asList("Platform.onBindResult(false)",
                "Platform.onRealNameResult(false,\"" + UNSUPPORTED + "\")",
                "Platform.onCheckAddictResult(false,\"" + UNSUPPORTED + "\")"), GameHost.settle());
    }

    @Test
    public void userInfoIsTheLoggedInAccountFromTheServer() throws Exception {
        login("grace");
        // A one-element array lets the anonymous listener store its result, because a local
        // variable it captures must be effectively final.
        final User[] found = new User[1];
        AllInSDKClient.getUserInfo(new AllInUserInfoListener() {
            @Override
            public void onResult(User user) {
                found[0] = user;
            }
        });
        GameHost.settle();
        assertEquals(AllInSDKClient.getGameId(), found[0].gameId);
        // The game id is the decimal form of the user's numeric uid, so parsing the id gives the
        // uid.
        assertEquals(Integer.parseInt(AllInSDKClient.getGameId()), found[0].uid);
        assertEquals("grace", found[0].userName);
        assertTrue(found[0].certificated);
    }
}
