package com.ss.android.application.commentbusiness.comment

import android.view.View
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.article.detail.newdetail.CommentToolBar
import com.ss.android.article.mynews.br.R

/**
 * The write-a-reply bar of the comment detail pages.
 */
object CommentViewUtils {
    /**
     * Shows the server's reply hint in the bar, or the built-in one when the setting is empty; a
     * bar that is no CommentToolBar is left as it is.
     */
    @JvmStatic
    fun setupCommentBar(commentBar: View) {
        val toolBar = commentBar as? CommentToolBar ?: return
        val hint = DisplaySettings.getInstance().commentReplyTip.value
        toolBar.setCommentTipText(if (hint.isNullOrEmpty()) commentBar.context.getString(R.string.add_a_reply) else hint)
    }

    @JvmStatic
    fun initCommentBar(commentBar: View) = setupCommentBar(commentBar)
}
