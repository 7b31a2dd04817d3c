package com.ss.android.application.article.detail

import android.net.Uri
import android.util.Base64
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.FileInputStream
import java.util.zip.Deflater

/**
 * On the started program: the detail page's web view reads an article image that is
 * already on the device through the program's image provider (content://...ImageProvider/image/...).
 */
@RunWith(RobolectricTestRunner::class)
class ImageProviderTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The image segment the page asks with: the deflated {"origin":{...}} json, url-safe Base64. */
    private fun imageUri(json: String): Uri {
        val deflater = Deflater().apply { setInput(json.toByteArray()); finish() }
        val buffer = ByteArray(4096)
        val packed = buffer.copyOf(deflater.deflate(buffer))
        val segment = Base64.encodeToString(packed, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        return Uri.parse("content://com.ss.android.application.article.detail.ImageProvider/image/origin/$segment")
    }

    @Test
    fun anImageOnTheDeviceReadsBackThroughTheProvider() {
        val picture = File(app.cacheDir, "article_picture.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }

        val uri = imageUri("""{"origin":{"uri":"article/1","urls":["${picture.absolutePath}"]}}""")

        // Read through the descriptor itself: closing a ParcelFileDescriptor needs java.io opened to Robolectric.
        val descriptor = app.contentResolver.openFileDescriptor(uri, "r")!!
        val bytes = FileInputStream(descriptor.fileDescriptor).use { it.readBytes() }
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5), bytes)
    }
}
