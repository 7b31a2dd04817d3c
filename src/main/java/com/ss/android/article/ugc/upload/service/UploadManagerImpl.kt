package com.ss.android.article.ugc.upload.service

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.event.UgcEventReporter
import com.ss.android.article.ugc.publish.UgcPublishTypeAdapter
import com.ss.android.article.ugc.upload.IUploadCallback
import com.ss.android.article.ugc.upload.IUploadManager
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.local.task.LocalTaskManager
import com.ss.android.article.ugc.upload.notification.NotificationManager2
import com.ss.android.article.ugc.upload.uploader.AbsUgcMediaUploader
import com.ss.android.article.ugc.upload.uploader.UploaderBase
import com.ss.android.article.ugc.upload.uploader.image.ImageUploader
import com.ss.android.article.ugc.upload.uploader.video.VideoUploader
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The upload service's manager of tasks: keeps them on disk through [LocalTaskManager], runs one
 * uploader for each running task, shows each task's notification and tells the registered
 * callbacks, on the main thread, of every change.
 *
 * Tasks that were running when the process ended are started again when the system restarted the
 * service by itself ([auto]); otherwise they are shown as stopped, for the user to retry.
 */
class UploadManagerImpl(
    private val context: Context,
    private val localTaskManager: LocalTaskManager,
    private val notificationManager: NotificationManager2,
    auto: Boolean
) : IUploadManager.Stub(), UploaderBase.Callback2 {

    /** Newest first. */
    private val tasks = CopyOnWriteArrayList<UgcUploadTask>()
    private val uploaders = ConcurrentHashMap<Long, AbsUgcMediaUploader<*, *>>()
    private val callbacks = CopyOnWriteArrayList<IUploadCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var enabled = true

    init {
        tasks.addAll(localTaskManager.loadTasks())
        tasks.filter { it.isRunning() }.forEach { task ->
            if (auto) {
                task.status = UgcUploadStatus.WAITING
                startTask(task)
            } else {
                task.status = UgcUploadStatus.STOPPED
                localTaskManager.saveTask(task)
            }
        }
    }

    override fun submitTask(task: UgcUploadTask?) {
        task ?: return
        val known = tasks.firstOrNull { it.taskId == task.taskId }
        if (known == null) {
            task.status = UgcUploadStatus.WAITING
            tasks.add(0, task)
            localTaskManager.saveTask(task)
            onTaskChanged(task)
            startTask(task)
        } else {
            startTask(known)
        }
    }

    /**
     * Starts or resumes the task unless it runs already or the manager is disabled, in which case a
     * new task waits.
     */
    fun startTask(task: UgcUploadTask) {
        if (!enabled || task.status == UgcUploadStatus.DELETED || task.status == UgcUploadStatus.FINISHED) {
            return
        }
        val uploader = uploaders[task.taskId]
        if (uploader != null && !uploader.isPaused()) {
            return
        }
        val created = uploader ?: createUploader(task)
        if (created == null) {
            task.setError(UgcUploadTask.STAGE_CLIENT, "${UgcUploadTask.CLIENT_ERROR_PREFIX}unsupported_task", task.uploadInfo.javaClass.name)
            task.status = UgcUploadStatus.FAILED
            onTaskChanged(task)
            return
        }
        uploaders[task.taskId] = created
        task.setError(UgcUploadTask.STAGE_NONE, UgcUploadTask.ERROR_NONE, null)
        task.status = UgcUploadStatus.WAITING
        onTaskChanged(task)
        if (!created.start(context)) {
            uploaders.remove(task.taskId)
        }
    }

    /**
     * Stops the task; with [delete] it is also dropped from disk, from the list and from the
     * notifications.
     */
    fun deleteTask(taskId: Long, delete: Boolean) {
        val task = tasks.firstOrNull { it.taskId == taskId } ?: return
        uploaders.remove(taskId)?.let {
            it.stopTask()
            it.release()
        }
        if (delete) {
            task.status = UgcUploadStatus.DELETED
            tasks.remove(task)
            localTaskManager.deleteTask(task)
            notificationManager.cancel(task)
            dispatch(task)
        } else {
            if (task.isRunning()) {
                task.status = UgcUploadStatus.STOPPED
            }
            onTaskChanged(task)
        }
    }

    override fun updateTaskState(taskId: Long, delete: Boolean) {
        deleteTask(taskId, delete)
    }

    override fun getAllTasks(): List<UgcUploadTask> = tasks.toList()

    override fun registerCallback(callback: IUploadCallback?) {
        if (callback != null && callbacks.none { it.asBinder() == callback.asBinder() }) {
            callbacks.add(callback)
        }
    }

    override fun unregisterCallback(callback: IUploadCallback?) {
        callback ?: return
        callbacks.removeAll { it === callback || it.asBinder() == callback.asBinder() }
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (enabled) {
            tasks.filter { it.status == UgcUploadStatus.WAITING }.forEach { startTask(it) }
        }
    }

    /**
     * Every state change of a running uploader ends here.
     */
    override fun onTaskUpdated(uploader: UploaderBase, e: Throwable?) {
        val task = uploader.task
        if (e != null) {
            UgcDependencies.get().getLogger().aLogW(TAG, "task_${task.taskId}: ${task.status}", e)
        }
        when (task.status) {
            UgcUploadStatus.FINISHED, UgcUploadStatus.FAILED -> {
                uploaders.remove(task.taskId)
                UgcEventReporter.reportPostResult(task)
            }
            UgcUploadStatus.STOPPED, UgcUploadStatus.DELETED -> uploaders.remove(task.taskId)
            else -> {
            }
        }
        onTaskChanged(task)
    }

    fun release() {
        uploaders.values.forEach { it.release() }
        uploaders.clear()
        callbacks.clear()
    }

    private fun onTaskChanged(task: UgcUploadTask) {
        localTaskManager.saveTask(task)
        if (task.status != UgcUploadStatus.FAILED || !task.failNotificationShowed) {
            notificationManager.notify(task)
            if (task.status == UgcUploadStatus.FAILED) {
                task.failNotificationShowed = true
            }
        }
        dispatch(task)
    }

    private fun dispatch(task: UgcUploadTask) {
        mainHandler.post {
            callbacks.forEach {
                try {
                    it.onTaskUpdated(task)
                } catch (e: RemoteException) {
                    // The client is gone
                    callbacks.remove(it)
                }
            }
        }
    }

    private fun createUploader(task: UgcUploadTask): AbsUgcMediaUploader<*, *>? {
        val interceptor = UgcPublishTypeAdapter.inst.uploadInterceptors[task.uploadInfo::class] ?: return null
        val uploader = when (task.uploadInfo) {
            is UgcImageUploadInfo -> ImageUploader(interceptor, this, task)
            is UgcVideoUploadInfo -> VideoUploader(interceptor, this, task)
            else -> return null
        }
        uploader.addCallback(this)
        return uploader
    }

    private fun UgcUploadTask.isRunning() = when (status) {
        UgcUploadStatus.WAITING, UgcUploadStatus.PROCESSING,
        UgcUploadStatus.UPLOADING, UgcUploadStatus.PUBLISHING -> true
        else -> false
    }

    companion object {
        private const val TAG = "ugc_upload_server"
    }
}
