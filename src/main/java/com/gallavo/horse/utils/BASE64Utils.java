/*
 * Encodes bytes as single-line Base64 without line breaks; null gives an empty string.
 */
package com.gallavo.horse.utils;

import android.util.Base64;

public class BASE64Utils {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
