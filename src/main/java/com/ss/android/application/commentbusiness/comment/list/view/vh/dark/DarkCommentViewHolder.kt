/*
 * Shows a comment with CommentItemViewHolder's behaviour unchanged, using the dark layout. The
 * protected view constructor lets subclasses pass their own view; the public one inflates the dark
 * layout.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.dark

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.CommentItemViewHolder
import com.ss.android.article.mynews.br.R

open class DarkCommentViewHolder protected constructor(itemView: View) :
    CommentItemViewHolder(itemView) {
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.comment_list_comment_item_normal_dark, parent, false
        )
    )
}
