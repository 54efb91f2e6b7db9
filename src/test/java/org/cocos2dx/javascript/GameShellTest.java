/*
 * Checks the game shell. Launching opens AppActivity, the same instance that AppActivity.mSelf and
 * AppActivity.getContext() return. The JniHelper calls that the script makes read the network
 * state and copy text to the system clipboard.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.kwai.allin.host.GameHost;
import com.tools.jnihelper.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.kwai.allin.host.HostRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class GameShellTest {

    @Test
    public void launcherSplashOpensTheGameActivity() {
        Activity game = GameHost.launch();
        assertTrue(game instanceof AppActivity);
        assertSame(game, AppActivity.mSelf);
        assertSame(game, AppActivity.getContext());
    }

    @Test
    public void scriptReadsNetworkStateAndCopiesText() throws Exception {
        GameHost.launch();
        int state = JniHelper.getNetworkState();
        // The state must fall within the NETWORN_NONE to NETWORN_MOBILE range, and isNetWifi must
        // answer true exactly when the state is NETWORN_WIFI.
        assertTrue(state >= JniHelper.NETWORN_NONE && state <= JniHelper.NETWORN_MOBILE);
        assertEquals(state == JniHelper.NETWORN_WIFI, JniHelper.isNetWifi());

        // copyToClipboard returns 0 at once, and the clip is read only after settle, by which time
        // the copy has reached the clipboard.
        assertEquals(0, JniHelper.copyToClipboard("hello"));
        GameHost.settle();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
