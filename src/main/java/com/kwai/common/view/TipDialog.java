/*
 * Builds RemindDialog tips with a single positive button. createTipDialog uses the activity
 * tracked by ActivityLifeCycleManager and returns the dialog unshown for the caller to show.
 * showSimpleTip uses the given activity and shows the dialog at once.
 */
package com.kwai.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.dialog.RemindDialog;

/**
 * One-button tips built on RemindDialog.
 */
public class TipDialog {

    public interface OnConfirmBtnClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * Only the static factories are meant to be used.
     */
    private TipDialog() {
    }

    /**
     * A tip on the last activity, not yet shown; null when there is no live activity.
     */
    public static Dialog createTipDialog(String title, String message, String confirm, final OnConfirmBtnClickListener listener) {
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        // A finishing activity is treated like no activity, so no dialog is built on a window that
        // is going away.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final RemindDialog dialog = new RemindDialog(activity);
        // Unlike showSimpleTip's dialog, this one is made not cancelable.
        dialog.setTitleText(title).setDescText(message).setPositiveText(confirm).dialogNotCancelable()
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the dialog itself, so it decides whether and when
                        // to dismiss it.
                        listener.onClick(dialog);
                    }
                });
        return dialog;
    }

    public static void showSimpleTip(Activity activity, String title, String message, String confirm, View.OnClickListener listener) {
        new RemindDialog(activity).setTitleText(title).setDescText(message).setPositiveText(confirm)
                .setPositiveListener(listener).show();
    }
}
