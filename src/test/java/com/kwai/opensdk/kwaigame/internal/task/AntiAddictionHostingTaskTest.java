/*
 * Feeds heartbeat JSON to AntiAddictionHostingTask's nested HostingProcesser and checks the game
 * window. A message with canClose false lays an anti-addiction view over the window showing that
 * message. canClose true removes the view again. The texts helper reads what is visible by walking
 * the decor view's tree.
 */
package com.kwai.opensdk.kwaigame.internal.task;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.action.ActionTask;
import com.kwai.opensdk.kwaigame.internal.antiaddictionhosting.KwaiGameAntiAddictionFrameViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class AntiAddictionHostingTaskTest {

    /**
     * Collects depth-first the text of every TextView that isShown, which also needs its ancestors
     * visible; ViewGroups are walked whatever their own visibility. Views of any other kind add
     * nothing.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void heartbeatThatForbidsPlayCoversTheGameUntilItAllowsAgain() throws Exception {
        Activity game = GameHost.launch();
        // the heartbeat's "addiction" action, as the hosting task registers it for a hosting channel
        ActionTask.ActionProcesser hosting = ReflectionHelpers.callConstructor(
                Class.forName(AntiAddictionHostingTask.class.getName() + "$HostingProcesser")
                        .asSubclass(ActionTask.ActionProcesser.class));
        // canClose false with a message must show the view and put "Time to rest" among the
        // visible texts.
        hosting.process("{\"canClose\":false,\"message\":\"Time to rest\"}");
        GameHost.settle();
        assertTrue(KwaiGameAntiAddictionFrameViewContainer.hasAntiAddictionView());
        assertTrue(texts(game.getWindow().getDecorView()).contains("Time to rest"));

        // canClose true with an empty message clears both the container's flag and the text from
        // the window.
        hosting.process("{\"canClose\":true,\"message\":\"\"}");
        GameHost.settle();
        assertFalse(KwaiGameAntiAddictionFrameViewContainer.hasAntiAddictionView());
        assertFalse(texts(game.getWindow().getDecorView()).contains("Time to rest"));
    }
}
