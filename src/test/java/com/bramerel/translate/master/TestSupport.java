package com.bramerel.translate.master;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Shared by the tests: the stand-in server, and a wait that runs the main looper while background
 * requests answer.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        StandInServer.start();
    }

    /**
     * Advances the main looper in 50 ms steps (so delayed posts run too) until the condition
     * holds, failing after 20 s of real time.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
