/*
 * Upload service in which every method returns without doing anything. queryUploadTasks returns an
 * empty list, so callers see no tasks, and any config JSON passed to setConfig is dropped.
 */
package com.ss.android.article.ugc.upload.service

import android.content.Context
import com.ss.android.article.ugc.upload.IUploadCallback
import com.ss.android.article.ugc.upload.UgcUploadTask

class StubUgcUploadService : UgcUploadServiceApi {
    override fun initialize(context: Context) = Unit

    override fun submitTask(context: Context, task: UgcUploadTask) = Unit

    override suspend fun queryUploadTasks(context: Context): List<UgcUploadTask> = emptyList()

    override fun updateTaskState(context: Context, taskId: Long, publishSilently: Boolean) = Unit

    override fun setCallback(context: Context, callback: IUploadCallback) = Unit

    override fun setConfig(context: Context, configJson: String) {
    }

    /**
     * Callbacks are not stored, so this class never invokes one.
     */
    override fun registerCallback(callback: IUploadCallback) = Unit

    override fun unregisterCallback(callback: IUploadCallback) = Unit

    override fun prepare() = Unit
}
