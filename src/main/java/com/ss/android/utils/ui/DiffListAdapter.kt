/*
 * Holds an old and a new snapshot of a list so DiffUtil can compute the changes between successive
 * data sets. Each replaceData call moves the current list into the old slot and stores the given
 * one as new. calculateDiff then diffs the two. Data passed to the constructor starts with an
 * empty old list, so the first diff reports every item as inserted.
 */
package com.ss.android.utils.ui

import androidx.recyclerview.widget.DiffUtil

open class DiffListAdapter<T>(dataList: Collection<T> = emptyList()) : DiffUtil.Callback() {
    private val oldList = mutableListOf<T>()
    private val newList = mutableListOf<T>()

    init {
        this.newList.addAll(dataList)
    }

    protected val getOldList: List<T>
        get() = oldList

    protected val getNewList: List<T>
        get() = newList

    fun replaceData(data: List<T>): DiffListAdapter<T> {
        oldList.clear()
        oldList.addAll(newList)
        newList.clear()
        newList.addAll(data)
        return this
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Items match by equals, but contents match only when the same instance sits at both
        // positions, so an equal but freshly built copy is reported as changed.
        return oldList[oldItemPosition] === newList[newItemPosition]
    }

    fun calculateDiff(): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(this)
    }
}
