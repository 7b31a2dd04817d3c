/*
 * Reserves a thin strip below each item except the last in getItemOffsets, and paints a light grey
 * rectangle into that strip in onDraw. Both steps use the same test on the adapter position and
 * the adapter's item count, so the space and the line agree.
 */
package com.ss.android.uilib.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A one-pixel light line below every item but the last of a vertical list. */
class DividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = Color.parseColor("#FFE8E8E8") }
    /**
     * Half the screen density in pixels, at least 1: a density of 3 gives 1, and a density of 4
     * gives 2.
     */
    private val height = maxOf(1, (context.resources.displayMetrics.density / 2).toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // The range 0 until last leaves out the last item and NO_POSITION (-1); with no adapter,
        // last is -1, the range is empty and no item gets space.
        outRect.set(0, 0, 0, if (position in 0 until last) height else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Same test as in getItemOffsets, so a line is painted only where space was reserved.
            if (parent.getChildAdapterPosition(child) !in 0 until last) {
                continue
            }
            val top = child.bottom.toFloat()
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + height, paint)
        }
    }
}
