/*
 * Converts positions reported by a list-diff result, which count from zero within one sublist,
 * into adapter positions by adding a fixed offset, so that sublist can sit after other rows.
 * Counts and payloads pass through unchanged.
 */
package com.ss.android.application.article.notification.adapter

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/**
 * An implementation of [ListUpdateCallback] that shifts every position by [offset]
 * before notifying [adapter].
 */
class OffsetListUpdateCallback(
        private val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
        private val offset: Int
) : ListUpdateCallback {
    override fun onChanged(position: Int, count: Int, payload: Any?) {
        adapter.notifyItemRangeChanged(position + offset, count, payload)
    }

    /**
     * Both ends of a move are shifted: with offset 1, a move from 2 to 5 is notified as 3 to 6.
     */
    override fun onMoved(position: Int, toPosition: Int) {
        adapter.notifyItemMoved(position + offset, toPosition + offset)
    }

    override fun onInserted(position: Int, count: Int) {
        adapter.notifyItemRangeInserted(position + offset, count)
    }

    override fun onRemoved(position: Int, count: Int) {
        adapter.notifyItemRangeRemoved(position + offset, count)
    }
}
