package com.ss.android.application.app.notify

import android.app.NotificationManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Job 73 (show a push notification), on the started program: a received message passes the filter
 * chain and is posted as a notification with its title and text; a message without text is
 * dropped by the chain.
 */
@RunWith(RobolectricTestRunner::class)
class MessageShowTest {

    private fun receive(id: Int, message: String): NotificationManager {
        val context = RuntimeEnvironment.getApplication()
        MessageHandler.processMessage(context, message, id, "{}", true)
        repeat(3) {
            ShadowLooper.idleMainLooper()
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
        }
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    @Test
    fun aReceivedMessageIsPostedAsANotification() {
        val manager = receive(
            7, """{"id":7001,"title":"Breaking","text":"Market opens higher","open_url":"sslocal://detail?groupid=1"}"""
        )

        val posted = shadowOf(manager).allNotifications
        assertEquals(1, posted.size)
        val extras = posted[0].extras
        assertEquals("Market opens higher", extras.getCharSequence("android.text").toString())
    }

    @Test
    fun aMessageWithoutTextIsDropped() {
        val manager = receive(8, """{"id":7002,"title":"Breaking","text":"","open_url":"sslocal://detail?groupid=2"}""")

        assertEquals(0, shadowOf(manager).allNotifications.size)
    }
}
