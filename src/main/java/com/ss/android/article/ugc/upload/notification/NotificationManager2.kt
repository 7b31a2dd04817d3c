package com.ss.android.article.ugc.upload.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.publish.UgcPublishTypeAdapter
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.handler.UgcUploadHandler

/**
 * Shows the notification of each upload task of the service. While a task runs the service stays
 * in the foreground with it; a finished, failed or stopped task keeps its notification until the
 * user removes it, a deleted one loses it.
 */
class NotificationManager2(private val service: Service) {

    private val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val handlers = mutableMapOf<Long, UgcUploadHandler>()
    private var foregroundTaskId: Long? = null

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, service.getString(R.string.ugc_upload_channel_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
    }

    @Synchronized
    fun notify(task: UgcUploadTask) {
        if (task.status == UgcUploadStatus.DELETED) {
            cancel(task)
            return
        }
        val handler = handlers[task.taskId]?.takeIf { it.task === task }
            ?: UgcPublishTypeAdapter.inst.taskFactories[task.publishInfo::class]?.createHandler(task)
            ?: return
        handlers[task.taskId] = handler
        val notification = handler.buildNotification(service) ?: return
        val id = notificationId(task)
        if (task.isRunning()) {
            if (foregroundTaskId == null || foregroundTaskId == task.taskId) {
                foregroundTaskId = task.taskId
                service.startForeground(id, notification)
                return
            }
        } else if (foregroundTaskId == task.taskId) {
            foregroundTaskId = null
            service.stopForeground(false)
        }
        manager.notify(id, notification)
    }

    @Synchronized
    fun cancel(task: UgcUploadTask) {
        handlers.remove(task.taskId)
        if (foregroundTaskId == task.taskId) {
            foregroundTaskId = null
            service.stopForeground(true)
        }
        manager.cancel(notificationId(task))
    }

    private fun notificationId(task: UgcUploadTask): Int = NOTIFICATION_ID_BASE + (task.taskId % 100_000).toInt()

    private fun UgcUploadTask.isRunning() = when (status) {
        UgcUploadStatus.WAITING, UgcUploadStatus.PROCESSING,
        UgcUploadStatus.UPLOADING, UgcUploadStatus.PUBLISHING -> true
        else -> false
    }

    companion object {
        const val CHANNEL_ID = "ugc_upload"
        private const val NOTIFICATION_ID_BASE = 0x5500000
    }
}
