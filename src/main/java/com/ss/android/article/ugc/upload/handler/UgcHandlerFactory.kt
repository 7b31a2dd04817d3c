package com.ss.android.article.ugc.upload.handler

import com.ss.android.article.ugc.upload.UgcUploadTask

/**
 * Makes the handler of a task, or null for a task whose media it does not handle.
 */
interface UgcHandlerFactory {
    fun createHandler(task: UgcUploadTask): UgcUploadHandler?
}
