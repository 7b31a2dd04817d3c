/*
 * Adds gutters between cells of a RecyclerView laid out by a GridLayoutManager, giving single-span
 * cells right and bottom spacing.
 */
package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            GridLayoutManager.LayoutParams layoutParams =
                    (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = layoutParams.getSpanIndex();
            // Only cells that occupy one span get gutters; an item with a span size above 1, such
            // as a full-width row, keeps zero offsets.
            if (layoutParams.getSpanSize() == 1) {
                // With spanCount 3, span indexes 0 and 1 get right spacing and index 2, the last
                // column, gets none, so no gutter sits against the right edge.
                if (spanIndex < spanCount - 1) {
                    outRect.right = spacing;
                }
                outRect.bottom = spacing;
            }
        }
    }
}
