package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Intent;

/**
 * A game web page shown full screen in AllInWebViewActivity: the plain game style of the floating
 * view, held in the orientation the game configured; closing it finishes the activity.
 */
public class GameStyleWebView extends GameStyleFloatWebView {

    public GameStyleWebView(Activity context, Intent intent) {
        super(context, intent);
        WebViewToGameManager manager = WebViewToGameManager.getGameManager(gameWebViewId);
        if (manager != null) {
            setWebViewOrientation(manager.getClient().getConfig().getOrientation());
        }
    }

    @Override
    public void removeSelfOrFinish() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
