/*
 * Chooses the upload handler for a task. A task whose upload info is video upload info gets a
 * VideoUploadNotification built around that task, and any other task gets null.
 */
package com.ss.android.article.ugc.publish.video

import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.handler.UgcHandlerFactory
import com.ss.android.article.ugc.upload.handler.UgcUploadHandler
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo

class UgcVideoTaskFactory : UgcHandlerFactory {
    /**
     * The check is on the runtime type of task.uploadInfo, so subclasses of UgcVideoUploadInfo
     * also match.
     */
    override fun createHandler(task: UgcUploadTask): UgcUploadHandler? = when (task.uploadInfo) {
        is UgcVideoUploadInfo -> VideoUploadNotification(task)
        else -> null
    }
}
