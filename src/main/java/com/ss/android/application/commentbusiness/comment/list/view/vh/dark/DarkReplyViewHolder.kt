/*
 * Reply holder that inflates the dark reply layout and supplies a dark content color, leaving the
 * rest of CommentReplyViewHolder's binding unchanged.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.dark

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.CommentReplyViewHolder
import com.ss.android.article.mynews.br.R

class DarkReplyViewHolder : CommentReplyViewHolder {
    constructor(inflater: LayoutInflater, parent: ViewGroup) : super(
        inflater.inflate(
            R.layout.comment_list_reply_item_dark,
            parent,
            false
        )
    )

    /**
     * Returns the color resource id, not a resolved color value.
     */
    override val contentColor: Int
        get() = R.color.reply_content_color_dark
}
