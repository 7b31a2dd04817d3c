/*
 * Compresses a bitmap into a file on the common dispatcher and returns whether that worked. Each
 * failure becomes a reason string, which is reported through ThrowableReporter with the caller's
 * position tag and then mapped to false.
 */
package com.ss.android.uilib.base

import android.graphics.Bitmap
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools
import java.io.File
import kotlinx.coroutines.withContext

suspend fun Bitmap.writeToFile(
    file: File,
    compressFormat : Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    quality : Int = 100,
    position : String = "")
    = withContext(ThreadPools.getCommonDispatcher()) {
        // The parent directory is created only when it is missing, and a failed mkdirs skips the
        // write entirely.
        val error = if (!file.parentFile.isDirectory && !file.parentFile.mkdirs()) {
            "mkdir fail"
        } else {
            try {
                // use closes the stream even when compress throws; the empty string marks success.
                if (file.outputStream().use { compress(compressFormat, quality, it) }) {
                    ""
                } else {
                    "native fail"
                }
            } catch (e : Exception) {
                // Open or write errors become the exception text instead of propagating out of the
                // suspend call.
                e.toString()
            }
        }
        if (error.isNotEmpty()) {
            ThrowableReporter.reportThrowable(Exception("position:$position,reason:$error"))
            false
        } else {
            true
        }
    }
