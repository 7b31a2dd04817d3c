/*
 * Splits a response whose body is a gzipped payload followed by raw image bytes. The gzipped part
 * is returned as a stream at once. A background coroutine reads each image in order of its start,
 * publishes the bytes through ImageByteArraySelector keyed by uri, and starts a bitmap load for
 * each. The layout header is parsed from JSON by parseHeaderPreload, and selector entries are
 * removed two seconds after the last read.
 */
package com.ss.android.framework.retrofit.utils

import android.graphics.Bitmap
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.callback.ImageLoadCallback
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.framework.imageloader.base.selector.ImageByteArraySelector
import com.ss.android.framework.imageloader.base.source.ImageSourceBytes
import com.ss.android.framework.retrofit.preload.PreloadInfo
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.internal.Util
import okio.BufferedSource
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.GZIPInputStream

object ImagePreloadHelper {

    /**
     * Returns null both for a null string and for JSON that Gson rejects as malformed; other
     * exceptions still propagate.
     */
    fun parseHeaderPreload(s: String?): PreloadInfo? {
        return try {
            s?.let { parseHeaderPreloadJson(s) }
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    private fun parseHeaderPreloadJson(s: String): PreloadInfo {
        return GsonProvider.getDefaultGson().fromJson(s, PreloadInfo::class.java)
    }

    /**
     * Returns the gzipped response body; the image bytes that follow it are handed to the image loader
     * in the background.
     */
    @Throws(IOException::class)
    fun doPreloadAndReturnResponse(bufferedSource: BufferedSource, headerPreload: PreloadInfo): InputStream {
        // Needs stream to be non-null, as PreloadValidator.isValid requires, or this throws.
        val streamInfo = headerPreload.stream!!
        // The gzipped part is read eagerly into memory, so the returned stream does not depend on
        // the source, which the coroutine closes later; a short source throws here.
        val bs = bufferedSource.readByteArray(streamInfo.length)
        val stream = GZIPInputStream(ByteArrayInputStream(bs))
        GlobalScope.launch(ThreadPools.getApiDispatcher()) {
            try {
                var readError: Exception? = null
                // Sorting by start makes the sequential reads below follow the byte layout: for
                // images (start 300, length 50) and (start 100, length 200), 200 bytes are read
                // first, then 50.
                headerPreload.images?.data?.sortedWith(SizeComparator())?.map {
                    // Each deferred is registered under its uri before any bytes are read, so a
                    // lookup can wait on it.
                    it to CompletableDeferred<ByteArray>().also { deferred ->
                        it.uri?.let { uri -> ImageByteArraySelector.put(uri, deferred) }
                    }
                }?.onEach { (image, deferred) ->
                    deferred.invokeOnCompletion { e ->
                        try {
                            // Runs when the deferred completes; if it completed with an error,
                            // getCompleted throws and the catch only logs.
                            ImageLoaderServiceManager
                                .getDefaultLoader()
                                .getDefaultRequest()
                                .asBitmap()
                                .load(ImageSourceBytes(deferred.getCompleted().inputStream(), image.uri!!))
                                .listener(object : ImageLoadCallback<Bitmap> {
                                    override fun onResourceReady(resource: Bitmap, isFromMemoryCache: Boolean, requestInfo: ImageRequestInfo?) {
                                        Logger.log("OkHttpUrlsFetcher", "onResourceReady")
                                    }

                                }).start()
                            Logger.log("OkHttpUrlsFetcher", "invokeOnCompletion $deferred $e")
                        } catch (exception: Exception) {
                            Logger.log("OkHttpUrlsFetcher", "invokeOnCompletion $deferred $e $exception")
                        }
                    }
                    // A short source throws here; this and the remaining images fail with that error.
                    val previousError = readError
                    if (previousError != null) {
                        deferred.completeExceptionally(previousError)
                    } else {
                        try {
                            deferred.complete(bufferedSource.readByteArray(image.length))
                        } catch (ex: Exception) {
                            readError = ex
                            deferred.completeExceptionally(ex)
                        }
                    }
                }?.let {
                    // A null uri throws in this loop and ends the purge.
                    delay(2000L)
                    it.forEach { i ->
                        Logger.log("OkHttpUrlsFetcher", "purging ImageByteArraySelector")
                        ImageByteArraySelector.remove(i.first.uri!!)
                    }

                }
            } catch (e: Exception) {
                Log.e("ImagePreloadInterceptor", "", e)
            }
            // Placed after the catch, so the source is closed whether or not reading failed.
            Util.closeQuietly(bufferedSource)
        }
        return stream
    }
}
