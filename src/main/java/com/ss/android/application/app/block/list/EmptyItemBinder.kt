/*
 * Binds the BlockResult.Empty row to a static layout. Creation inflates EmptyItemViewHolder, and
 * binding leaves it untouched because the item carries no data to show.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.buzz.block.model.BlockResult

class EmptyItemBinder(private var presenter: BlockUserPresenter) :
    ItemBinder<BlockResult.Empty, EmptyItemViewHolder>() {
    override fun bindViewHolder(holder: EmptyItemViewHolder, item: BlockResult.Empty) {
        // Do nothing.
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyItemViewHolder {
        return EmptyItemViewHolder(inflater, parent)
    }
}
