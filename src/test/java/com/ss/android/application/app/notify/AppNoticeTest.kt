package com.ss.android.application.app.notify

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.bytedance.i18n.business.framework.push.service.AppNotice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * App notice broadcasts, on the started program: a notice broadcast to AppNoticeReceiver
 * is posted as a notification whose tap goes to AppNoticeReceiver with the notice's action URL, and
 * the receiver opens that URL; a notice without content is not decoded.
 */
@RunWith(RobolectricTestRunner::class)
class AppNoticeTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun noticeIntent(content: String?) = Intent().apply {
        putExtra("rule_id", 31L)
        putExtra("action_url", "sslocal://main")
        putExtra("title", "Notice")
        if (content != null) putExtra("content", content)
    }

    @Test
    fun aNoticeIsPostedAndItsTapOpensTheActionUrl() {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        AppNoticeReceiver().onReceive(context, noticeIntent("Your weekly digest is ready"))

        val posted = shadowOf(manager).allNotifications
        assertEquals(1, posted.size)
        assertEquals("Your weekly digest is ready", posted[0].extras.getString(Notification.EXTRA_TEXT))
        val tap = shadowOf(posted[0].contentIntent).savedIntent
        assertEquals(AppNoticeReceiver::class.java.name, tap.component!!.className)
        assertEquals("sslocal://main", tap.getStringExtra("action_url"))

        AppNoticeReceiver().onReceive(context, tap)
        assertNotNull(shadowOf(context).nextStartedActivity)
    }

    @Test
    fun aNoticeWithoutContentIsNotDecoded() {
        assertFalse(AppNotice().decodeFromIntent(noticeIntent(null), true))
    }
}
