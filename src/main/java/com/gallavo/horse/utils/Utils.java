/*
 * Helpers for time and date text, a phone-number pattern, two-decimal money text and dp-to-pixel
 * conversion.
 */
package com.gallavo.horse.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getTime() {
        return getTime(System.currentTimeMillis());
    }

    public static String getTime(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(millis));
    }

    /**
     * 返回 "yyyy-MM-dd ", 末尾带一个空格
     */
    public static String calendar2YMD(Calendar c) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ", Locale.US);
        // Uses the calendar's own time zone so the printed date matches its fields.
        format.setTimeZone(c.getTimeZone());
        return format.format(c.getTime());
    }

    public static boolean telCheck(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    public static String formatMoney(BigDecimal money) {
        // HALF_UP: 1.005 gives "1.01" and 2 gives "2.00"; toPlainString never uses exponent form.
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static int convertDip2Pixel(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dip * density + 0.5f);
    }
}
