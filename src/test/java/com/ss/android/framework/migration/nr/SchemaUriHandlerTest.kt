package com.ss.android.framework.migration.nr

import com.ss.android.application.app.schema.SchemaRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Vendor left-page links, on the started program: the app's schema router hands the
 * feed hosts to the registered UriHandler; a news link with a numeric tag id opens the main
 * page on that channel, and a news link naming neither an article nor a tag opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class SchemaUriHandlerTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aNewsLinkWithANumericTagOpensThatChannel() {
        assertTrue(SchemaRouter.getInstance().openSchema(context, "sslocal://news?tagid=123", null))

        val started = shadowOf(context).nextStartedActivity
        assertEquals("123", started.getStringExtra("open_category_name"))
        assertEquals("general", started.getStringExtra("open_tab_name"))
    }

    @Test
    fun aNewsLinkWithoutArticleOrTagOpensNothing() {
        assertFalse(SchemaRouter.getInstance().openSchema(context, "sslocal://news?tagname=derby", null))
        assertNull(shadowOf(context).nextStartedActivity)
    }
}
