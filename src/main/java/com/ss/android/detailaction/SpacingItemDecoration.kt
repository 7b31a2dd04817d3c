/*
 * Adds horizontal gaps around RecyclerView items that carry one of four tag types: the first gets
 * edgeSpacing on its left, the last gets edgeSpacing on its right, and the others get spacing on
 * their right.
 */
package com.ss.android.detailaction

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int, private val edgeSpacing: Int) : RecyclerView.ItemDecoration() {


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val tag = view.tag
        if (tag is FeedItemTag || tag is CommentItemTag || tag is ArticleItemTag || tag is WidgetItemTag) {
            val position = parent.getChildAdapterPosition(view)
            // With a single item, position 0 takes this branch, so only its left edge is set.
            if (position == 0) {
                outRect.left = edgeSpacing
            } else if (position != state.itemCount - 1) {
                outRect.right = spacing
            } else {
                outRect.right = edgeSpacing
            }
        }
    }
}
