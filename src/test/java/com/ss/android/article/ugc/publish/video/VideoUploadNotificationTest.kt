/*
 * The test writes a small video file, builds an upload task around it and asks
 * VideoUploadNotification for its notification. It then unwraps the content PendingIntent through
 * its Robolectric shadow to inspect the intent it would fire.
 */
package com.ss.android.article.ugc.publish.video

import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Tapping a video upload's notification opens the main page on its "Me" tab, where the user's posts are.
 */
@RunWith(RobolectricTestRunner::class)
class VideoUploadNotificationTest {

    @Test
    fun tappingTheUploadNotificationOpensTheMainPageOnTheMeTab() {
        val app = RuntimeEnvironment.getApplication()
        // A real 64-byte file under filesDir, so the task's path points at a file that exists.
        val video = File(app.filesDir, "picked.mp4").apply { writeBytes(ByteArray(64)) }
        val task = UgcUploadTask(
            "trace_n", UgcVideoUploadInfo(video.path, 0, 0, 0L),
            UgcVideoPublishInfo(title = "clip", richSpans = emptyList(), topicIds = longArrayOf(), normalParams = UgcPostNormalParams()),
            JSONObject()
        )

        val notification = VideoUploadNotification(task).buildNotification(app)!!

        val opened = shadowOf(notification.contentIntent).savedIntent
        // The expected target comes from the package manager's launcher intent rather than a
        // hard-coded class name.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        assertEquals(launcher, opened.component!!.className)
        // The tab is picked by the open_tab_name extra, which must be exactly "Me".
        assertEquals("Me", opened.getStringExtra("open_tab_name"))
    }
}
