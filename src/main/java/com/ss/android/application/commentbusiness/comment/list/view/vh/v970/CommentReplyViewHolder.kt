/*
 * Binds one row of a comment's reply list: the avatar, name, badge, rich or plain text, images,
 * time, like and dislike counts, click handlers, and a footer that leads to more replies. bind
 * runs bindContent first, then the like and dislike bindings, then sets up the footer. A like or
 * dislike tap reports an event only when the comment is not already in that state, then asks the
 * host listener to apply it. On success the action views are redrawn, and a 500 ms flag blocks
 * repeat taps. Views are looked up once at construction and may be null, so most uses are
 * null-guarded.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.v970

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.app.image.setImageUrl
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.getImpressionItem
import com.ss.android.application.article.comment.CommentActionView
import com.ss.android.application.article.comment.list.view.author.CommentInfoBinder
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper
import com.ss.android.application.commentbusiness.CommentImageHelper
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentVhBaseViewHolder.CommentVhHostListener
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.CommentBuryEvent
import com.ss.android.commentcore.CommentContentBuilder
import com.ss.android.commentcore.CommentLikeEvent
import com.ss.android.commentcore.list.model.ReplyItem
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.base.SimpleDetailActionItemView
import com.ss.android.uilib.utils.setBadgeByInfo
import com.ss.android.utils.app.TimeFormatter
import com.ss.android.utils.kit.string.StringUtils

/**
 * 回复列表的ViewHolder(ver:9.70)
 */
