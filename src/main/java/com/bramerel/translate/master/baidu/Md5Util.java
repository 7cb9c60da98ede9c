/*
 * Computes MD5 digests of files, streams and UTF-8 strings as 32-character lowercase hex. Every
 * entry point catches its own exceptions, prints them and returns null instead of throwing, so
 * callers must expect null.
 */
package com.bramerel.translate.master.baidu;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Util {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String toHex(byte[] buf) {
        char[] str = new char[buf.length * 2];
        int k = 0;
        for (byte b : buf) {
            // Each byte becomes two chars, high nibble first; the & 0xf masks the sign extension
            // from >>>, so byte -1 gives "ff" and 10 gives "0a".
            str[k++] = HEX_DIGITS[(b >>> 4) & 0xf];
            str[k++] = HEX_DIGITS[b & 0xf];
        }
        return new String(str);

    }

    public static String md5File(File file) {
        try {
            // Missing paths and directories both fail this check and return null after a message
            // on standard error.
            if (!file.isFile()) {
                System.err.println("文件" + file.getAbsolutePath()
                        + "不存在或者不是文件");
                return null;
            }
            InputStream in = new FileInputStream(file);
            String result = md5Stream(in);
            in.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5Stream(InputStream in) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            byte[] data = new byte[1024];
            int len = 0;

            // Reads in 1024-byte chunks and feeds only the len bytes actually read, so a short
            // final chunk adds no stale data.
            while ((len = in.read(data)) != -1) {
                messagedigest.update(data, 0, len);
            }
            in.close();
            return toHex(messagedigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5String(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(str.getBytes(StandardCharsets.UTF_8));

            return toHex(messagedigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
