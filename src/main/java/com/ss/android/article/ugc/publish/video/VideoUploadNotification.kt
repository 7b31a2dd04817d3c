/*
 * Shows a video upload task as a custom notification. createRemoteViews builds the layout once,
 * with a cover thumbnail and a retry icon that restarts the task through UgcUploadService.
 * updateRemoteViews then switches between the progress, success and failure sections according to
 * the task's status. In both methods the retry icon is hidden when the task's error code is in
 * nonResumableErrors, which comes from the base class.
 */
package com.ss.android.article.ugc.publish.video

import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.view.View
import android.widget.RemoteViews
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.notification.UploadNotificationBase
import com.ss.android.article.ugc.upload.service.UgcNotificationIntentProvider
import com.ss.android.article.ugc.upload.service.UgcUploadService
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.framework.permission.PermissionChecks
import com.ss.android.utils.decodeSampledBitmap

class VideoUploadNotification(task: UgcUploadTask) : UploadNotificationBase(task) {

    /**
     * The cast throws ClassCastException when the notification is built if the task does not carry
     * video upload info.
     */
    private val videoUploadInfo = task.uploadInfo as UgcVideoUploadInfo

    override fun getServicePendingIntent(context: Context): PendingIntent? {
        return ServiceManager.getService(UgcNotificationIntentProvider::class.java).createPendingIntent(context)
    }

    override fun getUploadPendingIntent(context: Context, task: UgcUploadTask): PendingIntent? {
        // The task id is the request code, so each task gets its own PendingIntent and
        // FLAG_UPDATE_CURRENT only refreshes that task's intent. For example, task 7 uses request
        // code 7. Ids past the Int range are truncated by toInt.
        return PendingIntent.getService(context, task.taskId.toInt(), UgcUploadService.createStartTaskIntent(context, task.taskId), PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun createRemoteViews(context: Context, task: UgcUploadTask): RemoteViews? {
        val notification = RemoteViews(context.packageName, R.layout.ugc_upload_notification_for_video)

        // The background is cleared only when the permission check asks for it, and otherwise the
        // layout keeps its own background.
        if (PermissionChecks.shouldClearNotificationBackground()) {
            notification.setInt(R.id.video_upload_notification, "setBackgroundColor", Color.TRANSPARENT)
        }

        // The width is rounded by getDimensionPixelSize and the height truncated by
        // getDimensionPixelOffset, so fractional dimensions can differ by one pixel.
        val cordWidth = context.resources.getDimensionPixelSize(R.dimen.ugc_notification_image_width)
        val cordHeight = context.resources.getDimensionPixelOffset(R.dimen.ugc_notification_image_height)

        // The cover is decoded with sampling near the notification image size to keep the bitmap
        // small for RemoteViews.
        var result = if (videoUploadInfo.coverPath != null) decodeSampledBitmap(context, videoUploadInfo.coverPath!!, cordWidth, cordHeight) else null

        // Fall back to a frame of the video itself when no cover could be decoded
        if (result == null) {
            result = ThumbnailUtils.createVideoThumbnail(videoUploadInfo.videoPath, MediaStore.Images.Thumbnails.MINI_KIND)
        }

        // If neither the cover nor a video frame yields a bitmap, the layout's default image
        // stays.
        if (result != null) {
            notification.setImageViewBitmap(R.id.video_upload_notification_cover_iv, result)
        }

        // Errors that cannot be resumed hide the retry icon entirely (GONE), so no retry can be
        // tapped for them.
        notification.setViewVisibility(R.id.ugc_upload_notification_fail_retry_iv,
                if (nonResumableErrors.contains(task.errorCode)) View.GONE else View.VISIBLE)
        // Tapping retry sends the start-task intent for this task to UgcUploadService.
        notification.setOnClickPendingIntent(R.id.ugc_upload_notification_fail_retry_iv, getUploadPendingIntent(context, task))

        return notification
    }

    override fun updateRemoteViews(context: Context, task: UgcUploadTask, remoteViews: RemoteViews) {
        // Each handled status shows exactly one of the three sections, and other statuses leave
        // the views as they were.
        when (task.status) {
            UgcUploadStatus.WAITING,
            UgcUploadStatus.PROCESSING,
            UgcUploadStatus.UPLOADING,
            UgcUploadStatus.PUBLISHING -> {
                remoteViews.setViewVisibility(R.id.video_upload_notification_progress_section, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.video_upload_notification_success_section, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.video_upload_notification_fail_section, View.INVISIBLE)

                remoteViews.setTextViewText(R.id.ugc_upload_notification_progress_tv, context.getString(R.string.upload_progress, task.progress))

                // WAITING and PROCESSING show an indeterminate bar. Uploading and publishing show
                // a determinate bar out of 100, so a progress of 40 fills 40 percent.
                if (task.status === UgcUploadStatus.WAITING || task.status === UgcUploadStatus.PROCESSING) {
                    remoteViews.setProgressBar(R.id.ugc_upload_notification_progress_bar, 100, task.progress, true)
                } else {
                    remoteViews.setProgressBar(R.id.ugc_upload_notification_progress_bar, 100, task.progress, false)
                }
            }

            UgcUploadStatus.FAILED -> {
                remoteViews.setViewVisibility(R.id.video_upload_notification_progress_section, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.video_upload_notification_success_section, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.video_upload_notification_fail_section, View.VISIBLE)
                // Retry visibility is checked again here because the error code is only meaningful
                // once the task has failed.
                remoteViews.setViewVisibility(R.id.ugc_upload_notification_fail_retry_iv,
                        if (nonResumableErrors.contains(task.errorCode)) View.GONE else View.VISIBLE)
            }

            UgcUploadStatus.FINISHED -> {
                remoteViews.setViewVisibility(R.id.video_upload_notification_progress_section, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.video_upload_notification_success_section, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.video_upload_notification_fail_section, View.INVISIBLE)
            }

            else -> {
            }
        }
    }
}
