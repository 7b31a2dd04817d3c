/*
 * Adapts MultiType's binder callbacks to an abstract pair that subclasses implement for each row
 * type.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.ItemViewBinder

/**
 * A MultiType row binder of the blocked-user list, written with createViewHolder/bindViewHolder.
 */
abstract class ItemBinder<T : Any, VH : RecyclerView.ViewHolder> : ItemViewBinder<T, VH>() {
    abstract fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH

    abstract fun bindViewHolder(holder: VH, item: T)

    /**
     * Both MultiType callbacks forward unchanged to the abstract pair, so a subclass only has to
     * implement createViewHolder and bindViewHolder.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH = createViewHolder(inflater, parent)

    override fun onBindViewHolder(holder: VH, item: T) = bindViewHolder(holder, item)
}
