/*
 * Builds and refreshes the custom notification view for an image upload task. createRemoteViews
 * inflates the layout, fills in the image count and the retry click target, and starts a
 * background decode that sets the first readable image as the cover. updateRemoteViews then takes
 * that same view and shows one of the progress, success or fail sections for the task's current
 * status. The image list comes from the task's upload info, which must be a UgcImageUploadInfo.
 */
package com.ss.android.article.ugc.publish.images

import android.app.PendingIntent
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.notification.UploadNotificationBase
import com.ss.android.article.ugc.upload.service.UgcNotificationIntentProvider
import com.ss.android.article.ugc.upload.service.UgcUploadService
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.framework.permission.PermissionChecks
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.decodeSampledBitmap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageUploadNotification(task: UgcUploadTask) : UploadNotificationBase(task) {

    /**
     * The cast runs at construction, so creating this notification for a task whose upload info
     * has another type throws ClassCastException at once.
     */
    private val imageInfo = task.uploadInfo as UgcImageUploadInfo

    override fun getServicePendingIntent(context: Context): PendingIntent? {
        return ServiceManager.getService(UgcNotificationIntentProvider::class.java)
            .createPendingIntent(context)
    }

    /**
     * Using the task id as the request code gives each task its own PendingIntent.
     * FLAG_UPDATE_CURRENT refreshes the extras when one already exists for that id, and a tap
     * starts that task in the upload service.
     */
    override fun getUploadPendingIntent(context: Context, task: UgcUploadTask): PendingIntent? {
        return PendingIntent.getService(
                context, task.taskId.toInt(),
                UgcUploadService.createStartTaskIntent(context, task.taskId),
                PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun createRemoteViews(context: Context, task: UgcUploadTask): RemoteViews? {
        val rm =
            RemoteViews(context.packageName, R.layout.ugc_upload_notification_for_image)

        // A color of 0 is fully transparent, so when this check passes the root view's background
        // is cleared.
        if (PermissionChecks.shouldClearNotificationBackground()) {
            rm.setInt(
                    R.id.image_upload_notification,
                    "setBackgroundColor", 0
            )
        }

        val imageItems = imageInfo.imageItems

        rm.setTextViewText(
            R.id.image_upload_notification_count_text,
            imageItems.size.toString()
        )

        // An empty list skips the decode, so no cover is set.
        if (imageItems.isNotEmpty()) {
            // Uses the first image that decodes successfully as the notification cover.
            GlobalScope.launch(ThreadPools.getFastMainDispatcher()) {
                // The loop runs on the main dispatcher and only each decode moves to the common
                // pool, so images are tried one at a time in list order. With three items where
                // the first fails and the second decodes, the second becomes the cover and the
                // third is never read. If no image decodes, no cover is set.
                for (i in imageItems.indices) {
                    val pendingImageItem = imageItems[i]
                    val destW =
                        context.resources.getDimensionPixelSize(R.dimen.ugc_notification_image_width)
                    val destH =
                        context.resources.getDimensionPixelOffset(R.dimen.ugc_notification_image_height)
                    // createRemoteViews has already returned when this finishes. The bitmap lands
                    // on the same RemoteViews object later, so only notifications posted from it
                    // afterwards show the cover.
                    val result = withContext(ThreadPools.getCommonDispatcher()) {
                        val bitmap = decodeSampledBitmap(
                            context,
                            pendingImageItem.filePath,
                            destW,
                            destH
                        )

                        if (bitmap != null) {
                            rm.setImageViewBitmap(
                                R.id.image_upload_notification_cover_iv,
                                bitmap
                            )
                            true
                        } else {
                            false
                        }
                    }

                    if (result) {
                        break
                    }
                }
            }
        }

        // The retry click reuses the per-task intent from getUploadPendingIntent.
        rm.setOnClickPendingIntent(
            R.id.ugc_upload_notification_fail_retry_iv,
            getUploadPendingIntent(context, task)
        )

        return rm
    }

    override fun updateRemoteViews(context: Context, task: UgcUploadTask, remoteViews: RemoteViews) {
        // Each handled status leaves one section VISIBLE and the other two INVISIBLE, which hides
        // them but keeps their layout space. Any other status leaves the views unchanged.
        when (task.status) {
            UgcUploadStatus.WAITING, UgcUploadStatus.PROCESSING, UgcUploadStatus.UPLOADING, UgcUploadStatus.PUBLISHING -> {
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_progress_section,
                    View.VISIBLE
                )
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_success_section,
                    View.INVISIBLE
                )
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_fail_section,
                    View.INVISIBLE
                )

                remoteViews.setTextViewText(
                    R.id.ugc_upload_notification_progress_tv,
                    context.getString(R.string.upload_progress, task.progress)
                )
                // WAITING and PROCESSING draw an indeterminate bar, which ignores the progress
                // value. UPLOADING and PUBLISHING fill a determinate bar out of 100, so a progress
                // of 40 fills 40 percent.
                when (task.status) {
                    UgcUploadStatus.WAITING, UgcUploadStatus.PROCESSING -> remoteViews.setProgressBar(
                        R.id.ugc_upload_notification_progress_bar, 100,
                        task.progress, true
                    )
                    else -> remoteViews.setProgressBar(
                        R.id.ugc_upload_notification_progress_bar, 100,
                        task.progress, false
                    )
                }
            }
            UgcUploadStatus.FAILED -> {
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_progress_section,
                    View.INVISIBLE
                )
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_success_section,
                    View.INVISIBLE
                )
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_fail_section,
                    View.VISIBLE
                )
            }
            UgcUploadStatus.FINISHED -> {
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_progress_section,
                    View.INVISIBLE
                )
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_success_section,
                    View.VISIBLE
                )
                remoteViews.setViewVisibility(
                    R.id.image_upload_notification_fail_section,
                    View.INVISIBLE
                )
            }
            else -> {
            }
        }
    }
}
