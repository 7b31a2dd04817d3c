/*
 * Shows a feed card for one user upload task, either an image gallery or a video, with a cover
 * thumbnail, a title, a progress bar, status text and retry/cancel buttons. bindView looks up the
 * child views into lateinit fields, so it has to run before bindItem. bindItem reads the task from
 * the feed item and fills in the cover and title through bindTask. It then picks the status text,
 * the failed background and whether the buttons show, based on the task status. Retry sends the
 * task back to the upload service and logs a publish event; cancel asks the service to update the
 * task state.
 */
package com.ss.android.application.app.nativeprofile

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder
import com.ss.android.application.article.opinion.event.PublishEvent
import com.ss.android.application.article.opinion.event.UgcPublishEvent
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.updateVisibility
import com.ss.android.utils.dpToPx
import java.util.concurrent.atomic.AtomicBoolean

/**
 * hostContext is used for the network check, the upload service calls and the dp-to-pixel
 * conversion; the inherited context supplies strings and drawables.
 */
class UgcUploadVideoViewHolder(parent: ViewGroup, val hostContext: Context, listAdapter: ArticleListAdapter, listContext: ArticleActionCallback, helper: EventParamHelper) : BaseFeedHolder(parent, hostContext, listAdapter as FeedCardView?, listContext, helper) {

    override fun getLayoutId(): Int = R.layout.opinion_ugc_upload_video_status_layout

    private lateinit var titleView: SSTextView

    private lateinit var statusTitleView: SSTextView

    private lateinit var coverImageView: SSImageView

    private lateinit var playIconView: SSImageView

    private lateinit var retryButton: SSImageView

    private lateinit var cancelButton: SSImageView

    private lateinit var progressBar: ProgressBar

    private lateinit var failedBackground: View

    /**
     * With a null view this returns before setting any field, so a later bindItem would throw an
     * uninitialized-property error.
     */
    override fun bindView(view: View?, helper: EventParamHelper?) {
        if (view == null) {
            return
        }

        titleView = view.findViewById(R.id.opinion_ugc_upload_video_title)
        coverImageView = view.findViewById(R.id.opinion_ugc_upload_video_image_cover)
        playIconView = view.findViewById(R.id.opinion_ugc_upload_video_play_icon)
        retryButton = view.findViewById(R.id.opinion_ugc_upload_video_retry)
        cancelButton = view.findViewById(R.id.opinion_ugc_upload_video_cancel)
        progressBar = view.findViewById(R.id.opinion_ugc_upload_video_progressbar)
        statusTitleView = view.findViewById(R.id.opinion_ugc_upload_video_status_title)
        failedBackground = view.findViewById(R.id.opinion_ugc_upload_failed_bg)
    }

