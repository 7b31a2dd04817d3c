/*
 * Binds the top comment of a thread in bubble style, adding like handling on top of
 * MainCommentItemViewHolder. A tap reports a like event when the comment is not yet liked, then
 * asks the CommunityAction service to allow the action. Once it is allowed, tryRefreshLike decides
 * whether the like went through. If it did, the button state and count are redrawn, and
 * updateSelfComment brings the item's like-user list in line with the signed-in user. That list
 * lives on the MainCommentItem and is changed in place, so later binds see the edits.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.bubble

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.list.view.vh.main.MainCommentListener
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.MainCommentItemViewHolder
import com.ss.android.application.community.CommunityAction
import com.ss.android.application.community.action.ActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.CommentLikeEvent
import com.ss.android.commentcore.list.model.MainCommentItem
import com.ss.android.commentcore.list.detail.CommentDetailResp

class BubbleMainCommentViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MainCommentItemViewHolder(inflater.inflate(R.layout.comment_list_main_comment_bubble, parent, false)) {
    private val contentContainer: LinearLayout = itemView.findViewById(R.id.content_container)

    override fun bind(data: MainCommentItem, comment: Comment, callback: MainCommentListener) {
        // The click callback captures the list held at bind time and passes that same reference to
        // tryRefreshLike.
        val likeUsers = data.likeUsers
        thumbView?.isSelected = comment.isDigged
        thumbView?.text = CountFormatter.format(itemView.context, comment.diggCount)

        thumbView?.setOnClickListener {
            if (!comment.isDigged) {
                CommentLikeEvent(comment, callback.eventHelper).report()
            }

            ServiceManager.getService(CommunityAction::class.java).performAction(
                "comment_like",
                null,
                thumbView.context,
                callback.eventHelper,
                object : ActionCallback {
                    override fun onActionAllowed(v: View?, action: String?) {
                        // isDigged and diggCount are read back after tryRefreshLike, so the button
                        // shows whatever state that call left on the comment.
                        if (tryRefreshLike(likeUsers, comment, callback)) {
                            val count = comment.diggCount

                            thumbView?.isSelected = comment.isDigged
                            thumbView?.text = CountFormatter.format(itemView.context, count)
                            updateSelfComment(data, comment.isDigged, callback)
                        }
                    }

                    override fun onActionBlocked(action: String?) {

                    }
                })
        }
    }

    /**
     * Adds or removes the signed-in user in data.likeUsers to match liked, then calls
     * tryRefreshLike with the updated list. It does nothing when no user is logged in. Example:
     * with list [A, B], user U liking gives [U, A, B]; unliking then removes every entry whose id
     * equals U's, giving [A, B] again.
     */
    private fun updateSelfComment(
        data: MainCommentItem,
        liked: Boolean,
        callback: MainCommentListener
    ) {
        val spipeData = SpipeData.instance()
        if (!spipeData.isLogin) {
            return
        }
        if (liked) {
            // The find check stops the user from being added twice. When they are already present,
            // tryRefreshLike is not called again.
            if (data.likeUsers.find { it.id == SpipeData.instance().userId } == null) {
                // Inserted at index 0 so the current user is listed first.
                data.likeUsers.add(
                    0,
                    CommentDetailResp.DiggUser(
                        SpipeData.instance().userId,
                        SpipeData.instance().userName,
                        SpipeData.instance().avatarUrl,
                        SpipeData.instance().getAuthInfo()
                    )
                )
                tryRefreshLike(data.likeUsers, data.comment, callback)
            }
        } else {
            data.likeUsers.removeAll { it.id == SpipeData.instance().userId }
            tryRefreshLike(data.likeUsers, data.comment, callback)
        }
    }
}
