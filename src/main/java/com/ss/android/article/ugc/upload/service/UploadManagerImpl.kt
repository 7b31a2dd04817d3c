/*
 * Keeps every stored upload task in memory, newest first, and drives each one through an uploader.
 * startTask makes or reuses one uploader per task id and registers this object as its callback.
 * The uploader reports back through onTaskUpdated, which saves the task and then notifies.
 * changeStatus sets a status, saves it and notifies in the same way. Notifying makes one
 * notification handler per task on first use, shows its notification, then broadcasts the task to
 * the remote callbacks. The tasks, uploaders and handlers collections each have their own lock,
 * because binder threads and uploader callbacks reach them at the same time.
 */
package com.ss.android.article.ugc.upload.service

import android.app.Service
import android.os.RemoteCallbackList
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.publish.UgcPublishTypeAdapter
import com.ss.android.article.ugc.upload.IUploadCallback
import com.ss.android.article.ugc.upload.IUploadManager
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.handler.UgcUploadHandler
import com.ss.android.article.ugc.upload.local.task.LocalTaskManager
import com.ss.android.article.ugc.upload.notification.NotificationManager2
import com.ss.android.article.ugc.upload.uploader.UploaderBase
import com.ss.android.article.ugc.upload.uploader.image.ImageUploader
import com.ss.android.article.ugc.upload.uploader.video.VideoUploader
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo

/**
 * The upload service's side of IUploadManager: keeps the tasks in the local database, runs one uploader
 * per started task, and tells the registered callbacks and the notifications of every change.
 * A task that was working when the process died is started again when the system restarts the
 * service ([auto]); otherwise it is stopped, for the user to retry.
 */
