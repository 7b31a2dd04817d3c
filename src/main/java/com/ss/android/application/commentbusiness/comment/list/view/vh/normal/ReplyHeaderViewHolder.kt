package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.article.mynews.br.R

/**
 * Header row for reply lists; it needs a layout that contains header_text, and it inflates its own
 * reply header layout.
 */
open class ReplyHeaderViewHolder : CommentHeaderViewHolder {

    private val headerText: TextView = itemView.findViewById(R.id.header_text)

    constructor(itemView: View) : super(itemView)

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.comment_detail_reply_header_normal, parent, false))

    override fun bindText(resId: Int) {
        headerText.setText(resId)
    }
}
