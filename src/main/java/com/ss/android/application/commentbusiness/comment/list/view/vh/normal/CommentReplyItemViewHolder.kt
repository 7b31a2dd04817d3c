/*
 * Binds one reply in a comment list to the normal reply layout: avatar, name, author tag and
 * badge, plain or rich text, images, the like button and the view-all-replies link. bind runs
 * bindReply and then bindLikeAction, and each sets fresh listeners so they capture the comment of
 * the current binding. A like tap first passes through a community action gate, and only when that
 * gate allows it does tryLike ask the host to toggle the like. The likeAnimating flag then ignores
 * further taps for 500 ms.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.app.image.setImageUrl
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.getImpressionItem
import com.ss.android.application.article.comment.list.view.author.CommentInfoBinder
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper
import com.ss.android.application.commentbusiness.CommentImageHelper
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentVhBaseViewHolder.CommentVhHostListener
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
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants

/**
 * Reuses the parent's view lookups through its protected constructor but overrides bind without
 * calling super, so the parent's corner setup and contentColor are not applied here.
 */
open class CommentReplyItemViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : CommentReplyViewHolder(inflater.inflate(R.layout.comment_list_reply_item_normal, parent, false)) {

    /**
     * Nullable, and every use goes through a safe call, so a layout without a like view still
     * binds.
     */
    private val digView = itemView.findViewById<View?>(R.id.digg_view) as SimpleDetailActionItemView?
    private val avatarView = itemView.findViewById<View>(R.id.ss_avatar) as? SSImageView
    private val authorTagView = itemView.findViewById<View>(R.id.comment_author_tag) as? TextView
    private val userNameView = itemView.findViewById<View>(R.id.ss_user) as? AutoCollapseTextView
    private val shiningView = itemView.findViewById<View?>(R.id.shining_view) as ShiningView?
    private val imageContainer = itemView.findViewById<ViewGroup>(R.id.comment_image_container)
    private val contentContainer = itemView.findViewById<View>(R.id.content_container)
    /**
     * True from a successful like until the delayed reset in tryLike runs; subclasses change it
     * through setLikeAnimating.
     */
    private var likeAnimating = false

    init {
        // These two app flavors use their own like icons
        if(AppConstants.APP_ID == 1342 || AppConstants.APP_ID == 1346 ) {
            digView?.setIcons(R.drawable.ic_like_cover, R.drawable.ic_like_light)
        }
    }
    override fun bind(data: ReplyItem, callback: CommentVhHostListener) {
        bindReply(data.comment, data.replyTo, callback)
        bindLikeAction(data.comment, callback)
        // The link shows only on the last reply of a group that has more replies. For example,
        // isLastReply true with hasMoreReply false gives GONE, which also resets a recycled view.
        if (data.isLastReply && data.hasMoreReply) {
            viewAllRepliesView?.visibility = View.VISIBLE
        } else {
            viewAllRepliesView?.visibility = View.GONE
        }
    }

    /**
     * Lets subclasses set the like lock; tryLike's delayed reset also goes through it.
     */
    protected fun setLikeAnimating(animating: Boolean) {
        likeAnimating = animating
    }

    private fun bindReply(comment: Comment, replyTo: Comment, callback: CommentVhHostListener) {
        callback.impressionManager.bindImpression(callback.impressionGroup,
                CommentContentBuilder.build(comment).getImpressionItem(callback.impressionPosition, callback.eventHelper),
                impressionView)
        avatarView?.setImageUrl(comment.avatarUrl, R.drawable.vector_pic_face, true)
        userNameView?.text = comment.userName
        CommentInfoBinder.bindComment(userNameView, authorTagView, comment)
        val authorBadge = comment.authorVerifyInfo
        shiningView?.let { AuthorBadgeUtils.setBadgeByInfo(it, authorBadge) }
        val richSpanList = comment.richContent
        // Rich spans are drawn in the C7_test colour and made clickable. The else branch clears
        // the movement method and click listener left on this recycled view by an earlier binding.
        if (richSpanList != null) {
            contentView?.text = CommentRepostHelper.makeRichContent(
                    comment.text, richSpanList, itemView.resources.getColor(R.color.C7_test))

            CommentRepostHelper.bindRichContent(contentView, itemView, true, callback.eventHelper)
        } else {
            contentView?.text = comment.text
            contentView?.movementMethod = null
            contentView?.setOnClickListener(null)
        }

        // Blank text such as "  " hides the text view, for example on an image-only comment, even
        // though its text was set above.
        contentView?.visibility = if (comment.text.isBlank()) View.GONE else View.VISIBLE
        CommentImageHelper.bindCommentImage(imageContainer, comment)
        itemView.setOnClickListener { callback.onReplyClick(comment, replyTo) }
        itemView.setOnLongClickListener { callback.onReplyLongClick(comment, replyTo) }
        avatarView?.setOnClickListener {
            callback.onProfileClick(comment)
        }
        // Marks the container as selected when CommentImageHelper reports the comment as the
        // user's own, so the layout can style it differently.
        contentContainer.isSelected = CommentImageHelper.isUserComment(comment)
    }

    private fun bindLikeAction(comment: Comment, callback: CommentVhHostListener) {
        digView?.isSelected = comment.isDigged
        digView?.text = CountFormatter.format(itemView.context, comment.diggCount)
        digView?.setOnClickListener {
            // Reported only for a first like on someone else's comment, and before the gate runs,
            // so the event fires even when the action is later blocked.
            if (!comment.isDigged && !CommentImageHelper.isUserComment(comment)) {
                CommentLikeEvent(comment, callback.eventHelper).report()
            }
            val action = ServiceManager.getService(CommunityAction::class.java)
            action.performAction("comment_like", null, itemView.context,
                    callback.eventHelper, object : ActionCallback {
                override fun onActionAllowed(view: View?, source: String?) {
                    tryLike(comment, callback)
                }

                // A blocked action leaves the like state and count unchanged.
                override fun onActionBlocked(source: String?) {

                }
            })
        }
    }

    /**
     * Returns true only when the like went through. The view is updated after onCommentDigg, so it
     * shows the isDigged and diggCount values the host has just set.
     */
    private fun tryLike(comment: Comment, callback: CommentVhHostListener): Boolean {
        // The short-circuit skips onCommentDigg entirely while a like is animating.
        if (!likeAnimating && callback.onCommentDigg(comment)) {
            likeAnimating = true
            digView?.setDiggState(comment.isDigged, true)
            digView?.text = CountFormatter.format(itemView.context, comment.diggCount)
            // For example, a tap at 0 ms that succeeds makes every tap before 500 ms return false.
            itemView.postDelayed({
                setLikeAnimating(false)
            }, 500)
            return true
        }
        return false
    }

}
