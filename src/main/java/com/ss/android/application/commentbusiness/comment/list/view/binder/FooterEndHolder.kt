/*
 * Turns each FooterEndItem into a CommentFooterViewHolder inflated from comment_list_footer_end.
 * The row's look is fixed by that layout alone, and no item field is ever read.
 */
package com.ss.android.application.commentbusiness.comment.list.view.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentFooterViewHolder
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.list.item.FooterEndItem
import me.drakeet.multitype.ItemViewBinder

/**
 * The row at the end of a comment list once every comment is loaded.
 */
class FooterEndHolder(
    private val displayType: CommentListDisplayType
) : ItemViewBinder<FooterEndItem, CommentFooterViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentFooterViewHolder =
        CommentFooterViewHolder(inflater.inflate(R.layout.comment_list_footer_end, parent, false))

    /**
     * There is nothing to bind, so a recycled end row needs no reset, since it shows no item data.
     */
    override fun onBindViewHolder(holder: CommentFooterViewHolder, item: FooterEndItem) {
    }
}
