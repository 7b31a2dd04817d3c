/*
 * Contract for the upload service. Implementations are set up with a Context, take and report
 * UgcUploadTask objects, update one task by id, receive a JSON config string, and add or remove
 * IUploadCallback listeners. queryUploadTasks is a suspend function, so it must be called from a
 * coroutine.
 */
package com.ss.android.article.ugc.upload.service

import android.content.Context
import android.os.RemoteException
import com.ss.android.article.ugc.upload.IUploadCallback
import com.ss.android.article.ugc.upload.UgcUploadTask

interface UgcUploadServiceApi {
    fun initialize(context: Context)

    @Throws(RemoteException::class)
    fun submitTask(context: Context, task: UgcUploadTask)

    @Throws(RemoteException::class)
    suspend fun queryUploadTasks(context: Context): List<UgcUploadTask>

    @Throws(RemoteException::class)
    fun updateTaskState(context: Context, taskId: Long, publishSilently: Boolean)

    @Throws(RemoteException::class)
    fun setCallback(context: Context, callback: IUploadCallback)

    fun setConfig(context: Context, configJson: String)

    @Throws(RemoteException::class)
    fun registerCallback(callback: IUploadCallback)

    @Throws(RemoteException::class)
    fun unregisterCallback(callback: IUploadCallback)

    /** Gets ready for a coming upload (the uploader's authorization). */
    fun prepare()
}
