package com.ss.android.application.app.splash;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The splash screen asks the splash-ad manager for its ad view; the ad SDK stand-in fills no ad, so the
 * splash closes at once instead of covering the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    @Test
    public void closesAtOnceWhenNoAdIsDue() {
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();

        assertTrue(activity.isFinishing());
    }
}
