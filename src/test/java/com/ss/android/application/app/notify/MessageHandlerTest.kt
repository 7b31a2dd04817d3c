package com.ss.android.application.app.notify

import android.content.Intent
import com.jalnelin.job.JobModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Receiving a push message, on the started program: a message intent delivered to the push
 * receiver service is taken in and stamps the time of the last push received; a local-pull message
 * and an empty one leave that time alone.
 */
@RunWith(RobolectricTestRunner::class)
class MessageHandlerTest {

    private fun deliver(message: String) {
        val intent = Intent("com.ss.android.message")
            .putExtra("message_data", message)
            .putExtra("message_push_type", "GCM")
        Robolectric.buildIntentService(MessageHandler::class.java, intent).create().handleIntent()
    }

    @Test
    fun aDeliveredMessageStampsTheLastPushReceiveTime() {
        val before = System.currentTimeMillis()

        deliver("""{"id":42,"title":"Breaking","text":"Market opens higher","open_url":"sslocal://detail?groupid=1"}""")

        assertTrue(JobModel.getInstance().mLastPushReceiveTime.getValue() >= before)
    }

    @Test
    fun localPullAndEmptyMessagesKeepTheLastPushReceiveTime() {
        val last = JobModel.getInstance().mLastPushReceiveTime
        last.setValue(5L)

        MessageHandler.processMessage(
            org.robolectric.RuntimeEnvironment.getApplication(), """{"id":43,"title":"Local"}""", 5,
            """{"message_is_local_pull":true}""", true
        )
        deliver("")

        assertEquals(5L, last.getValue())
    }
}
