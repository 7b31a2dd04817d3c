/*
 * Binds one reply in the bubble-style comment list: impression tracking, avatar, name and badge,
 * rich-text body, attached image, click handlers and a like button. bind fills the content first,
 * then the like view. It shows the view-all-replies entry only on the last reply of a thread that
 * has more replies. A like goes through the CommunityAction service; once it is allowed,
 * refreshLikeState asks the host listener to record it and redraws the button. The highlighted
 * flag persists across taps and blocks another like for 500 ms after a successful one.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.bubble

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.image.setImageUrl
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.getImpressionItem
import com.ss.android.application.commentbusiness.CommentImageHelper
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentVhBaseViewHolder.CommentVhHostListener
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.CommentReplyViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.RichContentHelper
import com.ss.android.application.community.CommunityAction
import com.ss.android.application.community.action.ActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.CommentContentBuilder
import com.ss.android.commentcore.CommentLikeEvent
import com.ss.android.commentcore.list.model.ReplyItem
import com.ss.android.uilib.base.AutoCollapseTextView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.base.SimpleDetailActionItemView
import com.ss.android.uilib.utils.AuthorBadgeUtils
import com.ss.android.uilib.utils.UserTypeUtils

open class BubbleReplyViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    CommentReplyViewHolder(inflater.inflate(R.layout.comment_list_reply_item_bubble, parent, false)) {
    /**
     * True from a successful like until 500 ms later; while it is set, refreshLikeState ignores
     * taps.
     */
    protected var highlighted = false

    private val likeView: SimpleDetailActionItemView? = itemView.findViewById(R.id.dig_view)
    private val avatarView: SSImageView? = itemView.findViewById(R.id.ss_avatar)
    private val userNameView: AutoCollapseTextView? = itemView.findViewById(R.id.ss_user)
    private val shiningView: ShiningView? = itemView.findViewById(R.id.shining_view)
    private val imageContainer: ViewGroup = itemView.findViewById(R.id.comment_image_container)
    private val contentContainer: View = itemView.findViewById(R.id.content_container)

    init {
        // For the two app ids listed, the like button gets a different icon pair; every other id
        // keeps the layout's icons.
        if ((AppConstants.APP_ID == 1342 || AppConstants.APP_ID == 1346)) {
            likeView?.setIconResources(R.drawable.ic_like_cover, R.drawable.ic_like_light)
        }
    }

    override fun bind(data: ReplyItem, callback: CommentVhHostListener) {
        bindCommentContent(data.comment, data.replyTo, callback)

        bindLikeView(data.comment, callback)

        // handle See more
        if (data.isLastReply && data.hasMoreReply) {
            viewAllRepliesView?.visibility = View.VISIBLE
        } else {
            viewAllRepliesView?.visibility = View.GONE
        }
    }

    private fun bindCommentContent(comment: Comment, replyTo: Comment, callback: CommentVhHostListener) {
        // Registers an impression for the whole item, built from the comment's content with the
        // host's position and event helper.
        callback.impressionManager.bindImpression(
            callback.impressionGroup,
            CommentContentBuilder.build(comment).getImpressionItem(callback.impressionPosition, callback.eventHelper),
            impressionView
        )

        avatarView?.setImageUrl(comment.avatarUrl, R.drawable.ic_user_avatar_default, true)

        userNameView?.text = comment.userName
        val authorType = UserTypeUtils.parseAuthorVerifyInfo(comment.userAuthInfo)
        shiningView?.let {
            AuthorBadgeUtils.setBadgeByInfo(it, authorType)
        }

        // With no rich-content entries the plain text is shown; otherwise the spans are applied
        // through RichContentHelper.
        if (comment.richContent.isNullOrEmpty()) {
            contentView?.text = comment.text
        } else {
            // pad the text so spans reaching past its end still fit
            val length = comment.text.length
            // minEndLine ends up as the largest amount by which any span's end goes past the text
            // end. Example: text length 10 with spans (start 8, length 5) and (start 2, length 3)
            // gives overruns of 3 and none, so minEndLine is 3. It stays 0 when every span fits.
            var minEndLine = 0
            comment.richContent?.forEach { item ->
                if (item.start + item.length > length) {
                    (item.start + item.length - length).let {
                        if (it > minEndLine) minEndLine = it
                    }
                }
            }
            // The padding from RichContentHelper.makeSpace for that overrun is appended to the
            // text before the spans are applied.
            val content = comment.text + contentView?.let { RichContentHelper.makeSpace(it, minEndLine) }

            comment.richContent?.let { entities ->
                contentView?.let {
                    RichContentHelper.makeRichContent(it, content, entities, callback.eventHelper)
                }
            }
        }
        // Visibility is decided from the raw text, so a reply whose text is blank has its body
        // hidden even when rich entries exist.
        contentView?.visibility = if (comment.text.isBlank()) View.GONE else View.VISIBLE

        // Unlike the comment holder, this container is non-null, so the image is always bound.
        CommentImageHelper.bindCommentImage(imageContainer, comment)

        // actions
        itemView.setOnClickListener {
            // Tap and long tap both hand the reply and the comment it answers to the host. The
            // long-click listener returns the host's result as its consumed flag.
            callback.onReplyClick(comment, replyTo)
        }
        itemView.setOnLongClickListener {
            callback.onReplyLongClick(comment, replyTo)
        }

        avatarView?.setOnClickListener {
            callback.onProfileClick(comment)
        }

        // Selected state follows CommentImageHelper.isUserComment, as in the bubble comment
        // holder.
        contentContainer.isSelected = CommentImageHelper.isUserComment(comment)
    }

    private fun bindLikeView(comment: Comment, callback: CommentVhHostListener) {
        likeView?.isSelected = comment.isDigged
        likeView?.text = CountFormatter.format(itemView.context, comment.diggCount)

        likeView?.setOnClickListener {
            if (!comment.isDigged) {
                // Reported only when the comment is not already liked, and before permission is
                // asked.
                CommentLikeEvent(comment, callback.eventHelper).report()
            }

            ServiceManager.getService(CommunityAction::class.java).performAction(
                "comment_like",
                null,
                itemView.context,
                callback.eventHelper,
                object : ActionCallback {
                    override fun onActionAllowed(v: View?, action: String?) {
                        refreshLikeState(comment, callback)
                    }

                    // A blocked action leaves the button unchanged.
                    override fun onActionBlocked(action: String?) {

                    }
                })
        }
    }

    /**
     * @return true if user just liked/disliked comment
     */
    private fun refreshLikeState(comment: Comment, callback: CommentVhHostListener): Boolean {
        // The order of the checks matters: while highlighted is set, onCommentDigg is not called
        // at all, so quick repeated taps cannot toggle the like twice. Example: a tap at 0 ms
        // succeeds and sets the flag. A tap at 200 ms returns false without touching the comment.
        // A tap after 500 ms is handled again.
        if (!highlighted && callback.onCommentDigg(comment)) {
            highlighted = true
            likeView?.setSelectedState(comment.isDigged, true)
            likeView?.text = CountFormatter.format(itemView.context, comment.diggCount)
            // The reset is posted to itemView's message queue and clears the flag after 500 ms.
            itemView.postDelayed({
                highlighted = false
            }, 500L)
            return true
        }

        return false
    }
}
