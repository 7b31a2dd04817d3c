/*
 * Checks how ImagePreloadHelper splits a response body whose Preload header is JSON. The header
 * gives a "json" range (start, size) and an "images" list of ranges, each with a uri. The tests
 * build that layout by hand: the gzipped answer at offset 0 and picture bytes right after it. They
 * cover parseHeaderPreload with PreloadValidator, the direct cut through
 * doPreloadAndReturnResponse, the same path through PreloadInterceptor in an OkHttp chain, and a
 * picture range that runs past the end of the body.
 */
package com.ss.android.framework.retrofit.utils

import com.ss.android.framework.imageloader.base.selector.ImageByteArraySelector
import com.ss.android.framework.retrofit.preload.PreloadInterceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/**
 * A response that carries preloaded pictures says so in its Preload header: the first "json" bytes
 * of the body are the gzipped answer, the pictures follow. The reader hands back the answer alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImagePreloadHelperTest {

    /**
     * Compresses the text as the server would. use closes the GZIP stream before toByteArray,
     * which writes the trailer, so the bytes form a complete gzip stream.
     */
    private fun gzip(text: String): ByteArray {
        val out = ByteArrayOutputStream()
        GZIPOutputStream(out).use { it.write(text.toByteArray()) }
        return out.toByteArray()
    }

    @Test
    fun theAnswerIsCutFromTheBodyAndPicturesAreLeftBehind() {
        val answer = """{"data":[1,2,3]}"""
        val zipped = gzip(answer)
        val picture = byteArrayOf(1, 2, 3, 4)
        // With n = zipped.size, the answer fills bytes 0 to n-1 and the picture fills n to n+3,
        // matching the four bytes written after it.
        val header = """{"json":{"start":0,"size":${zipped.size}},""" +
            """"images":{"data":[{"uri":"http://img.local/a.jpg","start":${zipped.size},"size":4}]}}"""

        val info = ImagePreloadHelper.parseHeaderPreload(header)!!
        assertTrue(PreloadValidator.isValid(info))

        val body = Buffer().write(zipped).write(picture)
        // Equality with the original text shows that the cut stops at byte n and that the cut
        // bytes are unzipped.
        val text = ImagePreloadHelper.doPreloadAndReturnResponse(body, info).reader().readText()
        assertEquals(answer, text)
    }

    @Test
    fun aPictureCutShortIsStillSettled() {
        val zipped = gzip("{}")
        val uri = "http://img.local/short.jpg"
        val header = """{"json":{"start":0,"size":${zipped.size}},""" +
            """"images":{"data":[{"uri":"$uri","start":${zipped.size},"size":10}]}}"""
        val body = Buffer().write(zipped).write(byteArrayOf(1, 2, 3, 4))
        ImagePreloadHelper.doPreloadAndReturnResponse(body, ImagePreloadHelper.parseHeaderPreload(header)!!)

        // A load waiting on the picture must not wait for good: the bytes it awaits are settled.
        val deadline = System.currentTimeMillis() + 5000
        // The selector entry may appear only after the call returns. The loops wait first for the
        // entry, then for its completion, both bounded by the same five-second deadline, so a
        // failure ends the test instead of hanging it.
        var pending = ImageByteArraySelector.get(uri)
        while (pending == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            pending = ImageByteArraySelector.get(uri)
        }
        while (pending?.isCompleted == false && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertTrue(pending!!.isCompleted)
    }

    @Test
    fun theAnswerOfAPreloadResponseReadsWhole() {
        val answer = """{"data":[1,2,3]}"""
        val zipped = gzip(answer)
        val header = """{"json":{"start":0,"size":${zipped.size}},"images":{"data":[]}}"""
        val client = OkHttpClient.Builder()
            .addInterceptor(PreloadInterceptor())
            .addInterceptor { chain ->
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .header("Preload", header)
                    .body(ResponseBody.create(MediaType.parse("application/json"), zipped)).build()
            }
            .build()
        // The second interceptor answers without a network call, so the response passes back
        // through PreloadInterceptor. The body read here is what that interceptor hands on: the
        // unzipped answer.
        val response = client.newCall(Request.Builder().url("http://api.local/feed").build()).execute()
        assertEquals(answer, String(response.body()!!.bytes()))
    }

    @Test
    fun aBrokenOrPartialHeaderIsNoPreload() {
        assertNull(ImagePreloadHelper.parseHeaderPreload("{not json"))
        assertNull(ImagePreloadHelper.parseHeaderPreload(null))
        // A header with a json range but no images part does not pass the validator.
        assertFalse(PreloadValidator.isValid(ImagePreloadHelper.parseHeaderPreload("""{"json":{"start":0,"size":3}}""")))
    }
}
