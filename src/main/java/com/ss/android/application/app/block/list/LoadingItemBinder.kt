package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.buzz.block.model.BlockResult

/**
 * The row shown while the list loads: a spinner, nothing to bind.
 */
class LoadingItemBinder(private var presenter: BlockUserPresenter) :
    ItemBinder<BlockResult.Loading, LoadingItemViewHolder>() {
    override fun bindViewHolder(holder: LoadingItemViewHolder, item: BlockResult.Loading) {
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): LoadingItemViewHolder {
        return LoadingItemViewHolder(inflater, parent)
    }
}
