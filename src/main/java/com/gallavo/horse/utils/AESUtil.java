/*
 * Encrypts text with AES in ECB mode with PKCS5 padding and returns it as uppercase hex.
 */
package com.gallavo.horse.utils;

import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * AES/ECB/PKCS5Padding, 密钥取 UTF-8 字节补零或截断到 16 位, 结果为大写十六进制
     */
    public static String encrypt(String text, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        // Output grows in whole 16-byte blocks: 16 bytes of text pad to 32 bytes, which print as
        // 64 hex digits.
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : encrypted) {
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
