package com.ss.android.article.ugc.upload.interceptor.video

import android.graphics.Bitmap
import android.os.Looper
import com.ss.android.article.ugc.upload.IUploadCallback
import com.ss.android.article.ugc.upload.IUploadManager
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import kotlin.concurrent.thread

/**
 * A picked video on its way to the uploader: the compile step hands the picked file on (the app
 * has no video editor), and a video without a cover gets one from its frame at the cover time,
 * written into the post's trace workspace. The program's own Application starts first.
 */
@RunWith(RobolectricTestRunner::class)
class UgcVideoUploadInterceptorTest {

    @After
    fun forgetFrames() = ShadowMediaMetadataRetriever.reset()

    @Test
    fun aVideoWithoutCoverIsUploadedAsPickedWithACoverFromItsFrame() {
        val app = RuntimeEnvironment.getApplication()
        val video = File(app.filesDir, "picked.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        ShadowMediaMetadataRetriever.addFrame(video.path, 1_000_000L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888))
        val info = UgcVideoUploadInfo(video.path, 0, 0, 1_000_000L)
        val task = UgcUploadTask(
            "trace_v", info,
            UgcVideoPublishInfo(title = "clip", richSpans = emptyList(), topicIds = longArrayOf(), normalParams = UgcPostNormalParams()),
            JSONObject()
        )

        val uploadManager = object : IUploadManager.Stub() {
            override fun submitTask(task: UgcUploadTask) = Unit
            override fun updateTaskState(taskId: Long, delete: Boolean) = Unit
            override fun getAllTasks(): List<UgcUploadTask> = emptyList()
            override fun registerCallback(callback: IUploadCallback?) = Unit
            override fun unregisterCallback(callback: IUploadCallback?) = Unit
            override fun setEnabled(enabled: Boolean) = Unit
        }

        // The uploader runs this step off the main thread; the main looper keeps turning meanwhile.
        var failure: Throwable? = null
        val step = thread(isDaemon = true) {
            runCatching { UgcVideoUploadInterceptor().beforeUpload(uploadManager, task) }.onFailure { failure = it }
        }
        val deadline = System.currentTimeMillis() + 60_000
        while (step.isAlive && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            step.join(20)
        }
        assertFalse(step.isAlive)
        failure?.let { throw it }

        assertEquals(video.path, info.videoPath)
        val cover = File(info.coverPath!!)
        assertTrue(cover.isFile && cover.length() > 0)
        assertTrue(cover.path, cover.path.startsWith(File(app.filesDir, "ugc_trace/data/trace_v/cover").path))
        assertEquals(64, info.videoWidth)
        assertEquals(36, info.videoHeight)
    }
}
