package com.ss.android.application.app.feedback

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Sending feedback and viewing the conversation, through the registered feedback service on the
 * started program: "open feedback" starts the feedback page, "my feedback" the conversation page.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackPagesTest {

    @Test
    fun theServiceOpensTheFeedbackAndConversationPages() {
        val app = RuntimeEnvironment.getApplication()
        val service = FeedbackServiceLocator.getFeedbackService()

        service.openFeedback(app, Bundle().apply { putString("key_appkey", "k") })
        assertEquals(FeedBackActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        service.openMyFeedback(app, Bundle())
        assertEquals(MyFeedbackActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
