/*
 * Seeds the crash_guard preferences as if the two runs before this one had crashed. It then
 * installs `CrashGuard` over a recording default handler and raises a crash through the default
 * handler. It checks the crash count, the stack trace given to the crash handler, the exception
 * passed on, and the count written back. The JVM's original default handler is restored in
 * finally, so other tests do not inherit the replacement.
 */
package com.ss.android.application.app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The start protector's crash guard: crashes of runs in a row are counted, the handler gets the
 * stack trace, and the crash still reaches the handler installed before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashGuardTest {

    @Test
    public void countsCrashedRunsInARowAndPassesTheCrashOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Two runs before this one crashed.
        app.getSharedPreferences("crash_guard", Context.MODE_PRIVATE).edit()
                .putBoolean("last_run_crashed", true).putInt("continue_count", 2).commit();
        final List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // This recording handler is the default when `CrashGuard` is installed, so it is the
        // previous handler the crash must still reach.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            final List<String> traces = new ArrayList<>();
            CrashGuard guard = CrashGuard.getInstance()
                    .setCrashHandler((throwable, stacktrace) -> traces.add(stacktrace));
            // `install` picks up the stored count, 2, so the preferences have to be written before
            // this call.
            guard.install(app);
            assertEquals(2, guard.getContinueCount());

            IllegalStateException crash = new IllegalStateException("boom");
            // After `install`, the default handler is the guard's, so this call runs through it as
            // a real uncaught crash would.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            // The 2 seeded crashes plus this one make 3.
            assertEquals(3, guard.getContinueCount());
            assertTrue(traces.get(0).contains("IllegalStateException: boom"));
            assertSame(crash, passedOn.get(0));
            // The new count is also committed to the same preferences file.
            assertEquals(3, app.getSharedPreferences("crash_guard", Context.MODE_PRIVATE)
                    .getInt("continue_count", 0));
        } finally {
            // Puts back the handler that was in place before the test, whether or not the asserts
            // passed.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
