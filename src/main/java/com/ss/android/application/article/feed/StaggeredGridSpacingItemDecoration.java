/*
 * Adds gutters to RecyclerView children: cells of a StaggeredGridLayoutManager get right spacing
 * except in the last column, and every child gets bottom spacing.
 */
package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public StaggeredGridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = layoutParams.getSpanIndex();
                // With spanCount 2, the left column (index 0) gets right spacing and the right
                // column (index 1) gets none.
                if (spanIndex < spanCount - 1) {
                    outRect.right = spacing;
                }
        }
        // This sits outside the layout manager check, so bottom spacing is applied to every child
        // under any layout manager.
        outRect.bottom = spacing;
    }
}
