/*
 * Encodes a string as a QR code with ZXing, using UTF-8 for the characters, and draws each set
 * module of the resulting BitMatrix as an opaque black pixel and each unset one as opaque white.
 * The result is an ARGB_8888 bitmap, or null when the content is empty or the encoder rejects it.
 */
package com.gallavo.horse.zxing.decoding;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class Utils {

    /**
     * 生成白底黑色的二维码图片, 内容为空或编码失败时返回 null
     */
    public static Bitmap createQRImage(String content, int size) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The dimensions are read back from the matrix rather than taken from size, because
            // the pixel array and the bitmap must match what the encoder produced.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row at index y * width + x; with width 200, the
                    // module at x 3, y 1 lands at index 203.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride equal to width tells setPixels that each row follows the previous one
            // directly in the array.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
