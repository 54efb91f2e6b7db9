/*
 * Drives the privacy consent and phone-state permission flow of the hosted game. A class-level
 * property makes each launch show the consent RemindDialog. The helpers find that dialog by the
 * activity it belongs to and by its description text, and they click or read its views by resource
 * id name. The tests cover three paths. Agreeing stores all_in_privacy_agree and asks for
 * READ_PHONE_STATE. Declining twice finishes the activity. The separate permission activity shows
 * a hint dialog that closes once the request result arrives.
 */
package com.kwai.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.dialog.RemindDialog;
import com.kwai.common.internal.AllInImeiPermissionRequestActivity;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PermissionUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class PermissionRemindTest {

    @BeforeClass
    public static void serverAsksForConsent() {
        // Set once before any test in the class launches the host; every test below expects the
        // consent dialog on its first launch.
        System.setProperty("stubs.privacy.remind", "true");
    }

    /** The newest consent dialog showing on the activity whose text holds the given words, or null. */
    private static RemindDialog showing(Activity owner, String words) {
        // Each match overwrites found, so the match latest in the shown-dialog list wins. If none
        // match, the result is null. An empty words string matches any showing RemindDialog of
        // that activity.
        RemindDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof RemindDialog && dialog.isShowing() && activity(dialog) == owner
                    && text(dialog, "tv_desc").contains(words)) {
                found = (RemindDialog) dialog;
            }
        }
        return found;
    }

    private static Activity activity(Dialog dialog) {
        Context context = dialog.getContext();
        // A dialog's context may be one or more wrappers around the activity, so base contexts are
        // followed until an Activity or a non-wrapper is reached. A non-wrapper gives null, which
        // never equals an owner.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void click(Dialog dialog, String id) {
        // Views are found by id name through getIdentifier in the dialog's own package, so these
        // helpers need no generated R class.
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id",
                dialog.getContext().getPackageName())).performClick();
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id",
                dialog.getContext().getPackageName()))).getText().toString();
    }

    @Test
    public void agreeingStoresTheAnswerAsksForPhoneStateAndIsNotAskedAgain() throws Exception {
        Activity game = GameHost.launch();
        GameHost.settle();
        // The first dialog is picked by a phrase from its text, which tells it apart from the
        // second dialog shown after a refusal.
        RemindDialog consent = showing(game, "隐私权保护政策");
        assertTrue(text(consent, "tv_desc").startsWith("欢迎使用本游戏"));

        // Only agreeing leads to the runtime request; the activity shadow records it, and the test
        // reads it back below.
        click(consent, "btn_positive");
        assertFalse(consent.isShowing());
        assertEquals("true", DataUtil.getSPValue("all_in_privacy_agree"));
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        GameHost.settle();

        // the next start with the stored agreement does not ask again
        Activity again = GameHost.launch();
        GameHost.settle();
        // Empty words match any consent dialog, so null means that no consent dialog was shown on
        // the new activity at all.
        assertNull(showing(again, ""));
    }

    @Test
    public void decliningTwiceExitsTheApp() throws Exception {
        Activity game = GameHost.launch();
        GameHost.settle();
        click(showing(game, "隐私权保护政策"), "btn_negative");
        // Declining the first dialog opens a second one with different wording. The activity stays
        // alive until that second dialog is also declined.
        RemindDialog second = showing(game, "隐私权限政策");
        assertFalse(game.isFinishing());
        click(second, "btn_negative");
        assertTrue(game.isFinishing());
        // Compared as text, so both a missing value and any value other than true pass.
        assertFalse("true".equals(DataUtil.getSPValue("all_in_privacy_agree")));
    }

    @Test
    public void phoneStateRequestShowsTheServersHintAndForwardsTheResult() throws Exception {
        Activity game = GameHost.launch();
        GameHost.settle();
        click(showing(game, "隐私权保护政策"), "btn_positive");
        GameHost.settle();

        AllInImeiPermissionRequestActivity.startActivityForRequestPermission(game);
        ActivityController<AllInImeiPermissionRequestActivity> asking = Robolectric.buildActivity(
                AllInImeiPermissionRequestActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        GameHost.settle();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof PermissionHintDialog);
        assertTrue(hint.isShowing());
        assertTrue(text(hint, "tv_desc").startsWith("电话权限"));

        ShadowActivity.PermissionsRequest asked = shadowOf(asking.get()).getLastRequestedPermission();
        // The request carries the request code that PermissionUtil assigns to READ_PHONE_STATE.
        assertEquals(PermissionUtil.PermissionType.READ_PHONE_STATE.getRequestCode(), asked.requestCode);
        // The grant is recorded on the application shadow first. The result callback is then
        // called by hand with 0, the platform's PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        asking.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertFalse(hint.isShowing());
        assertTrue(asking.get().isFinishing());
    }
}
