/*
 * Helpers for file names and sizes: formatSize turns a byte count into a two-decimal string with a
 * B, KB, MB or GB suffix, getFileSize reads a size through a stream, createDirectory makes a
 * path's directories, and formatTimeName builds a time stamp plus a five-digit random suffix for
 * unique names.
 */
package com.bramerel.translate.master.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    //文件大小
    public static String formatSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero returns early because the "#.00" pattern would render it as ".00B"; example: 1536
        // gives 1536 / 1024 = 1.5, formatted as "1.50KB".
        if (fileSize == 0) return "0B";
        String fileSizeString;
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    //创建文件目录
    public static boolean createDirectory(String path) {
        File dirFile = new File(path);
        // Returns true only when mkdirs created something; a directory that already exists yields
        // false, so false does not mean the directory is missing.
        if (!dirFile.exists()) {
            return dirFile.mkdirs();
        } else if (dirFile.isFile()) {
            return dirFile.mkdirs();
        }
        return false;
    }

    //获取文件大小
    public static long getFileSize(File file) {
        long size = 0;
        try {
            // A missing file or any exception while opening yields 0, which the media loaders
            // treat as a file to skip.
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    size = fis.available();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    //默认文件名称
    public static String defaultTimeName() {
        return formatTimeName("yyyyMMdd_HHmmss");
    }

    //格式化时间+随机数
    public static String formatTimeName(String format) {
        if (TextUtils.isEmpty(format)) format = "yyyyMMdd";
        String timeName = new SimpleDateFormat(format, Locale.CHINA).format(Calendar.getInstance().getTime());
        // Example: a nextDouble() of 0.5 gives 45000 + 10000 = 55000.
        int randomNumber = (int) (new Random().nextDouble() * 90000) + 10000;//[10000,99999]
        return timeName + "_" + randomNumber;
    }
}
