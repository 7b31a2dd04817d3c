package com.ss.android.article.ugc.upload.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.upload.handler.UgcUploadHandler

/**
 * Shows the notifications of the upload service's tasks, one per task (its id is the task's id). While a
 * task works the service runs in the foreground with that task's notification.
 */
class NotificationManager2(private val service: Service) {

    private val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private var foregroundId = 0

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                service.getString(R.string.ugc_upload_channel_name), NotificationManager.IMPORTANCE_LOW))
        }
    }

    /** Shows or updates the task's notification; [working] keeps the service in the foreground with it. */
    @Synchronized
    fun show(handler: UgcUploadHandler, working: Boolean) {
        val notification = handler.buildNotification(service) ?: return
        val id = handler.task.taskId.toInt()
        if (working && foregroundId == 0) {
            foregroundId = id
            service.startForeground(id, notification)
        } else {
            manager.notify(id, notification)
        }
        if (!working && foregroundId == id) {
            // the notification stays, the service leaves the foreground
            service.stopForeground(Service.STOP_FOREGROUND_DETACH)
            foregroundId = 0
        }
    }

    @Synchronized
    fun cancel(taskId: Long) {
        if (foregroundId == taskId.toInt()) {
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            foregroundId = 0
        }
        manager.cancel(taskId.toInt())
    }

    companion object {
        const val CHANNEL_ID = "ugc_upload"
    }
}
