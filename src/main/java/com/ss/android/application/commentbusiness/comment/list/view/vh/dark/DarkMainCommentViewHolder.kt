/*
 * Main-comment holder that keeps MainCommentItemViewHolder's binding and only inflates the dark
 * main-comment layout, without attaching it to parent.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.dark

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.MainCommentItemViewHolder
import com.ss.android.article.mynews.br.R

class DarkMainCommentViewHolder : MainCommentItemViewHolder {
    constructor(inflater: LayoutInflater, parent: ViewGroup) : super(
        inflater.inflate(
            R.layout.comment_list_main_comment_dark,
            parent,
            false
        )
    )
}
