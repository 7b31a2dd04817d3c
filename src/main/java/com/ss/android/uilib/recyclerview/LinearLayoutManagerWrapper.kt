package com.ss.android.uilib.recyclerview

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The feeds' linear layout manager: a layout pass that meets an adapter changed behind the list's
 * back (RecyclerView's "inconsistency detected") is logged and dropped instead of crashing the app.
 */
open class LinearLayoutManagerWrapper(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("LayoutManagerWrapper", "layout of an inconsistent list dropped", e)
        }
    }
}
