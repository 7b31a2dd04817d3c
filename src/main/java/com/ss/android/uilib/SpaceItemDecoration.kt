/*
 * Converts the dp spacing to whole pixels once, when the decoration is built; getItemOffsets then
 * sets only the bottom offset of each item.
 */
package com.ss.android.uilib

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [spaceDp] of room below each item of a list but the last.
 */
class SpaceItemDecoration(context: Context?, spaceDp: Int) : RecyclerView.ItemDecoration() {

    /**
     * Without a context the system display metrics give the density; toInt truncates, so 5dp at
     * density 2.75 (13.75) becomes 13px.
     */
    private val space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp.toFloat(),
        (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view with NO_POSITION, such as one being removed, gets no room, and neither does the
        // item at itemCount - 1.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.bottom = space
        }
    }
}
