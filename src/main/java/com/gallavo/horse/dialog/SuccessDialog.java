/*
 * Reuses the message layout with a fixed title and only a confirm button, which just dismisses;
 * the message is set through setMessage, before or after show.
 */
package com.gallavo.horse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gallavo.horse.R;

/**
 * A dialog telling that an operation succeeded; its confirm button dismisses it.
 */
public class SuccessDialog extends Dialog {

    private final TextView tvMessage;

    public SuccessDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.dialog_title)).setText("操作成功");
        tvMessage = (TextView) findViewById(R.id.dialog_message);
        // Hiding cancel and its divider leaves confirm as the only button.
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
        // Confirm only dismisses; the class offers no setter to change that.
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }
}
