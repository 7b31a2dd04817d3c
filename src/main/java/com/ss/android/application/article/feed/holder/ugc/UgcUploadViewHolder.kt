/*
 * Shows a feed card for a user-generated upload task, binding its cover, progress and status to
 * the card's views. bindView must run before bindItem, because it resolves the lateinit views that
 * bindItem writes to. bindItem sets up retry to resubmit the task through the upload service
 * looked up from ServiceManager. It sets up "more" to open the action sheet plus a share dialog
 * whose item click calls updateTaskState. It then picks a cover, hides every status view, and
 * shows only the ones that match the task status.
 */
package com.ss.android.application.article.feed.holder.ugc

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder
import com.ss.android.application.article.share.ArticleShareHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.framework.statistic.StatisticPages
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.uilib.base.SSImageView
import java.util.concurrent.atomic.AtomicBoolean

/**
 * listAdapter is cast to FeedCardView without a check, so an adapter that does not implement it
 * throws ClassCastException at construction.
 */
class UgcUploadViewHolder(parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter, listContext: ArticleActionCallback, helper: EventParamHelper)
    : BaseFeedHolder(parent, context, listAdapter as FeedCardView, listContext, helper) {

    /**
     * These lateinit views are assigned only in bindView. Reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coverImage: SSImageView
    private lateinit var coverPlayView: View
    private lateinit var messageView: TextView
    private lateinit var retryView: View
    private lateinit var moreView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var progressErrorView: View
    private lateinit var successView: View

    override fun getLayoutId(): Int = R.layout.list_item_ugc_upload_detail_view

    override fun bindView(view: View?, helper: EventParamHelper?) {
        // A null view returns early and leaves every lateinit view unassigned, so a later bindItem
        // would fail.
        view ?: return
        coverImage = view.findViewById(R.id.ugc_upload_item_cover_iv)
        coverPlayView = view.findViewById(R.id.ugc_upload_item_cover_play_iv)
        messageView = view.findViewById(R.id.ugc_upload_item_message_tv)
        retryView = view.findViewById(R.id.ugc_upload_item_fail_retry_iv)
        moreView = view.findViewById(R.id.ugc_upload_item_more_iv)
        progressBar = view.findViewById(R.id.ugc_upload_item_progress_bar)
        progressErrorView = view.findViewById(R.id.ugc_upload_item_progress_error_view)
        successView = view.findViewById(R.id.ugc_upload_item_success_view)
    }

    override fun bindItem(item: FeedItem?, position: Int, shouldUpdate: AtomicBoolean?) {
        // A null item, a null task or a task that is not a UgcUploadTask leaves the views exactly
        // as an earlier bind set them.
        val ugcTask = item?.uploadTask ?: return
        (ugcTask as? UgcUploadTask)?.let { ugcUploadTask ->
            retryView.setOnClickListener {
                // The service is looked up on each click, and the captured task is resubmitted as
                // it is.
                val uploadService = ServiceManager.getService(UgcDependencies::class.java).getUploadService()
                uploadService.submitTask(context, ugcUploadTask)
            }
            moreView.setOnClickListener {
                feedListener?.showActionSheet(item, it, StatisticPages.DetailActions.UGC_UPLOAD_CARD)
                // context is cast to Activity without a check, so a non-Activity context throws
                // when "more" is tapped.
                ArticleShareHelper.createShareDialog(context as Activity, StatisticPages.DetailActions.UGC_UPLOAD_CARD,
                        object : ActionDialog.OnItemClickListener<DetailActionItem, ActionDialog> {
                            override fun onItemClick(dialog: ActionDialog, view: View, item: DetailActionItem) {
                                val uploadService = ServiceManager.getService(UgcDependencies::class.java).getUploadService()
                                // Any item clicked in the dialog sends the same update for this
                                // task's id with true, whichever item it was.
                                uploadService.updateTaskState(context, ugcUploadTask.taskId, true)
                                dialog.dismiss()
                            }
                        }).show()
            }

            // An uploadInfo of any other type leaves the cover and play icon as the previous bind
            // left them.
            when (ugcUploadTask.uploadInfo) {
                is UgcImageUploadInfo -> ugcUploadTask.uploadInfo.imageItems.run {
                    coverImage.placeholder(R.drawable.default_simple_image_holder_listpage)
                            .load(if (isEmpty()) "" else this[0].filePath)
                    coverPlayView.visibility = View.GONE
                }
                is UgcVideoUploadInfo -> {
                    val videoInfo = ugcUploadTask.uploadInfo
                    // Uses the video cover when one is set. Otherwise the local video path is
                    // loaded as the cover.
                    if (videoInfo.coverUrl == null) coverImage.placeholder(R.drawable.default_simple_image_holder_listpage)
                            .load(videoInfo.videoPath)
                    else coverImage.placeholder(R.drawable.default_simple_image_holder_listpage)
                            .load(videoInfo.coverUrl)
                    coverPlayView.visibility = View.VISIBLE
                }
            }

            progressBar.progress = ugcUploadTask.progress
            // Every status view is hidden first so that views shown by an earlier bind, such as
            // the FAILED retry button, do not carry over to a different status.
            retryView.visibility = View.GONE
            moreView.visibility = View.GONE
            progressErrorView.visibility = View.GONE
            successView.visibility = View.GONE
            // Restores the card in case an earlier bind with DELETED hid it.
            itemView?.visibility = View.VISIBLE
            when (ugcUploadTask.status) {
                // All four in-progress statuses show the same percentage text. For example,
                // progress 40 formats upload_progress with 40.
                UgcUploadStatus.WAITING, UgcUploadStatus.UPLOADING, UgcUploadStatus.STOPPED, UgcUploadStatus.PUBLISHING -> {
                    messageView.text = context.getString(R.string.upload_progress, ugcUploadTask.progress)
                }
                // Only FAILED shows retry, "more" and the error overlay on the progress bar.
                UgcUploadStatus.FAILED -> {
                    messageView.setText(R.string.ugc_upload_notification_fail_message)
                    retryView.visibility = View.VISIBLE
                    moreView.visibility = View.VISIBLE
                    progressErrorView.visibility = View.VISIBLE
                }
                UgcUploadStatus.FINISHED -> {
                    messageView.text = context.getString(R.string.upload_progress, ugcUploadTask.progress)
                    successView.visibility = View.VISIBLE
                }
                // A deleted task hides the whole card but keeps the listeners set above.
                UgcUploadStatus.DELETED -> itemView?.visibility = View.GONE
                else -> {}
            }
        }
    }
}
