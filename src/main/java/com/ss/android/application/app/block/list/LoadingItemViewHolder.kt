package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.mynews.br.R

/**
 * Static row with a spinner, shown while the blocked users load.
 */
class LoadingItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    BaseViewHolder(inflater.inflate(R.layout.block_user_list_loading_item_binder_view, parent, false))
