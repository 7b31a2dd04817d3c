/*
 * Adapts two list snapshots to DiffUtil.Callback. Each submitList call makes the previous new
 * items the old items, then wraps the incoming list through the subclass's toDiffItem. Call it
 * before running a diff with this callback. DiffUtil's size, identity, content and payload queries
 * then delegate by position to the wrapped items.
 */
package com.ss.android.application.article.feed.diff

import androidx.recyclerview.widget.DiffUtil

abstract class AbstractDiffCallback<T> : DiffUtil.Callback() {
    private val oldItems: MutableList<DiffItem<T>> = ArrayList()
    private val newItems: MutableList<DiffItem<T>> = ArrayList()

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    fun submitList(list: List<T>?): AbstractDiffCallback<T> {
        oldItems.clear()
        // For example, submitting [a,b] and then [c] leaves old=[a,b] and new=[c]. A null list
        // leaves the new side empty.
        oldItems.addAll(newItems)
        newItems.clear()

        if (list != null) {
            for (item in list) {
                newItems.add(toDiffItem(item))
            }
        }

        return this
    }

    final override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].areItemsTheSame(newItems[newItemPosition])
    }

    final override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].areContentsTheSame(newItems[newItemPosition])
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return oldItems[oldItemPosition].getChangePayload(newItems[newItemPosition])
    }

    abstract fun toDiffItem(item: T): DiffItem<T>
}
