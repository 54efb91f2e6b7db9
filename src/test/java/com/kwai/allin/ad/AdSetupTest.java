/*
 * Checks the ad layer's start-up and resources within the launched game. The first test settles
 * after launch, then checks that the stub server saw the three ad config paths, that
 * ADConfigManagerV2 registered the game position, and that the kwai channel holds a cached ad of
 * that type. The second test matches every R field against the id the app resolves by name, then
 * shows a TipDialog and closes it with its ok button.
 */
package com.kwai.allin.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.widget.TextView;

import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.config.ADConfigManagerV2;
import com.kwai.allin.ad.view.TipDialog;
import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class AdSetupTest {

    @Test
    public void startFetchesTheAdConfigRegistersTheGamePositionsAndPreloadsThem() throws Exception {
        GameHost.launch();
        GameHost.settle();

        assertFalse(StubServer.requestsTo("/app/ad/drift/config").isEmpty());
        assertFalse(StubServer.requestsTo("/app/ad/promotion/flow").isEmpty());
        assertFalse(StubServer.requestsTo("/app/ad/drift/v2").isEmpty());
        assertEquals(3, ADConfigManagerV2.getInstance().getADType("reward_video_1"));
        // the preload of the registered type holds a reward video ready
        IAD kwai = ADApi.getApi().getAllChannelImpl().get("kwai");
        assertTrue(kwai.hasCacheSuccess("", 3));
    }

    @Test
    public void tipDialogUsesTheAdLayerResources() throws Exception {
        Activity game = GameHost.launch();
        Resources res = game.getResources();
        // Each nested class of R names a resource type, and each field's id must equal the id
        // getIdentifier finds for that name and type in the game's package; a mismatch fails with
        // the field name as its message.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                assertEquals(field.getName(), field.getInt(null),
                        res.getIdentifier(field.getName(), type.getSimpleName(), game.getPackageName()));
            }
        }

        TipDialog.showSimpleTip(game, "t", "m", "ok", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("m", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Clicking the ok view dismisses the dialog, so isShowing turns false.
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
