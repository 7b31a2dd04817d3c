package com.ss.android.application.article.feed.holder.multi;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore with a rising page number once scrolling comes within visibleThreshold items of
 * the end.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = "EndlessScrollListener";
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 1;
    private int currentPage = 1;
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // A shorter list is another one (the holder was bound again), so its loads start over.
        if (totalItemCount < previousTotal) {
            previousTotal = totalItemCount;
            loading = false;
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // With 20 items, 4 visible and the first visible at 15, 16 <= 16 loads. The page advances
        // again only after the previous load has added items.
        if (loading || !(totalItemCount - visibleItemCount
                <= (firstVisibleItem + visibleThreshold))) return;

        currentPage++;
        onLoadMore(currentPage);
        loading = true;
    }


    public abstract void onLoadMore(int currentPage);
}
