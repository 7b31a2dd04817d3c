/*
 * Groups adapter positions into rows of spanCount and gives every item outside the last row a
 * one-pixel bottom offset. onDraw fills that pixel with a translucent black rectangle, skipping
 * the same items that got no offset.
 */
package com.ss.android.uilib.recyclerview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A hairline divider under each row of a list with [spanCount] items a row; the last row has none.
 */
class ListItemDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = 0x1F000000 }

    private fun isLastRow(position: Int, itemCount: Int): Boolean {
        // A span below 1 is treated as 1, so the division never divides by zero.
        val span = spanCount.coerceAtLeast(1)
        // An item is in the last row when its row index equals the last item's: with span 3 and 7
        // items, the rows are 0-2, 3-5 and 6, so only position 6 gets no line.
        return position / span == (itemCount - 1) / span
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views without an adapter position get no offset.
        if (position != RecyclerView.NO_POSITION && !isLastRow(position, state.itemCount)) {
            outRect.bottom = 1
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || isLastRow(position, state.itemCount)) continue
            val top = child.bottom.toFloat()
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + 1, paint)
        }
    }
}
