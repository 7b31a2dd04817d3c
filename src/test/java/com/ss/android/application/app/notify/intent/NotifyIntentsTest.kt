package com.ss.android.application.app.notify.intent

import android.content.Intent
import com.ss.android.application.app.notify.model.PushMessageModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Opening content by tapping a notification, on the started program: the tap intent of a
 * message with an app link opens that link in the program's deep-link screen, marked as coming
 * from a notification; a message without a link opens the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class NotifyIntentsTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun model(json: String) = PushMessageModel().apply { loadFromString(json) }

    @Test
    fun aMessageLinkOpensInTheDeepLinkScreen() {
        val intent = NotifyIntents.getLaunchIntent(context, model("""{"id":7101,"title":"Derby","content":"Kick-off","open_url":"sslocal://detail?group_id=5"}"""))!!

        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("5", intent.data!!.getQueryParameter("group_id"))
        assertTrue(intent.getBooleanExtra("from_notification", false))
        assertEquals(1, intent.getIntExtra("msg_from", 0))
        val target = context.packageManager.resolveActivity(intent, 0)
        assertNotNull(target)
        assertEquals("com.ss.android.application.app.schema.AdsAppActivity", target!!.activityInfo.name)
    }

    @Test
    fun aMessageWithoutLinkOpensTheMainScreen() {
        val intent = NotifyIntents.getLaunchIntent(context, model("""{"id":7102,"title":"Derby","content":"Kick-off"}"""))!!

        val main = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(main.component, intent.component)
        assertTrue(intent.getBooleanExtra("from_notification", false))
    }
}
