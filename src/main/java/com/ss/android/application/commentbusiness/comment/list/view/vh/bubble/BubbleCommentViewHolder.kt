/*
 * Renders one comment in the bubble-style list, keeping CommentItemViewHolder's binding and adding
 * the comment image and a like button routed through the CommunityAction service. bindContent runs
 * the base binding first, then fills the image container and sets the bubble's selected state.
 * bindLikeAction shows the current like state and count. On tap it may report a like event, then
 * asks CommunityAction to allow the action before changing anything.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.bubble

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.CommentImageHelper
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentBaseViewHolder.CommentItemListener
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.CommentItemViewHolder
import com.ss.android.application.community.CommunityAction
import com.ss.android.application.community.action.ActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.CommentLikeEvent
import com.ss.android.utils.dpToPx

open class BubbleCommentViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) : CommentItemViewHolder(
    layoutInflater.inflate(
        R.layout.comment_list_comment_item_bubble,
        parent,
        false
    )
) {
    /**
     * Declared nullable, so bindContent skips image binding when the inflated layout has no view
     * with this id.
     */
    private val imageContainer: ViewGroup? = itemView.findViewById(R.id.comment_image_container)
    private val contentContainer: View = itemView.findViewById(R.id.content_container)

    private val imageMarginPx = 4.dpToPx(parent.context).toInt()

    override fun bindContent(comment: Comment, callback: CommentItemListener) {
        super.bindContent(comment, callback)

        imageContainer?.let {
            CommentImageHelper.bindCommentImage(it, comment)
        }

        // The bubble's selected state follows CommentImageHelper.isUserComment, so a state-based
        // background on the container can set apart the comments it flags.
        contentContainer.isSelected = CommentImageHelper.isUserComment(comment)
    }

    override fun bindLikeAction(comment: Comment, callback: CommentItemListener) {
        digView?.isSelected = comment.isDigged
        digView?.text = CountFormatter.format(itemView.context, comment.diggCount)

        digView?.setOnClickListener {
            // The like event is sent only when the comment is not yet liked. It is sent before
            // permission is asked, so it goes out even if the action is later blocked.
            if (!comment.isDigged) {
                CommentLikeEvent(comment, callback.eventHelper).report()
            }

            ServiceManager.getService(CommunityAction::class.java).performAction(
                "comment_like",
                null,
                itemView.context,
                callback.eventHelper,
                object : ActionCallback {
                    override fun onActionAllowed(v: View?, action: String?) {
                        // The view changes only when tryLike returns true. diggCount is read after
                        // that call, so the label shows any change tryLike made to the comment.
                        if (tryLike(comment, callback)) {
                            val likeCount = comment.diggCount
                            digView.setSelectedState(comment.isDigged, true)
                            digView.text =
                                    CountFormatter.format(itemView.context, likeCount)
                        }
                    }

                    // A blocked action leaves the like button as it was.
                    override fun onActionBlocked(action: String?) {

                    }
                })
        }
    }
}
