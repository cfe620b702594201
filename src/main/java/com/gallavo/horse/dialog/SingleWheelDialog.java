/*
 * Shows one wheel of strings given by setData and reports the chosen string on confirm. Its two
 * static helpers are shared with the city and date dialogs: initWheelWindow prepares the window
 * and cancel button, and fill loads a NumberPicker.
 */
package com.gallavo.horse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gallavo.horse.R;

/**
 * A bottom dialog picking one of a list of strings.
 */
public class SingleWheelDialog extends Dialog {

    public interface SingleWheelDialogListener {
        void selected(String item);
    }

    private final TextView tvTitle;
    private final NumberPicker wheel;
    /**
     * Starts empty so confirm and fill work before setData; setData also turns null into an empty
     * array.
     */
    private String[] items = new String[0];

    public SingleWheelDialog(Context context, final SingleWheelDialogListener listener) {
        super(context);
        initWheelWindow(this);
        tvTitle = (TextView) findViewById(R.id.dialog_title);
        wheel = (NumberPicker) findViewById(R.id.dialog_wheel1);
        // Only the first of the layout's three wheels is used here.
        findViewById(R.id.dialog_wheel2).setVisibility(View.GONE);
        findViewById(R.id.dialog_wheel3).setVisibility(View.GONE);
        fill(wheel, items);
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fill keeps the wheel's range at items.length - 1, so the value indexes items;
                // with no items nothing is reported.
                if (items.length > 0) {
                    listener.selected(items[wheel.getValue()]);
                }
                dismiss();
            }
        });
    }

    public void setData(String title, String[] items) {
        tvTitle.setText(title);
        this.items = items == null ? new String[0] : items;
        fill(wheel, this.items);
    }

    /** Sets up a picking dialog: no title bar, the wheel layout, full width at the bottom, a cancel button. */
    static void initWheelWindow(final Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wheel);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cancel only dismisses and reports nothing to any listener.
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /** Shows the values on the wheel, not wrapping, with the first one chosen. */
    static void fill(NumberPicker wheel, String[] values) {
        // Blocks focus on the picker's text field so values cannot be typed in.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Old displayed values are cleared before the range changes so the picker never looks up
        // an old, shorter array with new bounds.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // Example: 3 values give range 0 to 2; no values give range 0 to 0 with one blank entry.
        wheel.setMaxValue(Math.max(values.length - 1, 0));
        wheel.setDisplayedValues(values.length > 0 ? values : new String[]{""});
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
    }
}
