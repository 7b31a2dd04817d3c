/*
 * Creates MutiDexJobDispatchService through Robolectric and waits in real time for it to stop
 * itself. Between 20 ms sleeps it idles the main looper, so that work posted back after the
 * install can run. It sets the build's version code first and then reads the same value back from
 * the "app_setting" preferences.
 */
package com.jalnelin.multidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The background form of the secondary-dex install: once the install returns, the service records
 * the build it installed for and stops itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MutiDexJobDispatchServiceTest {

    @Test
    public void installsThenRecordsTheBuildAndStops() throws Exception {
        // A nonzero code is used, so the default of 0 in the read below cannot make the check pass
        // by chance.
        AppConstants.APP_VERSION_CODE = 731;
        MutiDexJobDispatchService service = Robolectric.buildService(MutiDexJobDispatchService.class).create().get();

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", 0);
        // This is a ten-second cap; if the service never stops itself, the loop ends and the first
        // assertion fails.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(731, prefs.getInt("multidex_load_last_version_code", 0));
    }
}
