/*
 * Runs the app once under Robolectric on a 360×640 dp xhdpi screen and saves what is visible as an
 * image. start brings up StandInServer, shows StartActivity and idles the looper. It then draws
 * the activity's decor view, plus a centred dialog if one is showing, into a bitmap written to
 * target/start.png, and prints the server address, the activity and dialog class names and the
 * file path.
 */
package com.bramerel.translate.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.bramerel.translate.master.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): Robolectric hosts the app. It starts the stand-in server, launches
 * StartActivity, saves the screen to target/start.png and prints the activity on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // StandInServer.start returns the address it serves on, and that address is printed.
        System.out.println("stand-in server: " + standin.server.StandInServer.start());
        // visible() attaches the window so the decor view gets a real size; a zero width would
        // make createBitmap throw.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        // Idling runs any work StartActivity posted, such as opening a dialog, before the capture.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's pixel size: 360×640 dp at xhdpi's 2× scale.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A white fill first means any area the views leave transparent comes out white in the
        // PNG.
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // A dialog is a window of its own: draw it centred over the activity.
            View decor = dialog.getWindow().getDecorView();
            canvas.save();
            // Offsets are half the size difference. For example, a 600 px wide dialog over a 720
            // px wide root is shifted 60 px right.
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/start.png");
        // Relative to the working directory; the target folder is created if it is missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("on screen: " + activity.getClass().getName()
                + (dialog != null && dialog.isShowing() ? " with " + dialog.getClass().getName() : ""));
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
