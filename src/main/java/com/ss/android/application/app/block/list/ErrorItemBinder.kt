/*
 * Binds BlockResult.Error rows by passing the item's exception and the presenter to
 * ErrorItemViewHolder. The holder picks the message and wires the retry button to call back into
 * the presenter.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.buzz.block.model.BlockResult

class ErrorItemBinder(private var presenter: BlockUserPresenter) :
    ItemBinder<BlockResult.Error, ErrorItemViewHolder>() {
    override fun bindViewHolder(holder: ErrorItemViewHolder, item: BlockResult.Error) {
        holder.bindError(item.exception, presenter)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ErrorItemViewHolder {
        return ErrorItemViewHolder(inflater, parent)
    }
}
