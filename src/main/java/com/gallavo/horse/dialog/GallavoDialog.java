/*
 * Builds a titleless message dialog on a transparent window with a confirm button and an optional
 * cancel button. Both buttons only dismiss at first; the two setters replace that listener, so a
 * supplied listener must call dismiss itself for the dialog to close.
 */
package com.gallavo.horse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gallavo.horse.R;

/**
 * A message dialog with a confirm button and, unless its text is empty, a cancel button.
 */
public class GallavoDialog extends Dialog {

    private final TextView btnConfirm;
    private final TextView btnCancel;

    public GallavoDialog(Context context, String message, String confirmText, String cancelText) {
        super(context);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        btnConfirm = (TextView) findViewById(R.id.dialog_confirm);
        btnCancel = (TextView) findViewById(R.id.dialog_cancel);
        btnConfirm.setText(confirmText);
        btnCancel.setText(cancelText);
        // A null or empty cancel text hides both the cancel button and the button divider, leaving
        // confirm alone.
        if (TextUtils.isEmpty(cancelText)) {
            btnCancel.setVisibility(View.GONE);
            findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
        }
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        btnConfirm.setOnClickListener(dismiss);
        btnCancel.setOnClickListener(dismiss);
    }

    public void setConfirmOnClickListener(View.OnClickListener listener) {
        btnConfirm.setOnClickListener(listener);
    }

    public void setCancelOnClickListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }
}
