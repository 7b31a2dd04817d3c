/*
 * Declares hooks for one upload task: beforeUpload may throw I/O or interruption errors,
 * afterUpload declares none, and both receive the manager and task.
 */
package com.ss.android.article.ugc.upload.interceptor

import com.ss.android.article.ugc.upload.IUploadManager
import com.ss.android.article.ugc.upload.UgcUploadTask
import java.io.IOException

interface UgcUploadInterceptor {
    /**
     * Called before the upload
     */
    @Throws(IOException::class, InterruptedException::class)
    fun beforeUpload(uploadManager: IUploadManager, task: UgcUploadTask)

    /**
     * Called after the upload
     */
    fun afterUpload(uploadManager: IUploadManager, task: UgcUploadTask)
}
