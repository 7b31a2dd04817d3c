/*
 * RecyclerView base that draws a placeholder drawable over the list while it is empty and can
 * drive its own vertical scroll from a scroller. Empty state is recomputed whenever the adapter
 * changes or reports inserted, removed or changed items. The view is redrawn only when that state
 * flips. startScroll resets the applied offset and starts the scroller. computeScroll then posts
 * scrollBy calls for the distance the scroller has moved since the last step.
 */
package com.ss.android.uilib.base.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.uilib.feed.FeedPlaceholderDrawable;

public class ArticleRecycleViewBase extends RecyclerView {

    public static long lastUpdateTime;
    /**
     * Starts true, so a placeholder can be drawn before any adapter is set.
     */
    protected boolean empty = true;
    /**
     * Registered only on the current adapter, so data changes keep the empty state current. Moves
     * and item-range changes are not observed.
     */
    private final RecyclerView.AdapterDataObserver scrollObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };
    /**
     * Sized to the whole view in every onLayout, so it always covers the full list area.
     */
    private Drawable placeholder;
    private boolean showPlaceholder;
    private androidx.core.widget.ScrollerCompat scroller;
    int scrollOffset;

    public ArticleRecycleViewBase(Context context) {
        this(context, null);
        init();
    }

    public ArticleRecycleViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        parseAttributes(attrs);
        init();
    }

    public ArticleRecycleViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(attrs);
        scroller = androidx.core.widget.ScrollerCompat.create(context, new LinearInterpolator());
        init();
    }

    /**
     * Unregisters from the previous adapter first so that adapter's later changes no longer update
     * this view's empty state.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter previousAdapter = getAdapter();
        if (previousAdapter != null) {
            previousAdapter.unregisterAdapterDataObserver(scrollObserver);
        }

        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(scrollObserver);
        }

        // Recomputed immediately because the new adapter, or null, may change emptiness without
        // firing any observer callback.
        updateEmptyState();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        placeholder.setBounds(0, 0, getWidth(), getHeight());
    }

    public void startScroll(int velocityX, int velocityY) {
        // Reset so the first computeScroll step measures from the scroller's start position 0.
        scrollOffset = 0;
        scroller.startScroll(0, 0, 0, velocityX, velocityY);
        invalidate();
    }

    protected void parseAttributes(AttributeSet attrs) {
    }

    protected void init() {
        placeholder = getPlaceHolderDrawable();
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
    }

    protected Drawable getPlaceHolderDrawable() {
        return new FeedPlaceholderDrawable();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // The placeholder appears only when enabled through setShowPlaceholder and the list is
        // currently empty.
        if (showPlaceholder && empty) {
            placeholder.draw(c);
        }
    }

    public void setShowPlaceholder(boolean showPlaceholder) {
        this.showPlaceholder = showPlaceholder;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each step posts a scrollBy of the distance moved since the last applied offset. For
        // example, getCurrY 30 after an offset of 10 scrolls by 20 and stores 30.
        if (scroller.computeScrollOffset()) {
            final int y = scroller.getCurrY();
            this.post(new Runnable() {
                @Override
                public void run() {
                    scrollBy(0, y - scrollOffset);
                    scrollOffset = y;
                    // Redraws so computeScroll runs again and the scroll continues until the
                    // scroller finishes.
                    invalidate();
                }
            });

        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * With a delegate set, the delegate's answers alone decide emptiness. Without one, the list is
     * empty when there is no adapter or it has zero items.
     */
    public void updateEmptyState() {
        boolean previousState = empty;

        if (emptyDelegate != null) {
            if (emptyDelegate.isEmpty()) {
                empty = false;
            } else {
                if (emptyDelegate.getCount() > 0) {
                    empty = false;
                } else {
                    // Need to invalidate if we're switching
                    empty = true;
                }
            }
        } else if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            empty = false;
        } else {
            // Need to invalidate if we're switching
            empty = true;
        }

        // Redraws only when emptiness flips, so the placeholder appears or disappears without
        // extra invalidations.
        if (previousState != empty) {
            invalidate();
        }
    }

    EmptyDrawableDelegate emptyDelegate;

    public void setEmptyDrawableDelegate(EmptyDrawableDelegate emptyDrawableDelegate) {
        // Takes effect at the next updateEmptyState call; setting it does not recompute emptiness
        // by itself.
        this.emptyDelegate = emptyDrawableDelegate;
    }

    public interface EmptyDrawableDelegate {
        boolean isEmpty();
        int getCount();
    }
}
