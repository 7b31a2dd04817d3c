/*
 * Holds a feed page's items and paging state so it can be saved, copied or reset. copyFrom takes
 * every field from another state, or restores defaults when given null, and always leaves items as
 * a non-null list owned by this object. loadState moves to 2 through updateLoadState, and
 * canRequest uses it to allow or refuse a refresh or load-more.
 */
package com.ss.android.application.article.feed;

import com.ss.android.application.article.article.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class FeedPageState {
    public List<FeedItem> items;
    public int position;
    public boolean canLoadMore;
    public boolean canRefresh;
    public boolean isRefreshing;
    public int loadState;
    public long lastTime;
    public long minTime;
    public long lastItemId = -1;
    public String requestId;
    /** After a pull refresh: whether it brought items, and that one did. */
    public boolean refreshHasData;
    public boolean refreshed;
    /** The extra (ArticleQuery.extra) of the last load-more's answer. */
    public String extra;

    public FeedPageState() {
        this(null);
    }

    public FeedPageState(FeedPageState base) {
        copyFrom(base);
    }

    public void copyFrom(FeedPageState base) {

        // Copying onto itself returns at once; nothing needs to change.
        if (base == this) {
            return;
        }

        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        if (base != null) {
            // When both share one list, clearing it first would empty the source as well, so the
            // copy is skipped.
            if (base.items != this.items) {
                this.items.clear();
                if (base.items != null) {
                    // The elements are copied into this object's own list, so later changes to
                    // base's list do not show here.
                    this.items.addAll(base.items);
                }
            }
            this.position = base.position;
            this.canLoadMore = base.canLoadMore;
            this.canRefresh = base.canRefresh;
            this.isRefreshing = base.isRefreshing;
            this.loadState = base.loadState;
            this.lastTime = base.lastTime;
            this.minTime = base.minTime;
            this.lastItemId = base.lastItemId;
            this.requestId = base.requestId;
            this.refreshHasData = base.refreshHasData;
            this.refreshed = base.refreshed;
            this.extra = base.extra;
        } else {
            this.items.clear();
            this.position = 0;
            this.canLoadMore = true;
            this.canRefresh = true;
            this.isRefreshing = false;
            this.loadState = 0;
            this.lastTime = 0;
            this.minTime = 0;
            this.lastItemId = -1;
            this.requestId = null;
            this.refreshHasData = false;
            this.refreshed = false;
            this.extra = null;
        }
    }

    /**
     * Unlike copyFrom(null), this keeps lastItemId, requestId, refreshHasData, refreshed and
     * extra.
     */
    public void reset() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.position = 0;
        this.canLoadMore = true;
        this.canRefresh = true;
        this.isRefreshing = false;
        this.loadState = 0;
        this.lastTime = 0;
        this.minTime = 0;
    }

    /** Keeps the extra of a load-more's answer for the next load-more. */
    public void updateExtra(String extra) {
        this.extra = extra;
    }

    /**
     * A refresh moves loadState 1 to 2, and a load-more moves 0 to 2; any other state is left as
     * it is, so loadState 1 with isRefresh false stays 1.
     */
    public void updateLoadState(boolean isRefresh) {
        if (isRefresh) {
            if (this.loadState == 1) {
                this.loadState = 2;
            }
        } else {
            if (this.loadState == 0) {
                this.loadState = 2;
            }
        }
    }

    /**
     * A request is always allowed when the given list is null or empty. Otherwise a refresh needs
     * loadState 0 and a load-more needs loadState 1; for example, with items present and loadState
     * 2, both answer false.
     */
    public boolean canRequest(List<FeedItem> items, boolean isRefresh) {
        boolean ret;
        boolean isItemsEmpty = items == null || items.isEmpty();
        if (isRefresh) {
            ret = isItemsEmpty || loadState == 0;
        } else {
            ret = isItemsEmpty || loadState == 1;
        }
        return ret;
    }
}
