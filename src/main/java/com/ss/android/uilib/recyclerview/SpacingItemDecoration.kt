package com.ss.android.uilib.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Fixed spacing around each item of a list: each side given in px (-1 keeps that side as it is).
 * [orientation] is the list's direction, [HORIZONTAL] or [VERTICAL]: the last item gets no spacing
 * on the side that faces a next item (right in a horizontal list, bottom in a vertical one).
 */
class SpacingItemDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
    private val orientation: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val isLast = parent.getChildAdapterPosition(view) == state.itemCount - 1
        if (left >= 0) outRect.left = left
        if (top >= 0) outRect.top = top
        if (right >= 0 && !(isLast && orientation == HORIZONTAL)) outRect.right = right
        if (bottom >= 0 && !(isLast && orientation == VERTICAL)) outRect.bottom = bottom
    }

    companion object {
        const val HORIZONTAL = 1
        const val VERTICAL = 2
    }
}
