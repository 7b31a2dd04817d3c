/*
 * Sends schema URLs through the SchemaRouter singleton from the application context and reads the
 * next started activity from the application's shadow. The main link is checked against the
 * package's launch intent and the tab and channel extras. The empty URL must return false and
 * start nothing. The webview link wraps an encoded target URL that must come back unchanged as the
 * intent's data.
 */
package com.ss.android.application.app.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.application.app.core.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A schema URL opened from outside goes through the registered router to the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {

    @Test
    public void mainLinkOpensTheLauncherOnTheNamedTab() {
        Application app = RuntimeEnvironment.getApplication();
        // The start's StartupInitializer hands AppData the context once PageNewarkInitializer is registered.
        AppData.getInstance().initContext(app);

        // tab=video becomes the open_tab_name extra and channel_id=13 the open_category_name
        // extra, as the asserts below read them.
        assertTrue(SchemaRouter.getInstance().openSchema(app, "sslocal://main?tab=video&channel_id=13", null));

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // Compared with the launch intent's class, so the test does not name the launcher
        // activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(launcher.getComponent().getClassName(), started.getComponent().getClassName());
        assertEquals("video", started.getStringExtra("open_tab_name"));
        assertEquals("13", started.getStringExtra("open_category_name"));
        // Opened from outside an Activity, so in a new task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void emptyUrlOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();

        // An empty string is refused at once: false, and no activity is started.
        assertFalse(SchemaRouter.getInstance().openSchema(app, "", null));
        assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void webviewLinkOpensItsTargetUrlAsGiven() {
        Application app = RuntimeEnvironment.getApplication();
        // The '+' and the '%25' in this target would change under a second or form-style decode,
        // so getting the exact string back shows the url parameter is decoded once.
        String target = "https://h.example/s?q=a+b%25&hide_more_button=1";

        assertTrue(SchemaRouter.getInstance().openSchema(app, "sslocal://webview?url=" + Uri.encode(target), null));

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(target, started.getDataString());
        // hide_more_button=1 sits inside the target URL, yet the started intent is expected to
        // carry it as a true boolean extra.
        assertTrue(started.getBooleanExtra("hide_more_button", false));
    }
}
