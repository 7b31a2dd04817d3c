package com.ss.android.article.ugc.upload.processor

import com.ss.android.article.ugc.upload.UgcPublishResp
import com.ss.android.article.ugc.upload.UgcUploadTask

/**
 * Publishes an uploaded task to the server. Null when the task is not of this processor's kind; a
 * failed publish gives a response that carries its error code.
 */
interface PublishProcessor {
    fun publish(task: UgcUploadTask): UgcPublishResp?
}
