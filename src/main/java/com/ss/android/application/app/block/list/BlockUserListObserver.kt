/*
 * Pushes each blockList emission into the adapter. A null list becomes an empty one and replaces
 * the adapter's items. The diff of the new data, computed through the shared DiffListAdapter, then
 * goes to the update callback, so the RecyclerView gets range-level notifications. With a null
 * callback the items still change, but no notification is sent.
 */
package com.ss.android.application.app.block.list

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ListUpdateCallback
import com.ss.android.buzz.block.model.BlockResult
import com.ss.android.utils.ui.DiffListAdapter
import me.drakeet.multitype.MultiTypeAdapter

internal class BlockUserListObserver(
    adapter: MultiTypeAdapter,
    updateCallback: ListUpdateCallback?,
    diffAdapter: DiffListAdapter<BlockResult>
) : Observer<List<BlockResult>> {

    private val adapter = adapter
    private val updateCallback = updateCallback
    private val diffAdapter: DiffListAdapter<BlockResult> = diffAdapter

    override fun onChanged(list: List<BlockResult>?) {
        updateList(list)
    }

    private fun updateList(list: List<BlockResult>?) {
        val data = list ?: emptyList()
        adapter.setItems(data)
        updateCallback?.let {
            diffAdapter.replaceData(data).calculateDiff().dispatchUpdatesTo(it)
        }
    }
}
