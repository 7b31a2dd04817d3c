/*
 * Turns a callback-based image download into a suspending call, so a coroutine can wait for a GIF
 * to be written to a named file. The caller gets back either the file or an exception.
 */
package com.ss.android.application.social.impl

import android.app.Activity
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.framework.image.manager.ImageDownloadHelper
import com.ss.android.framework.image.service.ImageDownloadListener
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object GifFileFetcher {

    suspend fun fetchGifFile(activity: Activity, url: String, fileName: String): File {
        // The coroutine resumes from whichever listener callback fires; a reported success whose
        // file does not exist is treated as a failure.
        return suspendCancellableCoroutine { cont ->
            ImageDownloadHelper.from(BaseApplication.getInst()).downloadImageTo(
                activity,
                url,
                fileName,
                object : ImageDownloadListener {
                    override fun onSuccess(file: File) {
                        if (file.exists()) {
                            cont.resume(file)
                        } else {
                            cont.resumeWithException(GifDownloadFileNotExistException())
                        }
                    }

                    override fun onFailure(s: String?, e: Throwable?) {
                        // Uses the download's own throwable when there is one. Otherwise it wraps
                        // the message, and an empty string stands in if the message is also null.
                        cont.resumeWithException(e ?: DownloadUnknownException(s ?: ""))
                    }

                },
                true
            )
        }
    }
}
