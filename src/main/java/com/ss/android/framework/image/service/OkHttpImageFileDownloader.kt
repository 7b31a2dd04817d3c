/*
 * Runs one download at a time, either synchronously through download or on the background executor
 * through downloadAsync. Both go through fetch, which streams the response body into the temporary
 * file in 16 KB chunks and then moves it onto the target. Every listener event is posted to one
 * main-thread handler, so listeners hear the events in the order they were posted.
 */
package com.ss.android.framework.image.service

import android.os.Handler
import android.os.Looper
import com.ss.android.network.threadpool.SSThreadPoolProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Downloads pictures into files with OkHttp. A download goes to a temporary file beside the
 * target, which takes the target's name once it is complete, so no half-written file is ever
 * found under that name.
 */
class OkHttpImageFileDownloader : ImageFileDownloader {

    /**
     * All downloads share this one client. A connect that takes longer than 15 s fails the call,
     * and so does a single read that waits longer than 30 s.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Throws(Exception::class)
    override fun download(url: String, dir: String, fileType: String): File? = fetch(url, dir, fileType, null)

    /** The listener hears on the main thread. */
    override fun downloadAsync(url: String, dir: String, fileType: String, iml: ImageDownloadListener) {
        // onStart is posted before the work is queued, and the main looper runs posts in order, so
        // onStart comes before any progress or end event.
        mainHandler.post { iml.onStart(url) }
        SSThreadPoolProvider.BACKGROUND_EXECUTOR.execute {
            try {
                val file = fetch(url, dir, fileType) { progress -> mainHandler.post { iml.onProgress(progress) } }
                mainHandler.post {
                    // A null file means the response came without a body.
                    if (file != null) iml.onSuccess(file) else iml.onFailure(url, IOException("empty response"))
                }
            } catch (t: Throwable) {
                // HTTP errors, I/O errors and a failed move all reach the listener here as
                // onFailure.
                mainHandler.post { iml.onFailure(url, t) }
            }
        }
    }

    private fun fetch(url: String, dir: String, name: String, progress: ((Int) -> Unit)?): File? {
        val target = File(dir, name)
        target.parentFile?.mkdirs()
        val temp = File(dir, "$name.tmp")
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code()} for $url")
            }
            // With no body, this returns before the temporary file is created.
            val body = response.body() ?: return null
            val total = body.contentLength()
            var done = 0L
            var lastPercent = -1
            body.byteStream().use { input ->
                temp.outputStream().use { output ->
                    val buffer = ByteArray(16 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // An unknown length (-1) or zero length reports no progress. For example,
                        // with total 200000, the first chunk of 16384 gives 8.
                        if (progress != null && total > 0) {
                            val percent = (done * 100 / total).toInt()
                            // Progress is reported only when the percentage changes, so there are
                            // at most 101 progress posts.
                            if (percent != lastPercent) {
                                lastPercent = percent
                                progress(percent)
                            }
                        }
                    }
                }
            }
        }
        // The old target is deleted first because renameTo need not replace an existing file.
        if (target.exists()) {
            target.delete()
        }
        if (!temp.renameTo(target)) {
            // The temporary file is removed so it does not stay beside the target.
            temp.delete()
            throw IOException("cannot move the download to $target")
        }
        return target
    }
}
