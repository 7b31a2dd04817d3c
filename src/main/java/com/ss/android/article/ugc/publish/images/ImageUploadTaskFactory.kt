/*
 * Creates upload handlers for image tasks and is registered for both image and poll publishing.
 */
package com.ss.android.article.ugc.publish.images

import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.handler.UgcHandlerFactory
import com.ss.android.article.ugc.upload.handler.UgcUploadHandler
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo

class ImageUploadTaskFactory : UgcHandlerFactory {
    /**
     * Returns null for any task whose upload info is not UgcImageUploadInfo, such as a video
     * upload.
     */
    override fun createHandler(task: UgcUploadTask): UgcUploadHandler? =
            when (task.uploadInfo) {
                is UgcImageUploadInfo -> ImageUploadNotification(task)
                else -> null
            }
}
