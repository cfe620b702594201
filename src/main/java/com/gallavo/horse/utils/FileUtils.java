/*
 * Reads a whole regular file into memory and deletes files, reporting failure as null or false
 * instead of throwing.
 */
package com.gallavo.horse.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * 读取整个文件, 无法读取时返回 null
     */
    public static byte[] fileToByteArray(File file) {
        // Missing files and directories return null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                // Close errors are ignored; by then the bytes have been read or the read has
                // failed.
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean deleteFile(File file) {
        // False for null, a missing file or a failed delete.
        return file != null && file.exists() && file.delete();
    }
}
