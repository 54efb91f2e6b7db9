package com.kwai.allin.ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.kwai.allin.ad.R;

/**
 * A small tip dialog of the ad layer (layout ad_kwai_simple_tip): title, message and one button that
 * closes it.
 */
public class TipDialog {

    /** The listener, when given, hears the button after the dialog is dismissed. */
    public static void showSimpleTip(Activity activity, String title, String message, String ok,
                                     final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ad_kwai_simple_tip);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
        TextView okView = (TextView) dialog.findViewById(R.id.tv_dialog_ok);
        okView.setText(ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.show();
    }
}
