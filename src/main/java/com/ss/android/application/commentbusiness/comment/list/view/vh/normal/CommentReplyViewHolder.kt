/*
 * Binds one reply to the normal reply layout. It registers impression tracking, rounds the reply's
 * corners by its place in the group, shows the view-all link, builds the text from plain text plus
 * rich spans in contentColor, and forwards click and long click to the host with the comment and
 * its replyTo. Subclasses reuse its view lookups through protected fields and the protected
 * constructor.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bytedance.article.common.impression.ImpressionView
import com.ss.android.application.article.comment.getImpressionItem
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentVhBaseViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentVhBaseViewHolder.CommentVhHostListener
import com.ss.android.application.commentbusiness.comment.list.view.widget.CommentReplyView
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.CommentContentBuilder
import com.ss.android.commentcore.list.model.ReplyItem

/**
 * Takes an already inflated view so that subclasses pick the layout.
 */
open class CommentReplyViewHolder protected constructor(view: View) : CommentVhBaseViewHolder(view) {
    /**
     * A hard cast, so the root view must implement ImpressionView or construction throws.
     */
    protected val impressionView = itemView as ImpressionView
    /**
     * A soft cast, so corners are skipped when the root is not a CommentReplyView.
     */
    private val replyView = itemView as? CommentReplyView
    protected val contentView = itemView.findViewById<View?>(R.id.ss_content) as? TextView
    protected val viewAllRepliesView = itemView.findViewById<View>(R.id.view_all_replies) as? TextView

    /**
     * Inflates without attaching to the parent, leaving attachment to the RecyclerView.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
            inflater.inflate(R.layout.comment_list_reply_item_normal, parent, false))

    /**
     * A colour resource id, not a colour; it is resolved through ContextCompat at bind time.
     */
    protected open val contentColor: Int
        get() = R.color.c1

    override fun bind(data: ReplyItem, callback: CommentVhHostListener) {
        callback.impressionManager.bindImpression(callback.impressionGroup,
                CommentContentBuilder.build(data.comment).getImpressionItem(callback.impressionPosition, callback.eventHelper),
                impressionView)
        // A lone reply gets both flags true, so both ends are rounded.
        replyView?.setCorners(data.isFirstReply, data.isLastReply)
        if (data.isLastReply && data.hasMoreReply) {
            viewAllRepliesView?.visibility = View.VISIBLE
        } else {
            viewAllRepliesView?.visibility = View.GONE
        }
        contentView?.setText(CommentRepostHelper.buildContent(data.comment.text, data.comment.richContent,
                ContextCompat.getColor(itemView.context, contentColor)))
        itemView.setOnClickListener { callback.onReplyClick(data.comment, data.replyTo) }
        itemView.setOnLongClickListener {
            callback.onReplyLongClick(data.comment, data.replyTo)
        }
    }

}
