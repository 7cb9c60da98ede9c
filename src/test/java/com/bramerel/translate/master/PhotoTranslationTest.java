/*
 * Covers the picture-translation screens with native graphics, so text drawn into a bitmap and
 * compressed to PNG yields real pixels. picture writes a text image to a temp file, and mediaStore
 * registers MediaStoreProvider under the media authority with rows pointing at such files. The
 * tests start TranslatePictureActivity, PhotographActivity and PickerMediaActivity from intents.
 * Results are handed over by hand: the picker's result code and intent are fed back to the camera
 * screen through receiveResult. Background work is driven with TestSupport.await, and the tips are
 * read with dialogText.
 */
package com.bramerel.translate.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.translate.master.activity.PhotographActivity;
import com.bramerel.translate.master.activity.PickerMediaActivity;
import com.bramerel.translate.master.activity.TranslatePictureActivity;
import com.bramerel.translate.master.entity.PickerMediaParameter;
import com.bramerel.translate.master.util.FileUtils;
import com.bramerel.translate.master.view.PickerMediaContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTranslationTest {

    @Before
    public void setUp() {
        TestSupport.startHost();
        // Granting storage access up front lets the screens read the image files without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @Test
    public void pictureWithEnglishTextGivesItsTranslationToCopy() throws IOException {
        // These three extras are what the picture screen needs; the next test shows it finishing
        // when they are absent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslatePictureActivity.class)
                .putExtra("picturePath", picture("hello world").getPath())
                .putExtra("languageFrom", "en").putExtra("languageTo", "zh");
        TranslatePictureActivity activity = Robolectric.buildActivity(TranslatePictureActivity.class, intent).setup().get();
        View copy = activity.findViewById(R.id.top_bar_right_image);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy click is repeated on every poll until a primary clip exists, so the wait spans
        // both text recognition and the translation answer.
        TestSupport.await(() -> {
            copy.performClick();
            return clipboard.hasPrimaryClip();
        });
        assertEquals("你好世界", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void missingParametersCloseThePictureScreen() {
        TranslatePictureActivity activity = Robolectric.buildActivity(TranslatePictureActivity.class).setup().get();
        // With no extras, the screen shows its parameter-error toast and is already finishing once
        // setup returns.
        assertEquals("翻译参数错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedImageGoesFromCameraScreenToPictureScreen() throws IOException {
        String path = picture("hello").getPath();
        // The provider row must exist before the camera screen opens, so that the album picker has
        // an image to list.
        mediaStore(path);
        PhotographActivity camera = Robolectric.buildActivity(PhotographActivity.class).setup().get();
        camera.findViewById(R.id.qib_album).performClick();
        // The album button starts the picker for a result. The captured intent is reused to build
        // the picker, so the picker receives whatever parameters the camera sent.
        ShadowActivity.IntentForResult launch = shadowOf(camera).getNextStartedActivityForResult();

        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, launch.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_picker_media);
        // The picker loads the media store asynchronously, so the test waits until row 0 has a
        // bound holder.
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.top_bar_right_text).performClick();
        // The picker's result is delivered back to the camera as the system would. The camera then
        // starts the picture screen with the picked path and finishes.
        shadowOf(camera).receiveResult(launch.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(TranslatePictureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("picturePath"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void pickerKeepsToItsMinimumAndMaximum() throws IOException {
        mediaStore(picture("a").getPath(), picture("b").getPath(), picture("c").getPath());
        // The picker is limited to exactly two images while three are on offer.
        Intent intent = new PickerMediaContract().createIntent(RuntimeEnvironment.getApplication(),
                new PickerMediaParameter().min(2).max(2));
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_picker_media);
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Confirming with only one image selected shows the minimum tip, and the picker stays
        // open.
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("最少2张图片", TestSupport.dialogText());
        assertFalse(picker.isFinishing());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The third selection is refused with the maximum tip, so only rows 0 and 1 stay selected
        // and the result holds 2 items.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("最多2张图片", TestSupport.dialogText());
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals(2, new PickerMediaContract().parseResult(shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent()).getResultData().size());

        // the loader reads each row's size, which leaves no descriptor open on the file
        File sized = picture("d");
        FileUtils.getFileSize(sized);
        // /proc/self/fd holds one link per descriptor open in this JVM process. getCanonicalPath
        // resolves each link to its target, so a match would mean the size read left the file
        // open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(sized.getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void cameraScreenWithoutCameraFailsTheShot() {
        PhotographActivity activity = Robolectric.buildActivity(PhotographActivity.class).setup().get();
        // A tap at (50, 50) on the focus view when no camera device exists must not break the
        // screen.
        activity.findViewById(R.id.camera_focus_view).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 50, 50, 0));
        activity.findViewById(R.id.qib_flash).performClick();
        // Without a camera the flash toggle does not switch on.
        assertFalse(activity.findViewById(R.id.qib_flash).isSelected());
        activity.findViewById(R.id.qib_take_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shot fails only once the main looper has run, which is when the error tip appears.
        assertEquals("拍摄异常！", TestSupport.dialogText());
        activity.findViewById(R.id.qib_close).performClick();
        assertTrue(activity.isFinishing());
    }

    // The device's media store: rows inserted through the resolver, read back in the projection's columns.
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order. Each mediaStore call registers a new instance, so each
         * call's list starts empty.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI, selection, arguments and sort order are ignored: every row comes back in
            // insertion order with its columns in projection order. A column that a row lacks
            // reads as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the row's 1-based position, so the first insert returns the URI ending in
            // /1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void mediaStore(String... paths) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (String path : paths) {
            ContentValues row = new ContentValues();
            // Each row holds only the file path in DATA and a PNG MIME type, since those are the
            // only columns query can return values for.
            row.put(MediaStore.Images.Media.DATA, path);
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    private static File picture(String text) throws IOException {
        // The image is a 900×200 white canvas with black 90 px text drawn from x 30 on a baseline
        // at y 130.
        Bitmap bitmap = Bitmap.createBitmap(900, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(90);
        canvas.drawText(text, 30, 130, paint);
        // The temp file is created in java.io.tmpdir and is not deleted afterwards.
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
