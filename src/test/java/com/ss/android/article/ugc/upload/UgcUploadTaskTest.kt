/*
 * Each test builds its own task from the shared helper and checks one behaviour: a Parcel round
 * trip, the side effects of the status setter, or how a publish response picks its error code. No
 * test leans on state that another test left behind.
 */
package com.ss.android.article.ugc.upload

import android.app.Application
import android.os.Parcel
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * An upload task crosses to the upload service and back as a Parcel; its state and error code
 * follow the rules that the notifications and the post result event read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UgcUploadTaskTest {

    /**
     * The shared task has one image item that is not uploaded yet, a title with one topic span
     * whose id 12 also appears in topicIds, and event extras with a click_by key that the parcel
     * test reads back.
     */
    private fun imagesTask(): UgcUploadTask {
        val upload = UgcImageUploadInfo(listOf(UgcImageUploadItem("/sdcard/a.jpg", 0, 0, "image/jpeg", JSONObject(), null)))
        val publish = UgcImagesPublishInfo(
            title = "hello #topic",
            richSpans = listOf(TitleRichContent(null, 6, 6, TitleRichContent.TYPE_TOPIC, null, 12L)),
            topicIds = longArrayOf(12L),
            normalParams = UgcPostNormalParams()
        )
        return UgcUploadTask("trace_1", upload, publish, JSONObject().put("click_by", "publish_button"))
    }

    @Test
    fun aTaskComesBackFromAParcelAsItWent() {
        // Status, progress and an error are set before writing, so the round trip is checked on
        // changed values and not just on defaults.
        val task = imagesTask().apply {
            status = UgcUploadStatus.FAILED
            progress = 40
            setError(UgcUploadTask.STAGE_UPLOAD_SDK, "uploader_42", null)
        }
        val parcel = Parcel.obtain()
        task.writeToParcel(parcel, 0)
        // writeToParcel leaves the position at the end, and createFromParcel reads from the
        // current position, so the parcel is rewound first.
        parcel.setDataPosition(0)
        val back = UgcUploadTask.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        // The id is compared with the original's and not with a literal, because the constructor
        // is not given one.
        assertEquals(task.taskId, back.taskId)
        assertEquals("trace_1", back.traceId)
        assertEquals(UgcUploadStatus.FAILED, back.status)
        assertEquals(40, back.progress)
        assertEquals("uploader_42", back.errorCode)
        assertEquals(task.publishInfo, back.publishInfo)
        assertEquals("/sdcard/a.jpg", (back.uploadInfo as UgcImageUploadInfo).imageItems[0].filePath)
        // The item was never uploaded, so the restored upload info must still report itself
        // incomplete.
        assertFalse(back.uploadInfo.isUploadComplete)
        assertEquals("publish_button", back.eventExtras.json.getString("click_by"))
    }

    @Test
    fun leavingFailedLetsTheNextFailureShowItsNotification() {
        val task = imagesTask()
        // The order matters: the flag is set while the task is FAILED, and only the later change
        // to UPLOADING is expected to clear it.
        task.status = UgcUploadStatus.FAILED
        task.failNotificationShowed = true
        task.status = UgcUploadStatus.UPLOADING
        assertFalse(task.failNotificationShowed)
        // Leaving FAILED also stamps a start time; the test only checks that one was set.
        assertTrue(task.lastStartTime > 0)
    }

    @Test
    fun theErrorCodeOfAPublishResponseFallsBackToItsStatusThenItsMessage() {
        // With no set code and no message, the code is "status_" followed by the status, so status
        // 5 gives "status_5".
        assertEquals("status_5", UgcPublishResp(status = 5).errorCode)
        assertEquals("bad title", UgcPublishResp(message = "bad title").errorCode)
        // A code set explicitly wins over the status fallback.
        assertEquals("http_500", UgcPublishResp(status = 5).apply { errorCode = "http_500" }.errorCode)
        // Success needs status 0 and nonzero ids: the same response with itemId 0 is not a
        // success.
        assertTrue(UgcPublishResp(status = 0, groupId = 1, itemId = 2).isSuccess)
        assertFalse(UgcPublishResp(status = 0, groupId = 1, itemId = 0).isSuccess)
    }
}
