/*
 * Loads the divider drawable once, then uses hasDivider both for the space reserved under an item
 * and for drawing the drawable into that space, so offsets and painting agree. The divider spans
 * the parent's width, less its horizontal padding and the two insets. With no drawable, no space
 * is reserved and nothing is drawn.
 */
package com.ss.android.uilib.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A drawable line between the items of a vertical list, inset by [startInsetDp] and [endInsetDp];
 * with [drawLast] also below the last item.
 */
class DividerItemDecoration(
    context: Context,
    dividerRes: Int,
    startInsetDp: Int,
    endInsetDp: Int,
    private val drawLast: Boolean
) : RecyclerView.ItemDecoration() {
    private val divider: Drawable? = ContextCompat.getDrawable(context, dividerRes)
    private val density = context.resources.displayMetrics.density
    private val startInset = (startInsetDp * density).toInt()
    private val endInset = (endInsetDp * density).toInt()

    /**
     * The drawable's own height when it is positive, else one density-scaled pixel, at least 1; a
     * drawable reporting -1 at density 2.75 gives 2.
     */
    private fun dividerHeight(): Int = divider?.intrinsicHeight?.takeIf { it > 0 } ?: maxOf(1, density.toInt())

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // A negative position, a view with no adapter position, never gets a divider; with 5
        // items, positions 0 to 3 get one, and position 4 only when drawLast is set.
        return position >= 0 && (position < last || (drawLast && position == last))
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (divider != null && hasDivider(parent, view)) dividerHeight() else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) {
                continue
            }
            // Drawn just below the child's bottom, inside the space that getItemOffsets added.
            drawable.setBounds(parent.paddingLeft + startInset, child.bottom, parent.width - parent.paddingRight - endInset, child.bottom + dividerHeight())
            drawable.draw(c)
        }
    }
}
