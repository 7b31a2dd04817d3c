package com.ss.android.article.ugc.upload.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.handler.UgcUploadHandler

/**
 * The notification of one upload task: a custom view made once for the task and updated on every
 * change of its state, so what is set on it later (a decoded cover) stays on it.
 */
abstract class UploadNotificationBase(override val task: UgcUploadTask) : UgcUploadHandler {

    private var remoteViews: RemoteViews? = null

    /**
     * Error codes that a retry cannot mend, so the retry button is hidden for them.
     */
    protected val nonResumableErrors: Set<String> = setOf(
        "${UgcUploadTask.CLIENT_ERROR_PREFIX}invalid_file",
        "invalid_file",
        "before_upload_-6566"
    )

    /** What a click on the notification opens, or null for nothing. */
    protected abstract fun getServicePendingIntent(context: Context): PendingIntent?

    /** What the retry button sends to the upload service for [task]. */
    protected abstract fun getUploadPendingIntent(context: Context, task: UgcUploadTask): PendingIntent?

    protected abstract fun createRemoteViews(context: Context, task: UgcUploadTask): RemoteViews?

    protected abstract fun updateRemoteViews(context: Context, task: UgcUploadTask, remoteViews: RemoteViews)

    override fun buildNotification(context: Context): Notification? {
        val views = remoteViews ?: createRemoteViews(context, task)?.also { remoteViews = it } ?: return null
        updateRemoteViews(context, task, views)
        val running = when (task.status) {
            UgcUploadStatus.WAITING, UgcUploadStatus.PROCESSING,
            UgcUploadStatus.UPLOADING, UgcUploadStatus.PUBLISHING -> true
            else -> false
        }
        return NotificationCompat.Builder(context, NotificationManager2.CHANNEL_ID)
            .setSmallIcon(if (running) android.R.drawable.stat_sys_upload else android.R.drawable.stat_sys_upload_done)
            .setCustomContentView(views)
            .setContentIntent(getServicePendingIntent(context))
            .setOngoing(running)
            .setAutoCancel(!running)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }
}
