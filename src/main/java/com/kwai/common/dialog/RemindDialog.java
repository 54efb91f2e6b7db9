/*
 * Finds its style, layout and views by resource name through ResourceManager rather than through
 * generated ids. Chained setters fill in the texts and listeners after construction. Each button's
 * handler reads the stored listener field when it is clicked, so a listener set after show still
 * applies.
 */
package com.kwai.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.kwai.allin.ad.view.ResourceManager;

/**
 * A dialog with a title, a text and one or two buttons, set up by chained calls. Each button
 * closes the dialog and then runs its listener. The negative button shows only once its text is
 * set.
 */
public class RemindDialog extends Dialog {
    private TextView titleTV;
    private TextView descTV;
    private TextView positiveBtn;
    private TextView negativeBtn;
    /**
     * These may stay null; a button without a listener just closes the dialog.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public RemindDialog(Activity activity) {
        super(activity, ResourceManager.findStyleId(activity, "kwai_dialog"));
        setContentView(ResourceManager.findLayoutByName(activity, "kwai_remind_dialog"));
        titleTV = findViewById(ResourceManager.findIdByName(activity, "tv_title"));
        descTV = findViewById(ResourceManager.findIdByName(activity, "tv_desc"));
        positiveBtn = findViewById(ResourceManager.findIdByName(activity, "btn_positive"));
        negativeBtn = findViewById(ResourceManager.findIdByName(activity, "btn_negative"));
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog or finishes the activity does so with this one already gone.
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        // Mirrors the positive handler: close first, then run the negative listener if one is set.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
    }

    public RemindDialog setTitleText(String title) {
        titleTV.setText(title);
        return this;
    }

    public RemindDialog setDescText(CharSequence desc) {
        descTV.setText(desc);
        return this;
    }

    public RemindDialog setPositiveText(String text) {
        positiveBtn.setText(text);
        return this;
    }

    public RemindDialog setNegativeText(String text) {
        negativeBtn.setText(text);
        // Only this setter makes the negative button visible. Calling it with an empty string
        // still shows a button with no text.
        negativeBtn.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * A scrollable text also follows the links it holds.
     */
    public RemindDialog setTextScrollable(boolean scrollable) {
        // Passing null restores the default, so links in the text stop responding to taps.
        // LinkMovementMethod is a shared singleton.
        descTV.setMovementMethod(scrollable ? LinkMovementMethod.getInstance() : null);
        return this;
    }

    /**
     * Blocks both the back key and taps outside, so only the buttons or a call to dismiss close
     * the dialog.
     */
    public RemindDialog dialogNotCancelable() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * The listener is stored, not bound, so replacing it later changes what the next click runs.
     */
    public RemindDialog setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public RemindDialog setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }
}
