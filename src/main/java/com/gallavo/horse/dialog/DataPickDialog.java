/*
 * Shows year, month and day wheels fed by setData with year strings and, per year index, month
 * strings; the day count comes from Calendar for the chosen year and month. The month wheel shows
 * monthsPerYear at monthsYearIndex, which changes only in fillMonths, and fillYears always runs
 * years, then months for index 0, then days. The listener gets the year index, the index in the
 * shown month list and a zero-based day.
 */
package com.gallavo.horse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gallavo.horse.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A bottom dialog picking a date from given years, the months of each year, and the days of the
 * chosen month.
 */
public class DataPickDialog extends Dialog {

    public interface DatePickWheelSelectListener {
        void selected(int yearIndex, int monthIndex, int dayPosition);
    }

    private final TextView tvTitle;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private ArrayList<String> years = new ArrayList<>();
    private ArrayList<ArrayList<String>> monthsPerYear = new ArrayList<>();
    /** Index of the year whose months the month wheel shows. */
    private int monthsYearIndex;
    /**
     * When false, the default, the month wheel keeps the months of year index 0 even after the
     * year wheel turns.
     */
    private boolean needRefreshRightItem;

    public DataPickDialog(Context context, final DatePickWheelSelectListener listener) {
        super(context);
        SingleWheelDialog.initWheelWindow(this);
        tvTitle = (TextView) findViewById(R.id.dialog_title);
        yearWheel = (NumberPicker) findViewById(R.id.dialog_wheel1);
        monthWheel = (NumberPicker) findViewById(R.id.dialog_wheel2);
        dayWheel = (NumberPicker) findViewById(R.id.dialog_wheel3);
        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (needRefreshRightItem) {
                    fillMonths(newVal);
                }
                fillDays();
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDays();
            }
        });
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported when either list is empty, yet the dialog still closes.
                if (!years.isEmpty() && !months().isEmpty()) {
                    listener.selected(yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
                }
                dismiss();
            }
        });
        // With the initial empty lists this shows a blank year and month and 31 days.
        fillYears();
    }

    public void setData(String title, ArrayList<String> years, ArrayList<ArrayList<String>> monthsPerYear) {
        tvTitle.setText(title);
        // The caller's lists are kept, not copied; later changes to them show only at the next
        // refill.
        this.years = years;
        this.monthsPerYear = monthsPerYear;
        fillYears();
    }

    public void setNeedRefreshRightItem(boolean needRefreshRightItem) {
        this.needRefreshRightItem = needRefreshRightItem;
    }

    private void fillYears() {
        SingleWheelDialog.fill(yearWheel, withSuffix(years, "年"));
        fillMonths(0);
        fillDays();
    }

    private void fillMonths(int yearIndex) {
        monthsYearIndex = yearIndex;
        SingleWheelDialog.fill(monthWheel, withSuffix(months(), "月"));
    }

    private void fillDays() {
        int days = 31;
        if (!years.isEmpty() && !months().isEmpty()) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                // Month strings are one-based numbers; example: year "2024" and month "2" set the
                // 1st of February 2024, whose maximum day is 29. Text that does not parse keeps
                // 31.
                calendar.set(Integer.parseInt(years.get(yearWheel.getValue())),
                        Integer.parseInt(months().get(monthWheel.getValue())) - 1, 1);
                days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            } catch (NumberFormatException e) {
                days = 31;
            }
        }
        // The old day index is read before fill resets it, then clamped: the 31st (index 30)
        // moving to a 30-day month lands on index 29, the 30th.
        int day = dayWheel.getValue();
        String[] values = new String[days];
        for (int i = 0; i < days; i++) {
            values[i] = (i + 1) + "日";
        }
        SingleWheelDialog.fill(dayWheel, values);
        dayWheel.setValue(Math.min(day, days - 1));
    }

    private ArrayList<String> months() {
        // An index past the end gives a fresh empty list rather than an exception.
        return monthsYearIndex < monthsPerYear.size() ? monthsPerYear.get(monthsYearIndex) : new ArrayList<String>();
    }

    private static String[] withSuffix(ArrayList<String> values, String suffix) {
        String[] result = new String[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i) + suffix;
        }
        return result;
    }
}
