/*
 * Builds notification views from PushMessageModel objects parsed straight from JSON with Gson, on
 * a plain Application at SDK 30. NotificationViewFactory.createView picks the view class from the
 * message's fields, and the RemoteViews it exposes are inflated into a FrameLayout to read title
 * and text. The last test checks the JsonUtils service registered in ServiceManager, reading ids
 * out of deep links and parsing JSON.
 */
package com.ss.android.application.app.notify

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.push.service.JsonUtils
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.Gson
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.application.app.notify.style.classic.DefaultDualStyleAlt
import com.ss.android.application.app.notify.style.newv1.NewStyleV1Dual
import com.ss.android.application.app.notify.utils.NotifyHelper
import com.ss.android.application.app.notify.view.NotificationViewFactory
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Showing a push message: the message from the server picks its notification style, and the
 * views built for it show its title and text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [30])
class PushNotificationViewTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Every test starts with AppConstants.PACKAGE_NAME equal to the running package, set
        // before any view is built.
        AppConstants.PACKAGE_NAME = app.packageName
    }

    /**
     * Gson fills the model's fields directly, without the loadFromString path other tests use.
     */
    private fun message(json: String) = Gson().fromJson(json, PushMessageModel::class.java)

    private fun shown(view: android.widget.RemoteViews): View = view.apply(app, FrameLayout(app))

    @Test
    fun aNewStyleMessageShowsTitleAndTextWithoutImage() {
        // push_display_style_new 1 with no image field must give NewStyleV1Dual, with the image
        // container hidden and no large view.
        val model = message("""{"id":7,"title":"Goal","content":"Team A 2-1 Team B","push_display_style_new":1}""")

        val views = NotificationViewFactory.createView(app, model, null)

        assertTrue(views is NewStyleV1Dual)
        val small = shown(views.smallView!!)
        assertEquals("Goal", small.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Team A 2-1 Team B", small.findViewById<TextView>(R.id.description).text.toString())
        // GONE rather than INVISIBLE, so the container takes no space in the small view.
        assertEquals(View.GONE, small.findViewById<View>(R.id.imageContainer).visibility)
        // Without an image there is no expanded view.
        assertNull(views.largeView)
    }

    @Test
    fun aPlainMessageGetsTheDefaultStyleWithItsTextAsHtml() {
        val model = message("""{"id":8,"title":"News","content":"<b>Rain</b> today"}""")

        val views = NotificationViewFactory.createView(app, model, null)

        assertTrue(views is DefaultDualStyleAlt)
        val small = shown(views.smallView!!)
        // The content "<b>Rain</b> today" is rendered as HTML, so the tag is dropped and the view
        // reads "Rain today".
        assertEquals("Rain today", small.findViewById<TextView>(R.id.single_text).text.toString())
    }

    @Test
    fun theRegisteredPushHelperReadsIdsFromDeepLinks() {
        val helper = ServiceManager.getService(JsonUtils::class.java)
        assertTrue(helper is NotifyHelper)
        // getItemId reads item_id, not group_id, so 123 comes back rather than 1; a non-numeric
        // value such as "abc" yields 0.
        assertEquals(123L, helper.getItemId("sslocal://detail?group_id=1&item_id=123"))
        assertEquals(0L, helper.getItemId("sslocal://detail?item_id=abc"))
        // A topic_id of 0 comes back as an empty string, not "0", while 55 comes back as "55".
        assertEquals("", helper.getTopicId("sslocal://topic?topic_id=0"))
        assertEquals("55", helper.getTopicId("sslocal://topic?topic_id=55"))
        // Malformed JSON yields an empty object of length 0 instead of an exception.
        assertEquals(0, helper.parseJson("{broken").length())
    }
}
