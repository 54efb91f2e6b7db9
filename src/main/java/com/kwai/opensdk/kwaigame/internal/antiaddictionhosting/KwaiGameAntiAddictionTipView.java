package com.kwai.opensdk.kwaigame.internal.antiaddictionhosting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The hosted anti-addiction notice: the server's message over the overlay that keeps the game from
 * being played.
 */
public class KwaiGameAntiAddictionTipView extends KwaiGameAntiAddictionFrameView {
    private final TextView mView;

    public KwaiGameAntiAddictionTipView(Activity act, String message) {
        super(act, new Intent());
        mView = new TextView(act);
        mView.setText(message);
        mView.setTextColor(Color.WHITE);
        mView.setTextSize(18);
        mView.setGravity(Gravity.CENTER);
    }

    @Override
    public View getView() {
        return mView;
    }
}