    /**
     * Returns quietly when the item or its upload task is null; a task that is not a UgcUploadTask
     * makes the cast throw.
     */
    override fun bindItem(itemData: FeedItem?, pos: Int, isStroked: AtomicBoolean?) {
        val taskData = itemData?.uploadTask ?: return
        val task = (taskData as UgcUploadTask)
        bindTask(task)
        progressBar.progress = task.progress

        // Buttons start hidden on every bind and only the STOPPED and FAILED branches below show
        // them again. Listeners are replaced on each bind so they always capture the current task.
        setActionsVisibility(View.GONE)
        retryButton.setOnClickListener {
            // When offline, retry only shows a network error toast and leaves the card unchanged.
            if (NetworkUtils.isNetworkAvailable(hostContext)) {
                // The card is switched to its uploading look before the task is resubmitted,
                // without waiting for a status update from the service.
                setActionsVisibility(View.GONE)
                bindTask(task)
                statusTitleView.text = context.getString(R.string.opinion_ugc_uploading)
                failedBackground.updateVisibility(View.GONE)
                progressBar.progress = task.progress

                ServiceManager.getService(UgcDependencies::class.java).getUploadService().submitTask(hostContext.applicationContext, task)

                val event = UgcPublishEvent().apply {
                    // Only video publish info is reported as "video"; any other publish info is
                    // reported as "gallery".
                    setContentType(if (task.publishInfo is UgcVideoPublishInfo) "video" else "gallery")

                    // Location and nearby post type are added to the event only when they are
                    // non-null.
                    task.publishInfo.normalParams.withLocation?.let {
                        setWithLocation(it)
                    }

                    task.publishInfo.normalParams.nearbyPostType?.let {
                        setPublishContent(PublishEvent.getCategoryLabel(it))
                    }
                    setClickBy("profile_retry")
                }
                StatisticSender.send(event)
            } else {
                ToastUtils.show(R.string.network_error, Toast.LENGTH_SHORT)
            }
        }
        // The cancel click disables the button it was attached to, so a reused holder must enable
        // it again here.
        cancelButton.isEnabled = true
        // The third argument passed to updateTaskState is true for a user cancel.
        cancelButton.setOnClickListener { v ->
            v.isEnabled = false
            ServiceManager.getService(UgcDependencies::class.java).getUploadService().updateTaskState(hostContext, task.taskId, true)
        }
        failedBackground.updateVisibility(View.GONE)
        // Visibility is restored because the DELETED branch hides the item view, and a reused
        // holder would otherwise stay hidden.
        getItemView()?.visibility = View.VISIBLE
        // WAITING, UPLOADING and PUBLISHING share the uploading text. Any other status keeps the
        // defaults set above: buttons hidden and no failed background.
        when (task.status) {
            UgcUploadStatus.WAITING, UgcUploadStatus.UPLOADING, UgcUploadStatus.PUBLISHING -> {
                statusTitleView.text = context.getString(R.string.opinion_ugc_uploading)
            }
            UgcUploadStatus.STOPPED -> {
                setActionsVisibility(View.VISIBLE)
                statusTitleView.text = context.getString(R.string.opinion_ugc_loading_failed_retry)
                failedBackground.updateVisibility(View.VISIBLE)
            }
            UgcUploadStatus.FAILED -> {
                setActionsVisibility(View.VISIBLE)
                statusTitleView.text = context.getString(R.string.opinion_ugc_loading_failed)
                failedBackground.updateVisibility(View.VISIBLE)
            }
            UgcUploadStatus.DELETED -> {
                getItemView()?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    private fun bindTask(task: UgcUploadTask) {
        var title: String? = null
        // For image uploads the cover comes from the first image's file path, which throws if
        // imageItems is empty. The title is read through a cast to UgcImagesPublishInfo, and the
        // play icon is hidden.
        if (task.uploadInfo is UgcImageUploadInfo) {
            val uploadInfo = task.uploadInfo
            loadCoverImage(task, coverImageView, uploadInfo.imageItems.get(0).filePath)
            title = (task.publishInfo as UgcImagesPublishInfo).title
            playIconView.updateVisibility(View.GONE)
        } else if (task.uploadInfo is UgcVideoUploadInfo) {
            val uploadInfo = task.uploadInfo
            loadCoverImage(task, coverImageView, uploadInfo.videoPath)
            title = (task.publishInfo.title)
            titleView.text = title
            playIconView.updateVisibility(View.VISIBLE)
        }
        // If the upload info is neither type, title stays null, so the title is hidden and the
        // cover is not touched.
        setTitleText(title, titleView)
    }

    private fun loadCoverImage(task: UgcUploadTask, cover: SSImageView, imagePath: String?) {
        // The view tag holds the last loaded path, so rebinding the same task (for example on each
        // progress update with path "a.mp4") skips the reload. The FAILED status always reloads.
        if (task.status != UgcUploadStatus.FAILED && TextUtils.equals(cover.getTag(R.id.tag_image_info) as? String, imagePath)) {
            // if task status is failed everytime need set image
            return
        }

        // A null or empty path hides the cover, but the tag and the load request below still run.
        if (!TextUtils.isEmpty(imagePath)) {
            cover.updateVisibility(View.VISIBLE)
        } else {
            cover.updateVisibility(View.GONE)
        }
        cover.setTag(R.id.tag_image_info, imagePath)
        // The 6dp radius fills all eight corner values, as x/y pairs for the four corners.
        6.dpToPx(hostContext).let {
            cover
                .placeholder(ContextCompat.getDrawable(context, R.drawable.venus_default_simple_image_placeholder))
                .load(imagePath as Any?)
                .options(ImageRequestBuilder().cornerRadii(
                  floatArrayOf(it, it, it, it,
                    it, it, it, it)))
        }
    }

    private fun setTitleText(title: String?, titleView: SSTextView) {
        // A null or empty title hides the title view instead of showing blank text.
        if (TextUtils.isEmpty(title)) {
            titleView.updateVisibility(View.GONE)
        } else {
            titleView.updateVisibility(View.VISIBLE)
            titleView.text = title
        }
    }

    /**
     * Retry and cancel always appear and disappear together.
     */
    private fun setActionsVisibility(visibility: Int) {
        retryButton.updateVisibility(visibility)
        cancelButton.updateVisibility(visibility)
    }
}
