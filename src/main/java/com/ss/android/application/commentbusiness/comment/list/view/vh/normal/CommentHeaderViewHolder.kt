/*
 * Header row for the comment list whose only binding is a string resource placed in its header
 * text view. The inflating constructor does not attach the new view to the parent. Subclasses can
 * pass another layout through the itemView constructor.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes

import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentHeaderBaseViewHolder
import com.ss.android.article.mynews.br.R

open class CommentHeaderViewHolder : CommentHeaderBaseViewHolder {

    /**
     * This lookup runs during construction and the property is non-null, so any layout handed to
     * the itemView constructor must contain a view with this id.
     */
    private val headerText: TextView = itemView.findViewById(R.id.header_text)

    constructor(itemView: View) : super(itemView)

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.comment_list_normal_header, parent, false))

    override fun bindText(@StringRes resId: Int) {
        headerText.setText(resId)
    }
}
