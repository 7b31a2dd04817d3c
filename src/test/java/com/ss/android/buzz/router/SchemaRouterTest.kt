/*
 * Each test builds a fresh SchemaRouter, calls handle against the Robolectric application with its
 * last two arguments null, and then reads the shadow application's queue of started intents. The
 * first test checks the Boolean result, the started component and two extras. The second checks
 * that a null uri returns false and leaves the queue empty.
 */
package com.ss.android.buzz.router

import android.app.Application
import android.net.Uri
import com.ss.android.framework.page.LoadingDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A schema url opens the Activity of its route, with the url's query parameters as extras and
 * its activity_name passed on as extra_from; no url opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SchemaRouterTest {

    @Test
    fun urlOpensItsRouteWithTheQueryAsExtras() {
        val app = RuntimeEnvironment.getApplication()

        // The route "//buzz/view/loading" has no scheme. Of its two query parameters,
        // activity_name is expected to reappear under the key extra_from, while tip keeps its own
        // key.
        val handled = SchemaRouter().handle(app, Uri.parse("//buzz/view/loading?activity_name=push&tip=wait"), null, null)

        assertTrue(handled)
        // nextStartedActivity takes the oldest intent the application started off the queue, or
        // gives null when nothing was started.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(LoadingDialogActivity::class.java.name, started.component?.className)
        assertEquals("push", started.getStringExtra("extra_from"))
        assertEquals("wait", started.getStringExtra("tip"))
    }

    @Test
    fun noUrlOpensNothing() {
        val app = RuntimeEnvironment.getApplication()

        assertFalse(SchemaRouter().handle(app, null, null, null))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
