/*
 * Fills the info bar of one comment row from a Comment and passes its taps to the row's
 * CommentItemListener. bind runs for every bound row and sets text, state and click listeners each
 * time, so a recycled view keeps nothing from its previous comment. Each child view is looked up
 * once and may be missing from the layout, so every use is a null-safe call.
 */
package com.ss.android.application.commentbusiness.comment.list.view

import android.view.View
import android.widget.TextView
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.CommentImageHelper
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentBaseViewHolder.CommentItemListener
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SimpleDetailActionItemView
import com.ss.android.utils.app.TimeFormatter

/**
 * The info bar under a comment row: when it was written, the reply button, the dislike button and
 * the report button (a delete button on the user's own comments).
 */
class CommentInfoView(private val view: View) {

    private val timeView: TextView? = view.findViewById(R.id.comment_info_time)
    private val replyView: TextView? = view.findViewById(R.id.comment_info_reply)
    private val dislikeView: SimpleDetailActionItemView? = view.findViewById(R.id.comment_info_dislike)
    private val reportView: View? = view.findViewById(R.id.comment_info_report)

    fun bind(comment: Comment, needReportButton: Boolean, listener: CommentItemListener) {
        // A createTime of 0 or less shows an empty label instead of a formatted time.
        timeView?.text = if (comment.createTime > 0) TimeFormatter(view.context).format(view.context, comment.createTime) else ""
        // No replies gives an empty label rather than "0"; for example, replyCount 0 shows "".
        replyView?.text = if (comment.replyCount > 0) CountFormatter.format(view.context, comment.replyCount) else ""
        replyView?.setOnClickListener { listener.onCommentLike(comment) }
        dislikeView?.isSelected = comment.isBuried
        dislikeView?.text = CountFormatter.format(view.context, comment.buryCount)
        dislikeView?.setOnClickListener {
            // The button changes only when onCommentBury returns true. Its selected state and
            // count are then read back from the comment, so whatever the listener set in isBuried
            // and buryCount is what shows.
            if (listener.onCommentBury(comment)) {
                dislikeView.setSelectedState(comment.isBuried, true)
                dislikeView.text = CountFormatter.format(view.context, comment.buryCount)
            }
        }
        // GONE rather than INVISIBLE, so a hidden report button takes no space in the bar.
        reportView?.visibility = if (needReportButton) View.VISIBLE else View.GONE
        reportView?.setOnClickListener {
            if (CommentImageHelper.isUserComment(comment)) listener.onCommentDelete(comment) else listener.onCommentReply(comment)
        }
    }

    /** Turns the reply and dislike buttons on or off. */
    fun setActionEnabled(enabled: Boolean) {
        // Only the reply and dislike buttons change here; the report button keeps its current
        // enabled state.
        replyView?.isEnabled = enabled
        dislikeView?.isEnabled = enabled
    }
}
