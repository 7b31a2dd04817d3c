/*
 * Each test builds a UgcUploadTask by hand and calls PollPublisher().publish directly. A poll
 * whose options and images differ in count comes back as a response carrying an error code; a task
 * carrying image publish info gets null.
 */
package com.ss.android.article.ugc.publish.poll

import android.app.Application
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPollPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A poll is only sent when its option images pair up with its options; other tasks are not polls. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PollPublisherTest {

    private fun image() = UgcImageUploadItem("/sdcard/a.jpg", 0, 0, "image/jpeg", JSONObject(), null)

    @Test
    fun optionsAndImagesOfDifferentCountsEndAsAnErrorWithoutARequest() {
        // The poll has two options, "a" and "b", while the upload info below carries a single
        // image, so the counts are 2 against 1.
        val poll = UgcPollPublishInfo("which?", emptyList(), longArrayOf(), null, null, null,
            listOf("a" to "", "b" to ""), "trace_p", 0L, UgcPostNormalParams())
        val task = UgcUploadTask("trace_p", UgcImageUploadInfo(listOf(image())), poll, JSONObject())

        val resp = PollPublisher().publish(task)

        // The exact string is expected, so a different exception type or a non-empty message fails
        // this test.
        assertEquals("IllegalArgumentException: ", resp!!.errorCode)
    }

    @Test
    fun aTaskThatIsNoPollIsLeftToOtherPublishers() {
        val images = UgcImagesPublishInfo(title = "t", richSpans = emptyList(), topicIds = longArrayOf(),
            normalParams = UgcPostNormalParams())
        val task = UgcUploadTask("trace_i", UgcImageUploadInfo(listOf(image())), images, JSONObject())

        // Returning null rather than an error response is how the publisher declines a task it
        // does not handle.
        assertNull(PollPublisher().publish(task))
    }
}
