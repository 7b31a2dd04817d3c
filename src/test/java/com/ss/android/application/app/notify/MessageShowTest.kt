package com.ss.android.application.app.notify

import android.app.NotificationManager
import android.content.Context
import com.ss.android.application.app.notify.filter.FilterChain
import com.ss.android.application.app.notify.model.PushMessageModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Showing a push notification, on the started program: the filter chain lets a new message
 * with text through, drops the same message the second time and drops a message without text; a
 * received message without text posts no notification.
 */
@RunWith(RobolectricTestRunner::class)
class MessageShowTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun model(json: String) = PushMessageModel().apply { loadFromString(json) }

    @Test
    fun theChainPassesANewMessageOnceAndDropsOneWithoutText() {
        val chain = FilterChain.getInstance()

        assertFalse(chain.intercept(context, model("""{"id":7001,"title":"Breaking","content":"Market opens higher"}""")))
        assertTrue(chain.intercept(context, model("""{"id":7001,"title":"Breaking","content":"Market opens higher"}""")))
        assertTrue(chain.intercept(context, model("""{"id":7003,"title":"Breaking","content":""}""")))
    }

    @Test
    fun aReceivedMessageWithoutTextPostsNothing() {
        MessageHandler.processMessage(context, """{"id":7002,"title":"Breaking","content":""}""", 8, "{}", true)
        ShadowLooper.idleMainLooper()

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }
}
