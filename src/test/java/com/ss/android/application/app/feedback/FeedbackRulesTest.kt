/*
 * Two checks on the feedback module. First, the registered config service is a
 * `GalleryFeedbackPicker` whose `isFeedbackUrl` is false for the post-message URL and for an empty
 * string, and true for the list URL. Second, a `FeedbackThread` run with no active network posts
 * exactly one error message to its handler.
 */
package com.ss.android.application.app.feedback

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls
import com.ss.android.application.app.feedback.gallery.GalleryFeedbackPicker
import com.ss.android.network.utils.NetworkErrorUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Feedback, on the started program: the request interceptor leaves the feedback post URL
 * to the feedback page, and a conversation query made offline answers with the no-connection error.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackRulesTest {

    @Test
    fun theRegisteredPickerTellsTheFeedbackPostUrlApart() {
        val picker = FeedbackServiceLocator.getFeedbackConfigService()
        assertTrue(picker is GalleryFeedbackPicker)
        // true means "not the feedback post": every other path passes
        assertFalse(picker.isFeedbackUrl(ApiUrls.postMessageUrl + "?appkey=k"))
        assertTrue(picker.isFeedbackUrl(ApiUrls.feedbackListUrl))
        // An empty URL is also answered false, just like the post URL.
        assertFalse(picker.isFeedbackUrl(""))
    }

    @Test
    fun anOfflineQueryAnswersWithTheNoConnectionError() {
        val context = RuntimeEnvironment.getApplication()
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network is what makes the thread see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val answers = mutableListOf<Message>()
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // `Message.obtain(msg)` copies the message, because the looper recycles the
                // original once `handleMessage` returns.
                answers.add(Message.obtain(msg))
            }
        }
        val query = QueryFeedbackObject("k", 0L, 0L, -1, 1L, 5)

        // `run` is called directly on the test thread, so only the reply waits in the main queue.
        FeedbackThread(handler, context, query).run()
        // Delivers the posted reply to `handleMessage`.
        ShadowLooper.idleMainLooper()

        assertEquals(1, answers.size)
        assertEquals(FeedbackThread.MSG_ERROR, answers[0].what)
        // The reply carries the same query object it was asked with, and the no-connection code in
        // arg1.
        assertSame(query, answers[0].obj)
        assertEquals(NetworkErrorUtils.ERROR_NO_CONNECTION, answers[0].arg1)
    }
}
