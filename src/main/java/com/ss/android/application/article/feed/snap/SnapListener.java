package com.ss.android.application.article.feed.snap;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told by a FeedSnapHelper about the list it snaps.
 */
public interface SnapListener {
    /**
     * Whether a fling in this direction (1 down the list, -1 up) is left to scroll freely instead
     * of snapping to an item.
     */
    boolean isSnapBlocked(int direction);

    /**
     * The list has come to rest with this adapter position snapped to its top.
     */
    void onSnapped(int position);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
