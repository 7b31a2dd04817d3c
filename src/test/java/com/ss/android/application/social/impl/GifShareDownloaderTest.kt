package com.ss.android.application.social.impl

import android.app.Activity
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.share.stub.ShareUriService
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.share.ShareException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Sharing a GIF: the program saves it through the registered ShareUriService. A GIF shared
 * without the watermark and without a source URL has nothing to download, so the share fails
 * with the "no GIF download URL" code instead of hanging until the ten-minute timeout.
 */
@RunWith(RobolectricTestRunner::class)
class GifShareDownloaderTest {

    @Test
    fun aGifWithoutAnyUrlFailsWithTheNoDownloadUrlCode() {
        val service = ServiceManager.getService(ShareUriService::class.java)
        assertTrue(service is GifShareDownloader)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val helper = EventParamHelper("GifShareDownloaderTest")
        try {
            runBlocking { service.shareToUri(activity, "gif-1", helper, false, null) }
            fail("a GIF without a URL must not produce a file")
        } catch (e: GifShareException) {
            assertEquals(ShareException.NO_GIF_SHARE_DOWNLOAD_URL, e.code)
            assertEquals("fail", helper.getParam("result"))
        }
    }
}
