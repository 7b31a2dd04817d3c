/*
 * Hands an install-referrer broadcast straight to `InstallBroadcastReceiver`. It then checks that
 * AppData kept the whole referrer string and that an activity was started, carrying the tab from
 * the af_dp link.
 */
package com.ss.android.application.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The install referrer of the first launch is kept and its deferred deep link (af_dp) is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallBroadcastReceiverTest {

    @Test
    public void referrerIsKeptAndItsDeepLinkOpened() {
        Application app = RuntimeEnvironment.getApplication();
        // The start's StartupInitializer hands AppData the context once PageNewarkInitializer is registered.
        AppData.getInstance().initContext(app);
        String referrer = "af_dp=sslocal%3A%2F%2Fmain%3Ftab%3Dvideo&af_sub1=ad";
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);

        new InstallBroadcastReceiver().onReceive(app, broadcast);

        assertEquals(referrer, AppData.getInstance().getUgReferrer());
        // Robolectric records started activities on the application, so the next one is the screen
        // the receiver opened.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("the deferred link opens a screen", started);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The link opens the app's own launcher activity; the two are compared by class name.
        assertEquals(launcher.getComponent().getClassName(), started.getComponent().getClassName());
        assertEquals("video", started.getStringExtra("open_tab_name"));
    }
}
