/*
 * Fills a comment row's author name and author tag views from either a Comment or a CommentItem,
 * using the same steps for both. A non-empty auth info string is parsed, and its auth type is
 * drawn as a 16dp icon at the end of the name; the tag view is shown with its text, or hidden when
 * there is no tag.
 */
package com.ss.android.application.article.comment.list.view.author

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.VectorDrawableHelper
import com.ss.android.uilib.utils.ViewUtils

class CommentInfoBinder {
    companion object {
        fun bindComment(tvUserName: TextView?, tvAuthorTag: TextView?, comment: Comment) {
            // Everything, including the tag, is skipped when the name view is null, so the tag
            // view keeps its previous state.
            tvUserName?.let {
                val context = it.context ?: return
                if (!TextUtils.isEmpty(comment.userAuthInfo)) {
                    val authInfo = UserTypeUtils.parseAuthorVerifyInfo(comment.userAuthInfo)
                    val dp16 = ViewUtils.dipToPx(context, 16).toInt()
                    val authDrawable = VectorDrawableHelper.createDrawable(context.resources, authInfo.auth_type, dp16, dp16)
                    it.text = comment.userName
                    it.setCompoundDrawables(null, null, authDrawable, null)
                } else {
                    it.setCompoundDrawables(null, null, null, null)
                    it.text = comment.userName
                }
                if (!TextUtils.isEmpty(comment.authorTag)) {
                    ViewUtils.setVisibility(tvAuthorTag, View.VISIBLE)
                    tvAuthorTag?.text = comment.authorTag
                } else {
                    // GONE rather than INVISIBLE, so the tag takes no space when it is absent.
                    ViewUtils.setVisibility(tvAuthorTag, View.GONE)
                }

            }
        }

        /** The comment rows' name for [bindCommentItem]. */
        @JvmStatic
        fun bind(tvUserName: TextView?, tvAuthorTag: TextView?, commentItem: CommentItem) =
            bindCommentItem(tvUserName, tvAuthorTag, commentItem)

        @JvmStatic
        fun bindCommentItem(tvUserName: TextView?, tvAuthorTag: TextView?, commentItem: CommentItem) {
            // Follows the same rules as bindComment but reads the m-prefixed CommentItem fields; a
            // null name view skips the tag as well.
            tvUserName?.let {
                val context = it.context ?: return
                if (!TextUtils.isEmpty(commentItem.mUserAuthInfo)) {
                    val authInfo = UserTypeUtils.parseAuthorVerifyInfo(commentItem.mUserAuthInfo)
                    val dp16 = ViewUtils.dipToPx(context, 16).toInt()
                    val authDrawable = VectorDrawableHelper.createDrawable(context.resources, authInfo.auth_type, dp16, dp16)
                    it.text = commentItem.mUserName
                    it.setCompoundDrawables(null, null, authDrawable, null)
                } else {
                    it.setCompoundDrawables(null, null, null, null)
                    it.text = commentItem.mUserName
                }
                if (!TextUtils.isEmpty(commentItem.mAuthorTag)) {
                    ViewUtils.setVisibility(tvAuthorTag, View.VISIBLE)
                    tvAuthorTag?.text = commentItem.mAuthorTag
                } else {
                    ViewUtils.setVisibility(tvAuthorTag, View.GONE)
                }
            }
        }
    }
}
