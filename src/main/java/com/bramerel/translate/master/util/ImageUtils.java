/*
 * Names new JPEG files as IMG_ plus a time-stamped random name, and turns Base64 text into a
 * Bitmap.
 */
package com.bramerel.translate.master.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ImageUtils {
    //图片文件名称
    public static String newImageFileName() {
        return "IMG_" + FileUtils.defaultTimeName() + ".jpg";
    }

    //base64 解码成bitmap
    public static Bitmap decodeBase64Bitmap(String base64Image) {
        // Malformed Base64 throws IllegalArgumentException here; bytes that are not an image make
        // decodeByteArray return null.
        byte[] decode = Base64.decode(base64Image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }
}
