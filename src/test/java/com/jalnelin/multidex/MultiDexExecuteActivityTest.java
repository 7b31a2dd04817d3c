/*
 * Drives MultiDexExecuteActivity under Robolectric with an intent whose Messenger wraps a
 * main-looper Handler, so each message the screen sends is stored in reports as its what code. The
 * install test polls in real time, because the install runs off the main thread, and idles the
 * main looper between sleeps so a posted report is delivered. The back test needs no waiting. Both
 * tests end by checking that the screen is finishing.
 */
package com.jalnelin.multidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The secondary-dex screen as MultiDexInstaller starts it: it installs the dex files off the main
 * thread and reports the end through the Messenger of its intent, then closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiDexExecuteActivityTest {

    /**
     * Written only on the main looper, so it is read only after that looper has been idled; each
     * entry is one message's what.
     */
    private final List<Integer> reports = new ArrayList<>();

    private Intent launch() {
        // Bound to the main looper, so a report sent from the install's worker thread is queued
        // there and not handled at once.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reports.add(msg.what);
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiDexExecuteActivity.class);
        // The reply channel travels as an intent extra; without it the screen would have nothing
        // to report through.
        intent.putExtra("DEX_MESSENGER", new Messenger(handler));
        return intent;
    }

    @Test
    public void installsTheDexFilesAndReportsSuccess() throws Exception {
        ActivityController<MultiDexExecuteActivity> controller =
                Robolectric.buildActivity(MultiDexExecuteActivity.class, launch()).setup();

        // This is a ten-second real-time cap, since the background install is not stepped by
        // Robolectric's looper. If it runs out, reports stays empty and the equality check below
        // fails.
        long deadline = System.currentTimeMillis() + 10_000;
        while (reports.isEmpty() && System.currentTimeMillis() < deadline) {
            // Sleep, then idle, so a message the worker has just posted gets handled before the
            // loop condition is read again.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // This needs exactly one report, with code 1; none, a second report or a different code
        // fails here.
        assertEquals("the install reports success once", List.of(1), reports);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void backReportsFailureAndCloses() {
        // Only create() runs, so the back press arrives before the screen is started or resumed.
        ActivityController<MultiDexExecuteActivity> controller =
                Robolectric.buildActivity(MultiDexExecuteActivity.class, launch()).create();

        controller.get().onBackPressed();
        // The failure report is posted to the main-looper handler, so it is in reports only after
        // this idle.
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(0), reports);
        assertTrue(controller.get().isFinishing());
    }
}
