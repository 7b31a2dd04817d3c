/*
 * Snaps a vertical list by its items' top edges. findSnapView picks the child whose top lies
 * nearest the list's top padding, and calculateDistanceToFinalSnap gives the vertical scroll that
 * brings it there. Each fling first asks the listener whether its direction may snap. While
 * attached, a scroll listener forwards every scroll and reports the snapped position once the list
 * is idle. The orientation helper is cached per layout manager.
 */
package com.ss.android.application.article.feed.snap;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the items of a vertical feed to its top, as a video channel shows one video after the
 * other, and tells its listener where the list came to rest.
 */
public class FeedSnapHelper extends LinearSnapHelper {
    /**
     * Milliseconds a smooth scroll takes per inch; the default is 25, so this one is slower.
     */
    private static final float MILLISECONDS_PER_INCH = 60f;

    /**
     * Called without a null check from the scroll callbacks and from findTargetSnapPosition.
     */
    private final SnapListener listener;
    private RecyclerView recyclerView;
    private OrientationHelper orientationHelper;

    /**
     * One instance for the helper's life, so attachToRecyclerView can remove it from the list it
     * was added to.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            // Reports only when the list comes to rest, after a drag, fling or smooth scroll.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || rv.getLayoutManager() == null) {
                return;
            }
            View snapView = findSnapView(rv.getLayoutManager());
            if (snapView != null) {
                int position = rv.getChildAdapterPosition(snapView);
                // A child that is being removed can have no adapter position; such a result is not
                // reported.
                if (position != RecyclerView.NO_POSITION) {
                    listener.onSnapped(position);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            listener.onScrolled(rv, dx, dy);
        }
    };

    public FeedSnapHelper(SnapListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView view) {
        // Taking the listener off the old list first keeps a re-attach, or a detach with null,
        // from leaving two lists reporting.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.attachToRecyclerView(view);
        recyclerView = view;
        // The new list may use another layout manager, so the cached helper is dropped.
        orientationHelper = null;
        if (view != null) {
            view.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        // out[0] stays 0. Example: a child top at 120 with top padding 16 scrolls by 104; a top at
        // -40 gives -56, which scrolls back.
        int[] out = new int[2];
        if (layoutManager.canScrollVertically()) {
            OrientationHelper helper = helperFor(layoutManager);
            out[1] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Lists that do not scroll vertically never snap.
        if (!layoutManager.canScrollVertically()) {
            return null;
        }
        OrientationHelper helper = helperFor(layoutManager);
        int start = helper.getStartAfterPadding();
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // By absolute distance, an item partly above the top can win: with start 0 and tops at
            // -30 and 250, the first is 30 away and is chosen. A tie keeps the earlier child.
            int distance = Math.abs(helper.getDecoratedStart(child) - start);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // A velocity of 0 counts as upward (-1).
        int direction = velocityY > 0 ? 1 : -1;
        if (listener.isSnapBlocked(direction)) {
            // With NO_POSITION the base snap-from-fling gives up, so the fling runs on freely.
            return RecyclerView.NO_POSITION;
        }
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }

    /**
     * Scrolls smoothly until the item at this adapter position lies at the top of the list.
     */
    public void snapToPosition(int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null || position < 0) {
            return;
        }
        Context context = recyclerView.getContext();
        // SNAP_TO_START puts the item's top at the list's top. The speed is milliseconds per
        // pixel: at 480 dpi, 60 / 480 = 0.125 ms, so 1000 px take about 125 ms.
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        recyclerView.getLayoutManager().startSmoothScroll(scroller);
    }

    private OrientationHelper helperFor(RecyclerView.LayoutManager layoutManager) {
        // Rebuilt when another layout manager is passed, so offsets are read from the current one.
        if (orientationHelper == null || orientationHelper.getLayoutManager() != layoutManager) {
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return orientationHelper;
    }
}
