/*
 * Footer row that inflates its own layout and adds no binding. Everything else comes from
 * CommentFooterViewHolder, and the class stays open for subclasses.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentFooterViewHolder
import com.ss.android.article.mynews.br.R

open class WriteFirstFooterViewHolder: CommentFooterViewHolder {

    constructor(itemView: View) : super(itemView)

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.comment_list_footer_write_first_item_normal, parent, false))
}
