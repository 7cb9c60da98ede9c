/*
 * Reads images, videos and audio from the device's shared media store on a new background thread
 * per call, newest modified first, keeping only rows whose file exists and reports a positive
 * size, plus, for video and audio, a duration of at least one second. Each kept row becomes a
 * MediaModel tagged with flag 0 for images, 2 for videos and 1 for audio, and the whole list is
 * handed to the callback on the activity's UI thread. scanMediaFile asks the media scanner to
 * index a single path, and formatDuration renders milliseconds as minutes and seconds.
 */
package com.bramerel.translate.master.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bramerel.translate.master.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaLoader {
    /**
     * Both the selection placeholders and the values bound to them come from this array, so adding
     * a type here adds one more "or" clause automatically.
     */
    private static final String[] IMAGE_MIME_TYPES = new String[]{"image/jpeg", "image/png", "image/jpg", "image/bmp", "image/webp"};

    /**
     * Builds one mime_type=? clause per entry joined by " or "; the five image types give five
     * clauses and five placeholders, matching the five bound values. An empty array still yields
     * one placeholder.
     */
    private static String buildMimeSelection(String[] mimeTypes) {
        StringBuilder selection = new StringBuilder();
        selection.append(MediaStore.Images.Media.MIME_TYPE);
        for (int i = 0; i < mimeTypes.length - 1; i++) {
            selection.append("=? or ").append(MediaStore.Images.Media.MIME_TYPE);
        }
        selection.append("=?");
        return selection.toString();
    }

    /**
     * Receives the filtered list on the UI thread; it is not called at all when the query returns
     * a null cursor.
     */
    public interface MediaCallback {
        void onMediaLoaded(ArrayList<MediaModel> mediaInfos);
    }

    //获取图片
    public static void loadImages(Activity activity, MediaCallback callback) {
        // A null activity or callback makes the call a silent no-op.
        if (activity == null || callback == null) return;
        new Thread(() -> {
            ArrayList<MediaModel> models = new ArrayList<>();
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
            ContentResolver contentResolver = activity.getContentResolver();
            Cursor cursor = contentResolver.query(imageUri, projection, buildMimeSelection(IMAGE_MIME_TYPES), IMAGE_MIME_TYPES, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    // Rows whose file is gone, or whose size reads as 0 because the stream could
                    // not be opened, are skipped.
                    if (!file.exists()) continue;
                    long size = FileUtils.getFileSize(file);
                    if (size <= 0) continue;

                    MediaModel media = new MediaModel();
                    media.setPath(path);
                    media.setName(file.getName());
                    media.setSizeV(size);
                    media.setSize(FileUtils.formatSize(size));
                    media.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
                    media.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                    media.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
                    media.setFlag(0);
                    models.add(media);
                }
                cursor.close();
                activity.runOnUiThread(() -> callback.onMediaLoaded(models));
            }
        }).start();
    }

    //获取视频
    public static void loadVideos(Activity activity, MediaCallback callback) {
        if (activity == null || callback == null) return;
        new Thread(() -> {
            ArrayList<MediaModel> models = new ArrayList<>();
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
            ContentResolver contentResolver = activity.getContentResolver();
            Cursor cursor = contentResolver.query(videoUri, projection, "", new String[]{}, MediaStore.Video.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Images.Media.DATA resolves to the same _data column shared by all media
                    // tables, so it also reads video and audio rows.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    if (!file.exists()) continue;
                    long size = FileUtils.getFileSize(file);
                    if (size <= 0) continue;

                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    // Rows without a positive duration are dropped, and so are those under one
                    // second: formatDuration(999) computes 999 / 1000 = 0 seconds, giving "00:00".
                    if (duration <= 0) continue;

                    String durationStr = formatDuration(duration);
                    if (durationStr.equals("00:00")) continue;

                    MediaModel media = new MediaModel();
                    media.setPath(path);
                    media.setName(file.getName());
                    media.setSizeV(size);
                    media.setSize(FileUtils.formatSize(size));

                    media.setDuration(duration, durationStr);
                    media.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                    media.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                    media.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                    media.setFlag(2);
                    models.add(media);
                }
                cursor.close();
                activity.runOnUiThread(() -> callback.onMediaLoaded(models));
            }
        }).start();
    }

    //获取音频
    public static void loadAudios(Activity activity, MediaCallback callback) {
        if (activity == null || callback == null) return;
        new Thread(() -> {
            ArrayList<MediaModel> models = new ArrayList<>();
            Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // No width or height is projected for audio, so those fields stay unset on audio
            // models.
            String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE};
            ContentResolver contentResolver = activity.getContentResolver();
            Cursor cursor = contentResolver.query(audioUri, projection, "", new String[]{}, MediaStore.Audio.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    if (!file.exists()) continue;
                    long size = FileUtils.getFileSize(file);
                    if (size <= 0) continue;

                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    if (duration <= 0) continue;

                    String durationStr = formatDuration(duration);
                    if (durationStr.equals("00:00")) continue;

                    MediaModel media = new MediaModel();
                    media.setPath(path);
                    media.setName(file.getName());
                    media.setSizeV(size);
                    media.setSize(FileUtils.formatSize(size));

                    media.setDuration(duration, durationStr);
                    media.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
                    media.setFlag(1);
                    models.add(media);
                }
                cursor.close();
                activity.runOnUiThread(() -> callback.onMediaLoaded(models));
            }
        }).start();
    }

    public static void scanMediaFile(Context context, String file) {
        // A null or empty path is ignored; otherwise the scanner indexes the file and, on
        // completion, the resulting URI is broadcast as ACTION_MEDIA_SCANNER_SCAN_FILE.
        if (TextUtils.isEmpty(file)) return;
        MediaScannerConnection.scanFile(context, new String[]{file}, null, (path, uri) -> {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            context.sendBroadcast(intent);
        });
    }

    //时间格式化
    public static String formatDuration(long duration) {
        // Integer division drops leftover milliseconds, and minutes are not wrapped into hours:
        // 125000 ms gives 125 s, "02:05", and 3725000 ms gives "62:05".
        long time = duration / 1000;
        long minute = time / 60;
        long second = time % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }
}
