/*
 * Static helpers that the Robolectric tests share. startHost prepares the app data folder, the ad
 * SDK and StandInServer before a screen is built. await pumps the main looper and also yields real
 * time, so work on other threads can answer. dialogText, showing and findText walk a view tree
 * depth first to read or find texts.
 */
package com.bramerel.translate.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerel.translate.master.ads.AdSdkInitializer;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Shared by the tests: the stand-in server and host, a wait that runs the main looper while background
 * requests answer, and the texts of dialogs and views.
 */
public final class TestSupport {
    /**
     * Only static helpers exist, so the class is never instantiated.
     */
    private TestSupport() {
    }

    /**
     * Brings up the server alone, without creating the data folder or starting the ad SDK.
     */
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * The host as LauncherActivity leaves it before the main screen: the app's data folder (the oral
     * tab opens en.db there), the ad SDK started; and the stand-in server, whose address it returns.
     */
    public static String startHost() {
        // OralTest deletes en.db inside this folder, and the tab copies the database there again.
        new File("/data/data/com.bramerel.translate.master").mkdirs();
        AdSdkInitializer.init(null);
        return StandInServer.start();
    }

    /**
     * Advances the main looper in 50 ms steps (so delayed posts run too) until the condition
     * holds, failing after 20 s of real time.
     */
    public static void await(BooleanSupplier condition) {
        // The deadline is measured in wall-clock time, not looper time. Each pass idles 50 ms of
        // looper time and sleeps 10 ms so that background threads can run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Runs everything posted on the main thread that falls due within the next 50 ms,
            // including delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt while sleeping becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the latest dialog, one per line, while it shows; else "". */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // trim drops the trailing newline. A dialog with the texts "A" and "B" gives "A\nB", and a
        // dismissed or absent dialog gives "".
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()).trim() : "";
    }

    /** Whether any dialog shown so far still shows just this text. */
    public static boolean showing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs are skipped, and the joined text must match exactly, so a dialog
            // showing extra text does not count.
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).trim().equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static String texts(View view) {
        // Pre-order traversal: each TextView's text, buttons included, is followed by a newline,
        // and then the children of a ViewGroup are visited in index order.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The first view under root whose text is the given one, or null. */
    public static View findText(View root, String text) {
        // contentEquals compares characters with any CharSequence, so styled text still matches.
        // The first match in pre-order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
