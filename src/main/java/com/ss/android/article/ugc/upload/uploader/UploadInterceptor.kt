/*
 * Declares the two calls an upload interceptor offers: a blocking upload of a task, and its
 * cancellation.
 */
package com.ss.android.article.ugc.upload.uploader

import com.ss.android.article.ugc.upload.UgcUploadTask
import java.io.IOException

/**
 * @Description 上传起停的拦截器
 */
interface UploadInterceptor {

    @Throws(IOException::class, InterruptedException::class)
    fun upload(task: UgcUploadTask)

    fun cancel(task: UgcUploadTask)
}