open class CommentReplyViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup
) :
    com.ss.android.application.commentbusiness.comment.list.view.vh.normal.CommentReplyViewHolder(
        inflater.inflate(R.layout.comment_list_reply_item_970, parent, false)
    ) {

    /**
     * Set to true after the host accepts a like and cleared 500 ms later. While it is true,
     * highlightComment ignores taps.
     */
    private var isHighlighted: Boolean = false

    /**
     * This is the dislike counterpart of isHighlighted. flashComment sets it, and it is reset
     * after 500 ms.
     */
    private var isFlashed: Boolean = false

    /**
     * The as? cast yields null, rather than throwing, when reply_time is missing or is not an
     * SSTextView.
     */
    private val timeView: SSTextView? = itemView.findViewById<View>(R.id.reply_time) as? SSTextView
    private val avatarView: SSImageView? = itemView.findViewById(R.id.ss_avatar)
    private val authorTagView: TextView? = itemView.findViewById(R.id.comment_author_tag)
    private val userNameView: TextView? = itemView.findViewById(R.id.ss_user)
    private val shiningView: ShiningView? = itemView.findViewById(R.id.shining_view)

    private val imageContainer: ViewGroup? = itemView.findViewById(R.id.comment_image_container)
    /**
     * Unlike the other views, this one is used without a null check in bindContent, so the layout
     * must contain content_container.
     */
    private val contentContainer = itemView.findViewById<View>(R.id.content_container)

    private val likeView: SimpleDetailActionItemView?
    private val dislikeView: SimpleDetailActionItemView?
    private val replyView: SimpleDetailActionItemView?
    private val moreView: SSImageView?

    init {
        // All four action buttons come from this CommentActionView. If it is missing, every one of
        // them stays null and its bindings are skipped.
        val actionView = itemView.findViewById<CommentActionView>(R.id.reply_action_view)
        likeView = actionView?.commentLike
        dislikeView = actionView?.commentDislike
        replyView = actionView?.commentReply
        moreView = actionView?.commentMore
    }

    /**
     * The runnable that bindContent's like path posts after 500 ms calls this to release the like
     * lock.
     */
    protected fun setHighlighted(highlighted: Boolean) {
        isHighlighted = highlighted
    }

    protected fun setFlashed(flashed: Boolean) {
        this.isFlashed = flashed
    }

    override fun bind(data: ReplyItem, callback: CommentVhHostListener) {
        bindContent(data.comment, data.replyTo, callback)

        // 绑定点赞控件
        bindLikeAction(data.comment, callback)
        // 绑定踩控件
        bindDislikeAction(data.comment, callback)

        // The footer shows only on the last shown reply when more replies exist. For example,
        // notShownReply = 3 formats view_quantity_replies with "3", while 1 or fewer uses
        // tap_to_view_reply.
        if (data.isLastReply && data.hasMoreReply) {
            viewAllRepliesView?.visibility = View.VISIBLE
            if (data.notShownReply > 1) {
                viewAllRepliesView?.text =
                        String.format(itemView.context.getString(R.string.view_quantity_replies),
                            data.notShownReply.toString())
            } else {
                viewAllRepliesView?.text = itemView.context.getString(R.string.tap_to_view_reply)
            }
        } else {
            viewAllRepliesView?.visibility = View.GONE
        }
    }

    /*
     * 绑定内容（评论人、评论图等）
     */
    private fun bindContent(comment: Comment, replyTo: Comment, callback: CommentVhHostListener) {
        // The impression is rebound on every bind with the host's position and group, so a
        // recycled row tracks its new comment.
        val event = CommentContentBuilder.build(comment).getImpressionItem(callback.impressionPosition, callback.eventHelper)
        callback.impressionManager.bindImpression(
            callback.impressionGroup,
            event,
            impressionView)

        if (avatarView != null) {
            avatarView.setImageUrl(comment.avatarUrl,
                R.drawable.vector_pic_face, true)
        }

        if (userNameView != null) {
            userNameView.text = comment.userName
        }
        // This receives the name and tag views even when they are null.
        CommentInfoBinder.bindComment(userNameView, authorTagView, comment)

        if (shiningView != null) {
            shiningView.setBadgeByInfo(comment.authorVerifyInfo)
        }

        if (contentView != null) {
            // List mode caps the text at 6 lines, while detail mode shows all of it.
            contentView.maxLines = if (!callback.isDetailMode()) 6 else Integer.MAX_VALUE
        }
        val spans = comment.richContent
        // Rich spans get colored, clickable text. Otherwise the movement method is cleared so link
        // handling from an earlier rich bind does not linger on a recycled view, and a tap opens
        // the reply.
        if (!spans.isNullOrEmpty()) {
            contentView?.text = CommentRepostHelper.buildContent(comment.text, spans,
                itemView.resources.getColor(R.color.C7_test))
            CommentRepostHelper.bindClickable(contentView, itemView, true, callback.eventHelper)
        } else {
            contentView?.text = comment.text
            contentView?.movementMethod = null
            contentView?.setOnClickListener { callback.onReplyClick(comment, replyTo) }
        }

        // Blank text hides the content view, leaving only the images shown.
        contentView?.visibility = if (comment.text.isBlank()) View.GONE else View.VISIBLE

        CommentImageHelper.bindCommentImage(imageContainer, comment)

        // Both the tap and the long press pass the reply and the comment it answers to the host.
        itemView.setOnClickListener { callback.onReplyClick(comment, replyTo) }
        itemView.setOnLongClickListener { callback.onReplyLongClick(comment, replyTo) }

        avatarView?.setOnClickListener { callback.onProfileClick(comment) }
        // 回复数
        replyView?.text = comment.replyCount.toString()
        // A tap on the reply-count button goes to the host's onReplyLike with the reply and its
        // target.
        replyView?.setOnClickListener { callback.onReplyLike(comment, replyTo) }
        // 更多按钮
        moreView?.setOnClickListener { callback.onReplyLongClick(comment, replyTo) }

        // The selected state styles the container when isUserComment holds for this comment.
        contentContainer.isSelected = CommentImageHelper.isUserComment(comment)
        val formatter = TimeFormatter(itemView.context)
        val timeStr = formatter.format(itemView.context, comment.createTime)
        // A zero createTime or an empty formatted string clears the time, so a recycled row never
        // keeps a stale time.
        if (comment.createTime > 0 && !StringUtils.isEmpty(timeStr)) {
            timeView?.text = timeStr
        } else {
            timeView?.text = ""
        }
    }

    private fun bindLikeAction(comment: Comment, callback: CommentVhHostListener) {
        // 点赞图标
        likeView?.isSelected = comment.isDigged
        likeView?.text = CountFormatter.format(itemView.context, comment.diggCount)
        likeView?.setOnClickListener {
            // The event is reported before the host is asked, and whether or not the host accepts.
            // A tap on an already liked comment skips the report.
            if (!comment.isDigged) {
                // 上报点赞
                CommentLikeEvent(comment, callback.eventHelper)
                    .report()
            }
            // 点赞动效
            highlightComment(comment, callback)
        }
    }

    private fun bindDislikeAction(comment: Comment, callback: CommentVhHostListener) {
        // 踩图标
        dislikeView?.isSelected = comment.isBuried
        dislikeView?.text = CountFormatter.format(itemView.context, comment.buryCount)
        dislikeView?.setOnClickListener {
            if (!comment.isBuried) {
                // 上报踩一下
                CommentBuryEvent(comment, callback.eventHelper)
                    .report()
            }
            // 踩动效
            flashComment(comment, callback)
        }
    }

    /**
     * This returns true only when no lock is active and onCommentDigg returns true. Only then does
     * it redraw both action views and start the 500 ms lock.
     */
    private fun highlightComment(comment: Comment, callback: CommentVhHostListener): Boolean {
        if (!isHighlighted) {
            if (callback.onCommentDigg(comment)) {
                isHighlighted = true
                bindActionStates(comment)
                // Posting on itemView releases the lock 500 ms later through
                // setHighlighted(false).
                itemView.postDelayed({
                    setHighlighted(false)
                }, 500)
                return true
            }
        }
        return false
    }

    /**
     * This mirrors highlightComment for dislikes, gated by isFlashed and onCommentBury.
     */
    private fun flashComment(comment: Comment, callback: CommentVhHostListener): Boolean {
        if (!isFlashed) {
            if (callback.onCommentBury(comment)) {
                isFlashed = true
                bindActionStates(comment)
                itemView.postDelayed({
                    setFlashed(false)
                }, 500)
                return true
            }
        }
        return false
    }

    /**
     * Selection and counts are re-read from comment, so this relies on the host having updated the
     * comment in onCommentDigg or onCommentBury. Both views are refreshed after either action.
     */
    private fun bindActionStates(comment: Comment) {
        dislikeView?.setSelectedState(comment.isBuried, true)
        dislikeView?.text = CountFormatter.format(itemView.context, comment.buryCount)
        likeView?.setSelectedState(comment.isDigged, true)
        likeView?.text = CountFormatter.format(itemView.context, comment.diggCount)
    }
}
