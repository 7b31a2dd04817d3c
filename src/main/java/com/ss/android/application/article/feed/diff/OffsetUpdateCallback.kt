/*
 * Forwards ListUpdateCallback events to a RecyclerView adapter with every position moved by a
 * changeable offset. This lets a diff computed over one list update adapter rows that start later.
 */
package com.ss.android.application.article.feed.diff

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/**
 * Dispatches diff events to [adapter], shifting every position by [offset].
 */
class OffsetUpdateCallback(private val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
                           private var offset: Int): ListUpdateCallback {
    /**
     * Affects only events dispatched afterwards. It sends no adapter notification itself.
     */
    fun onTabSwitched(offset: Int) {
        this.offset = offset
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        // For example, with offset 3, a change at list position 0 with count 2 notifies adapter
        // rows 3 and 4.
        return adapter.notifyItemRangeChanged(position + offset, count, payload)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        return adapter.notifyItemMoved(fromPosition + offset, toPosition + offset)
    }

    override fun onInserted(position: Int, count: Int) {
        return adapter.notifyItemRangeInserted(position + offset, count)
    }

    override fun onRemoved(position: Int, count: Int) {
        return adapter.notifyItemRangeRemoved(position + offset, count)
    }
}
