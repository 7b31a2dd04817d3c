/*
 * Inflates a fixed row layout for the comment list and binds no data. The second constructor
 * inflates it without attaching it to the parent, so RecyclerView can attach it later.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.article.mynews.br.R

class BanCommentViewHolder : RecyclerView.ViewHolder {

    constructor(itemView: View) : super(itemView)

    constructor(inflater: LayoutInflater, parent: ViewGroup): this(inflater.inflate(R.layout.comment_list_ban_comment_normal, parent, false))
}
