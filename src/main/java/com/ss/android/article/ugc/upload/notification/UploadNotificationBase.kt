package com.ss.android.article.ugc.upload.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.handler.UgcUploadHandler

/**
 * The notification of one upload task: a kind of post gives its views (made once; each change of the task
 * updates a fresh copy of them) and the intents that its taps send.
 */
abstract class UploadNotificationBase(override val task: UgcUploadTask) : UgcUploadHandler {

    /** Error codes that a retry can't mend: a template video that could not be compiled (UgcVideoUploadInterceptor). */
    protected val nonResumableErrors = setOf("before_upload_-6566")

    private var remoteViews: RemoteViews? = null

    abstract fun getServicePendingIntent(context: Context): PendingIntent?

    abstract fun getUploadPendingIntent(context: Context, task: UgcUploadTask): PendingIntent?

    abstract fun createRemoteViews(context: Context, task: UgcUploadTask): RemoteViews?

    abstract fun updateRemoteViews(context: Context, task: UgcUploadTask, remoteViews: RemoteViews)

    override fun buildNotification(context: Context): Notification? {
        // A copy, so the update actions do not pile up on the kept views; a cover set on them later still shows.
        val views = (remoteViews ?: createRemoteViews(context, task)?.also { remoteViews = it } ?: return null).clone()
        updateRemoteViews(context, task, views)
        val working = task.status != UgcUploadStatus.FAILED && task.status != UgcUploadStatus.FINISHED &&
            task.status != UgcUploadStatus.STOPPED
        return NotificationCompat.Builder(context, NotificationManager2.CHANNEL_ID)
            .setSmallIcon(R.drawable.status_icon)
            .setCustomContentView(views)
            .setContentIntent(getServicePendingIntent(context))
            .setOngoing(working)
            .setAutoCancel(!working)
            .setOnlyAlertOnce(true)
            .build()
    }
}
