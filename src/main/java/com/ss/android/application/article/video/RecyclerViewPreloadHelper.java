/*
 * Adapts a RecyclerView to ItemSlideTracker by supplying its attached child views, the adapter's
 * item count and the view's height. It also feeds the current visible range to the tracker when
 * asked.
 */
package com.ss.android.application.article.video;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports the visible items of a RecyclerView to an ItemSlideTracker
 */
public class RecyclerViewPreloadHelper extends ItemSlideTracker<RecyclerView> {
    @NonNull
    @Override
    protected View getChildView(@NonNull RecyclerView parent, int index) {
        // index counts attached child views, not adapter positions.
        return parent.getChildAt(index);
    }

    @Override
    protected int getItemCount2(@NonNull RecyclerView parent) {
        return parent.getAdapter().getItemCount();
    }

    @Override
    protected int getViewportHeight(@NonNull RecyclerView parent) {
        return parent.getHeight();
    }

    public RecyclerViewPreloadHelper(@NonNull ItemSlideListener listener) {
        super(listener);
    }
    public void reportVisibleItems(@NonNull RecyclerView recyclerView) {
        // Only LinearLayoutManager and its subclasses provide these positions; with any other
        // layout manager nothing is reported.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Passes the first visible position, the attached child count and the total count. For
        // example, rows 5 to 7 of 40 shown give onScroll(view, 5, 3, 40).
        super.onScroll(recyclerView,
                layoutManager.findFirstVisibleItemPosition(),
                layoutManager.getChildCount(),
                layoutManager.getItemCount());
    }
}
