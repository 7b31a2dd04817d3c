/*
 * Draws a horizontal line along the bottom edge of each visible row whose adapter view type is 2,
 * 3, 6 or 7. Each line is inset from the list's padding and stops short of both sides.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.mynews.br.R
import com.ss.android.utils.UIUtils

class VoteDividerDecoration(private val mContext: Context) : RecyclerView.ItemDecoration() {
    private val mPaint = Paint()
    /**
     * 16dp inset on each side and a 0.5dp line height, converted to pixels once.
     */
    private val mPaddingHorizontal: Float = UIUtils.dpToPx(16, mContext)
    private val mDividerHeight: Float = UIUtils.dpToPx(0.5f, mContext)

    init {
        mPaint.color = mContext.resources.getColor(R.color.C5_test)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // save and restore keep any canvas state changes from reaching later drawing.
        c.save()
        val left = parent.paddingLeft + mPaddingHorizontal
        val right = parent.width - parent.paddingRight - mPaddingHorizontal

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // Children being removed or animated can report a negative position, and the check
            // below skips them.
            val position = parent.getChildAdapterPosition(child)
            val adapter = parent.adapter

            if (adapter != null && position >= 0 && position < adapter.itemCount &&
                    shouldDrawDivider(adapter.getItemViewType(position))) {
                // The line sits inside the child, from its bottom minus the line height down to
                // its bottom.
                c.drawRect(left, child.bottom - mDividerHeight, right, child.bottom.toFloat(), mPaint)
            }
        }
        c.restore()
    }

    /**
     * Types 6 and 7 are the result types that VoteActionViewHolder assigns to rows of types 2 and
     * 3 after a vote, so those rows keep their line.
     */
    private fun shouldDrawDivider(viewType: Int): Boolean =
            viewType == 2 ||
            viewType == 3 ||
            viewType == 6 ||
            viewType == 7
}
