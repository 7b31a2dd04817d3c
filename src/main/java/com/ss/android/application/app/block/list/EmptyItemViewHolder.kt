/*
 * Row holder that only inflates the empty-state layout, without attaching it, so the RecyclerView
 * can add it.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.mynews.br.R

class EmptyItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    BaseViewHolder(inflater.inflate(R.layout.block_user_list_empty_item_binder_view, parent, false))
