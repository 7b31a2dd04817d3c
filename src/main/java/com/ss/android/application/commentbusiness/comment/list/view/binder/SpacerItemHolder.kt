/*
 * Binds SpacerItem rows to a CommentFooterViewHolder inflated from comment_list_spacer. The gap's
 * size comes from that layout alone, and binding leaves the view untouched.
 */
package com.ss.android.application.commentbusiness.comment.list.view.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentFooterViewHolder
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.list.model.SpacerItem
import me.drakeet.multitype.ItemViewBinder

/**
 * A blank gap between two groups of rows of a comment list.
 */
class SpacerItemHolder(
    private val displayType: CommentListDisplayType
) : ItemViewBinder<SpacerItem, CommentFooterViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentFooterViewHolder =
        CommentFooterViewHolder(inflater.inflate(R.layout.comment_list_spacer, parent, false))

    /**
     * There is no item data to apply, so a recycled spacer needs no reset.
     */
    override fun onBindViewHolder(holder: CommentFooterViewHolder, item: SpacerItem) {
    }
}
