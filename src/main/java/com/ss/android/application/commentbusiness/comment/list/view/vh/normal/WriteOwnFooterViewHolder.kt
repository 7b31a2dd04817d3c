/*
 * Footer row that inflates its own layout and adds no binding. All behavior comes from
 * WriteFooterViewHolder, and the class is final.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ss.android.application.commentbusiness.comment.list.view.vh.WriteFooterViewHolder
import com.ss.android.article.mynews.br.R

class WriteOwnFooterViewHolder: WriteFooterViewHolder {

    constructor(itemView: View) : super(itemView)

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.comment_list_footer_write_own_normal_item, parent, false))
}
