/*
 * Declares an upload task typed by a UgcUploadInfo subtype. start returns a Boolean, and isRetry
 * defaults to true.
 */
package com.ss.android.article.ugc.upload.ttuploader

import android.content.Context
import com.ss.android.article.ugc.upload.uploadinfo.UgcUploadInfo

interface UploadTask<T : UgcUploadInfo> {
    fun prepare(context: Context, uploadInfo: T)

    fun start(context: Context, isRetry: Boolean = true): Boolean

    fun stop()

    fun pause()
}
