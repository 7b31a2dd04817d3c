/*
 * Static helpers for comment views: one binds a comment's first image into a container whose first
 * child is a CommentImageView, another checks whether the signed-in account wrote a comment.
 */
package com.ss.android.application.commentbusiness

import android.view.ViewGroup
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.article.comment.Comment
import com.ss.android.buzz.BzImage

object CommentImageHelper {

    @JvmStatic
    fun bindCommentImage(view: ViewGroup?, comment: Comment) {
        bindImage(view, comment.images?.firstOrNull())
    }

    @JvmStatic
    fun bindImage(view: ViewGroup?, image: BzImage?) {
        if (view == null) {
            return
        }
        // Only child index 0 is used; an empty container or a child of another type makes the call
        // a no-op.
        val imageView = if (view.childCount > 0) view.getChildAt(0) as? CommentImageView else null
        imageView?.bindImage(image)
    }

    @JvmStatic
    fun isUserComment(comment: Comment): Boolean {
        // False whenever nobody is logged in, even if the ids would match.
        return AccountDataManager.getInstance().isLogin() && AccountDataManager.getInstance().getUserId() == comment.userId
    }
}
