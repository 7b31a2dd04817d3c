/*
 * Opens the liked-user list for a comment: showComment stores the comment, converts it with
 * CommentContentBuilder, and asks ImmersiveCommentLikeListFragment to show the item in the host's
 * container through the host's manager.
 */
package com.ss.android.application.article.feed.immersive.comment

import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.likelist.LikedUserListPresenter
import com.ss.android.application.commentbusiness.likelist.LikedUserListPresenter.LikedUserListHost
import com.ss.android.commentcore.CommentContentBuilder
import com.ss.android.utils.ErrorReporter

class ImmersiveCommentDetailPresenter(context: LikedUserListHost) : LikedUserListPresenter(context) {

    private val host2 = context


    override val host: LikedUserListHost
        get() = host2

    override fun showComment(comment: Comment) {
        this.comment = comment
        val commentItem = CommentContentBuilder.build(comment)
        val f = host2.getManager()
        // With no manager nothing is shown; a container id of zero or below is logged instead of
        // shown.
        if (f != null) {
            if (host2.getContainerId2() > 0) {
                ImmersiveCommentLikeListFragment.show(commentItem, f, host2.getContainerId2())
            } else {
                ErrorReporter.logMessage("container id should not less zero")
            }
        }
    }
}
