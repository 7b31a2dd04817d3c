package com.ss.android.application.commentbusiness.comment.list.view.vh

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.comment.Comment
import com.ss.android.commentcore.list.model.ReplyItem

/**
 * A reply row of a comment list: one reply under the comment that it answers.
 */
abstract class CommentVhBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(data: ReplyItem, callback: CommentVhHostListener)

    /**
     * What a reply row asks of its list, besides what a comment row asks.
     */
    interface CommentVhHostListener : CommentBaseViewHolder.CommentItemListener {
        /** The reply row was tapped; host is the comment that holds the replies. */
        fun onReplyClick(reply: Comment, host: Comment)
        /** The reply's reply button was tapped. */
        fun onReplyLike(reply: Comment, host: Comment)
        /** True when the long press was taken. */
        fun onReplyLongClick(reply: Comment, host: Comment): Boolean
        /** True on a comment's own detail page, false in the list under an article. */
        fun isDetailMode(): Boolean
    }
}
