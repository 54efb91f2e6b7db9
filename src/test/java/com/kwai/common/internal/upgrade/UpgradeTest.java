/*
 * Checks the in-app upgrade flow when the server offers a newer version. It covers the tip dialog,
 * a download driven by script commands through GameHost, and the download started from the tip's
 * button. Each test runs UpdateManager.checkUpdate again after launch. It then expects an install
 * Intent that points at a downloaded APK file.
 */
package com.kwai.common.internal.upgrade;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class UpgradeTest {

    @BeforeClass
    public static void serverOffersANewerVersion() {
        // Set once, before any test in this class and so before the launches below.
        System.setProperty("stubs.upgrade.offer", "true");
    }

    private static String text(Dialog dialog, String tag) {
        // Views are found by tag; a missing view gives null rather than an exception.
        TextView view = (TextView) dialog.getWindow().getDecorView().findViewWithTag(tag);
        return view == null ? null : view.getText().toString();
    }

    /**
     * The check at start runs while the Application is created, before this game activity is up (an
     * earlier test's activity may still be the SDK's main one): check again, as the next start would.
     */
    private static Activity launchAndCheck() throws Exception {
        Activity game = GameHost.launch();
        UpdateManager.getInstance().checkUpdate();
        GameHost.settle();
        return game;
    }

    @Test
    public void scriptDownloadsTheOfferedApkReadsProgressAndInstalls() throws Exception {
        Activity game = launchAndCheck();
        // with enough free space the tip offers the download (not the low-space warning)
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        // The string resource is looked up by name, and the tip's button text must match it, which
        // shows the download offer.
        assertEquals(game.getString(game.getResources().getIdentifier("allin_goto_download", "string",
                game.getPackageName())), text(tip, "bottom_tv"));

        GameHost.call("gotoDownLoadApk");
        GameHost.settle();
        GameHost.call("getProgress");
        List<String> lines = GameHost.settle();
        // The settled output must include a progress report of 100.
        assertTrue(lines.toString(), lines.contains("Platform.onProgress(100)"));

        GameHost.call("gotoInstall");
        GameHost.settle();
        // The installer is opened by a VIEW Intent with the APK MIME type, and that Intent points
        // at a file that exists.
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.isFile());
        int downloads = 0;
        // Counts requests under the APK path; exactly one is expected across the download,
        // progress and install commands.
        for (StubServer.Req req : StubServer.requests) {
            downloads += req.path.startsWith("/app/channel/apk/") ? 1 : 0;
        }
        assertEquals(1, downloads);
    }

    @Test
    public void tipsDownloadButtonShowsTheProgressThenOpensTheInstaller() throws Exception {
        // Storage permission is granted before launch, for the path the tip's button takes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity game = launchAndCheck();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.getWindow().getDecorView().findViewWithTag("bottom_tv").performClick();
        // The click must close the tip and show a different, progress dialog.
        assertFalse(tip.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotSame(tip, progress);
        assertTrue(progress.isShowing());

        GameHost.settle();
        // Once the download settles, the progress dialog is gone and the installer has been
        // started.
        assertFalse(progress.isShowing());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(new File(install.getData().getPath()).isFile());
    }
}