class UploadManagerImpl(
    private val service: Service,
    private val localTaskManager: LocalTaskManager,
    private val notificationManager: NotificationManager2,
    auto: Boolean
) : IUploadManager.Stub(), UploaderBase.Callback2 {

    /**
     * Newest first; outside init, every read and write of this list locks on it.
     */
    private val tasks = mutableListOf<UgcUploadTask>()
    /**
     * A task id has an entry only while its uploader may still run. The entry is removed when the
     * task leaves the working statuses, when start returns false, or by deleteTask.
     */
    private val uploaders = mutableMapOf<Long, UploaderBase>()
    /** One notification handler a task, so that its views are made once and then only updated. */
    private val handlers = mutableMapOf<Long, UgcUploadHandler?>()
    private val callbacks = RemoteCallbackList<IUploadCallback>()
    /**
     * Written from binder threads by setEnabled and read by startTask on other threads.
     */
    @Volatile
    private var enabled = true

    init {
        val db = localTaskManager.writableDatabase
        // Each publisher loads the tasks from its own table in the one database.
        UgcPublishTypeAdapter.inst.getAllPublishers().forEach { tasks.addAll(it.loadTasks(db)) }
        tasks.sortByDescending { it.createTime }
        // isWorking counts WAITING too, so a task parked while uploads were disabled is also
        // restarted or stopped here; enabled is still true during init, so auto restarts begin at
        // once.
        tasks.filter { it.status.isWorking() }.forEach {
            if (auto) startTask(it) else changeStatus(it, UgcUploadStatus.STOPPED)
        }
    }

    override fun submitTask(task: UgcUploadTask) {
        // Index 0 keeps the list in the same newest-first order that init sorts it into.
        synchronized(tasks) { tasks.add(0, task) }
        // startTask stores the task with the status it gives it
        startTask(task)
    }

    override fun updateTaskState(taskId: Long, delete: Boolean) = deleteTask(taskId, delete)

    override fun getAllTasks(): List<UgcUploadTask> = synchronized(tasks) { tasks.toList() }

    override fun registerCallback(callback: IUploadCallback) {
        callbacks.register(callback)
    }

    override fun unregisterCallback(callback: IUploadCallback) {
        callbacks.unregister(callback)
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (enabled) {
            // Only WAITING tasks with no uploader are picked, which are the ones startTask parked
            // while disabled; a WAITING task that has an uploader is already running.
            val idle = allTasks.filter { it.status == UgcUploadStatus.WAITING && synchronized(uploaders) { !uploaders.containsKey(it.taskId) } }
            idle.forEach { startTask(it) }
        }
    }

    /** Starts (or resumes) the task's upload; while uploads are disabled it waits. */
    fun startTask(task: UgcUploadTask) {
        if (!enabled) {
            // The status is saved, so setEnabled(true) can find the task and start it later.
            changeStatus(task, UgcUploadStatus.WAITING)
            return
        }
        // The lookup and insert share one lock, so two starts of the same id get one uploader; the
        // callback is added only when it is created.
        val uploader = synchronized(uploaders) {
            uploaders[task.taskId] ?: createUploader(task)?.also {
                it.addCallback(this)
                uploaders[task.taskId] = it
            }
        }
        // Null comes when no interceptor is registered for the upload info's class, or when that
        // class is neither image nor video; the class name goes into the error.
        if (uploader == null) {
            task.setError(UgcUploadTask.STAGE_CLIENT, "unsupported_upload_info", task.uploadInfo.javaClass.name)
            changeStatus(task, UgcUploadStatus.FAILED)
            return
        }
        task.lastStartTime = System.currentTimeMillis()
        task.setError(UgcUploadTask.STAGE_NONE, UgcUploadTask.ERROR_NONE, null)
        // WAITING is saved and shown before start, and the old error is cleared first, so the row
        // and the notification never show a retried task as failed.
        changeStatus(task, UgcUploadStatus.WAITING)
        // Dropping the entry lets the next startTask build a fresh uploader.
        if (!uploader.start(service)) {
            synchronized(uploaders) { uploaders.remove(task.taskId) }
        }
    }

    /** Stops the task; with [delete] it is dropped with its row and its notification. */
    fun deleteTask(taskId: Long, delete: Boolean) {
        // An unknown id does nothing.
        val task = allTasks.find { it.taskId == taskId } ?: return
        val uploader = synchronized(uploaders) { uploaders.remove(taskId) }
        // With delete set, the task is removed even when stopTask returns false.
        if (uploader != null && !uploader.stopTask() && !delete) {
            // a publishing task runs on to its end
            synchronized(uploaders) { uploaders[taskId] = uploader }
            return
        }
        if (!delete) {
            // Finished or failed tasks keep their status; only working ones become STOPPED.
            if (task.status.isWorking()) changeStatus(task, UgcUploadStatus.STOPPED)
            return
        }
        synchronized(tasks) { tasks.remove(task) }
        // The status is set before the broadcast, so callbacks see DELETED. onTaskUpdated also
        // checks it, so a late report from the uploader doesn't write the row again.
        task.status = UgcUploadStatus.DELETED
        val db = localTaskManager.writableDatabase
        // any stops at the first publisher whose deleteTask returns true.
        UgcPublishTypeAdapter.inst.getAllPublishers().any { it.deleteTask(db, task) }
        synchronized(handlers) { handlers.remove(taskId) }
        notificationManager.cancel(taskId)
        broadcast(task)
    }

    override fun onTaskUpdated(uploader: UploaderBase, e: Throwable?) {
        val task = uploader.task
        if (e != null) {
            UgcDependencies.get().getLogger().aLogI(TAG, "task ${task.taskId} ${task.status}: $e")
        }
        // Once the task is FAILED, FINISHED, STOPPED or in any other status outside isWorking, the
        // uploader is dropped so a retry makes a new one.
        if (!task.status.isWorking()) {
            synchronized(uploaders) { uploaders.remove(task.taskId) }
        }
        if (task.status == UgcUploadStatus.DELETED) return
        save(task)
        notifyChanged(task)
    }

    private fun createUploader(task: UgcUploadTask): UploaderBase? {
        // Interceptors are keyed by the runtime class of the upload info.
        val interceptor = UgcPublishTypeAdapter.inst.uploadInterceptors[task.uploadInfo::class] ?: return null
        return when (task.uploadInfo) {
            is UgcImageUploadInfo -> ImageUploader(interceptor, this, task)
            is UgcVideoUploadInfo -> VideoUploader(interceptor, this, task)
            else -> null
        }
    }

    private fun changeStatus(task: UgcUploadTask, status: UgcUploadStatus) {
        task.status = status
        save(task)
        notifyChanged(task)
    }

    private fun save(task: UgcUploadTask) {
        val db = localTaskManager.writableDatabase
        // any stops at the first publisher whose saveTask returns true.
        UgcPublishTypeAdapter.inst.getAllPublishers().any { it.saveTask(db, task) }
    }

    private fun notifyChanged(task: UgcUploadTask) {
        val handler = synchronized(handlers) {
            // getOrPut treats a stored null as missing, so when the factory returns null it is
            // asked again on every change.
            handlers.getOrPut(task.taskId) { UgcPublishTypeAdapter.inst.taskFactories[task.publishInfo::class]?.createHandler(task) }
        }
        // A working status keeps the service in the foreground with this notification; any other
        // status releases it.
        handler?.let { notificationManager.show(it, task.status.isWorking()) }
        broadcast(task)
    }

    /**
     * The lock matters because RemoteCallbackList rejects a beginBroadcast while another broadcast
     * is open. A callback that throws is logged and skipped, so the rest are still called;
     * finishBroadcast runs in finally even on error.
     */
    private fun broadcast(task: UgcUploadTask) = synchronized(callbacks) {
        val n = callbacks.beginBroadcast()
        try {
            for (i in 0 until n) {
                try {
                    callbacks.getBroadcastItem(i).onTaskUpdated(task)
                } catch (e: Exception) {
                    UgcDependencies.get().getLogger().aLogI(TAG, "callback failed: $e")
                }
            }
        } finally {
            callbacks.finishBroadcast()
        }
    }

    /**
     * Only these four statuses count as working; every other status is treated as settled.
     */
    private fun UgcUploadStatus.isWorking() = this == UgcUploadStatus.WAITING || this == UgcUploadStatus.PROCESSING ||
        this == UgcUploadStatus.UPLOADING || this == UgcUploadStatus.PUBLISHING

    companion object {
        private const val TAG = "ugc_upload_server"
    }
}
