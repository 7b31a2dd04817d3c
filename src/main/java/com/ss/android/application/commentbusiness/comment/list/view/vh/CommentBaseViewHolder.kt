package com.ss.android.application.commentbusiness.comment.list.view.vh

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent
import com.ss.android.application.article.comment.Comment
import com.ss.android.commentcore.list.model.CommentItem2
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * A comment row of a comment list; the list helper that owns the rows answers their actions.
 */
abstract class CommentBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(data: CommentItem2, callback: CommentItemListener)

    /**
     * What a comment row asks of its list: the statistics context and the answers to taps.
     */
    interface CommentItemListener {
        val eventHelper: EventParamHelper
        val impressionManager: ImpressionManager<StatisticEvent>
        val impressionGroup: ImpressionGroup
        /** The comment position that the rows' impressions carry. */
        val impressionPosition: String
        /** False when the list allows no likes or other actions on its rows. */
        val isEnabled: Boolean

        fun onCommentClick(comment: Comment)
        /** True when the long press was taken. */
        fun onCommentLongClick(comment: Comment): Boolean
        /** The author's avatar or name was tapped. */
        fun onProfileClick(comment: Comment)
        /** Toggles the like; true when the toggle went ahead. */
        fun onCommentDigg(comment: Comment): Boolean
        /** Toggles the dislike; true when the toggle went ahead. */
        fun onCommentBury(comment: Comment): Boolean
        /** Opens the comment's replies to write one. */
        fun onCommentLike(comment: Comment)
        fun onCommentDelete(comment: Comment)
        /** Reports the comment. */
        fun onCommentReply(comment: Comment)
    }
}
