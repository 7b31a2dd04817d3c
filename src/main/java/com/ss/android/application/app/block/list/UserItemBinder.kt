/*
 * Binds BlockResult.BlockUser rows. Creation inflates UserItemViewHolder, and each bind hands it
 * the user and the presenter so the row can request an unblock.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.buzz.block.model.BlockResult

class UserItemBinder(private var presenter: BlockUserPresenter) :
    ItemBinder<BlockResult.BlockUser, UserItemViewHolder>() {
    override fun bindViewHolder(holder: UserItemViewHolder, item: BlockResult.BlockUser) {
        holder.bind(item, presenter)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): UserItemViewHolder {
        return UserItemViewHolder(inflater, parent)
    }
}
