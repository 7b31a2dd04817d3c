/*
 * Turns the scroll callbacks of a long list into per-item events for a listener. A subclass
 * supplies the item count, the viewport height and the child view at a screen index. onScroll gets
 * the first visible adapter position and the visible count, and compares them with the positions
 * kept from its previous call. Each call reports at most one whole-row change. It then reports at
 * most one half-slide event, judged by how much of the first or last child is on screen. Because
 * position state carries over between calls, each call is judged against the one before it on the
 * same tracker.
 */
package com.ss.android.application.article.video;

import android.graphics.Rect;
import android.view.View;

import com.ss.android.utils.kit.Logger;

/**
 * Tracks the item within long list view slides in and out.
 */
public abstract class ItemSlideTracker<T> {

    private static final String TAG = "ItemSlideTracker";

    /**
     * 表示此view提供了一个sub-view
     */
    public interface ViewProvider {
        /**
         * The returned view is measured in place of the view whose tag holds this provider, so a
         * row can have its visible share judged by one inner view.
         */
        View getView();
    }

    /**
     * Every callback gets an adapter position and a child index counted from the first child on
     * screen; the half-slide callbacks also get the number of visible children.
     */
    public interface ItemSlideListener {

        void onChanged2(int position, int index);

        void onRemoved(int position, int index);

        void onTopHalfSlideIn(int position, int index, int count);

        void onBottomHalfSlideIn(int position, int index, int count);

        void onTopHalfSlideOut(int position, int index, int count);

        void onBottomHalfSlideOut(int position, int index, int count);
    }

    /**
     * Start at the far ends of the int range, so on the first onScroll the top and bottom
     * half-slide-in position tests pass and only the visible-share test decides.
     */
    private int topHalfPosition = Integer.MAX_VALUE;
    private int bottomHalfPosition = Integer.MIN_VALUE;

    /**
     * Both start at 0, so a first call whose last visible position is above 0 takes the bottom
     * slide-in branch unless an earlier branch matches.
     */
    private int lastTopPosition;
    private int lastBottomPosition;


    private ItemSlideListener listener;
    /**
     * Percent of a view that must be on screen for a half-slide-in; only the constructor sets it.
     */
    private int visibleThresholdPercent;

    /**
     * The listener may be null, as ListViewSlideTracker passes; every callback below is behind a
     * null check, so a null listener only updates position state.
     */
    public ItemSlideTracker(ItemSlideListener listener) {
        this.listener = listener;
        visibleThresholdPercent = 50;
    }

    /**
     * Positions are in adapter terms, while children are fetched by screen index: with first 5 and
     * count 4, the last position is 8 and the last child index is 3.
     */
    protected void onScroll(T list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastVibisleItemIndex = visibleItemCount -1;

        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;

        View firstVisibleView = getChildView(list,0);
        View lastVisibleView = getChildView(list,lastVibisleItemIndex);

        // A missing child counts as top 0 or bottom 0, so with no first child and first position 0
        // the at-top branch fires.
        int topViewTop = firstVisibleView == null ? 0 : firstVisibleView.getTop();
        int rowBottom = lastVisibleView == null ? 0 : lastVisibleView.getBottom();

        // The first position dropping since the previous call means a row entered at the top; the
        // last position rising means one entered at the bottom.
        boolean topItemSlideIn = lastTopPosition > firstVisibleItem;
        boolean bottomItemSlideIn = lastBottomPosition < lastVisibleItem;

        if (topItemSlideIn) {
            if (listener != null) {
                // Reports the child at index 1, the row just below the one that came in at the
                // top.
                listener.onRemoved(firstVisibleItem + 1, 1);
                Logger.debug(TAG, "onTopItemSlideIn, position-->" + (firstVisibleItem + 1) + ", index-->1");
            }

        } else if (topViewTop == 0 && firstVisibleItem == 0) {
            if (listener != null) {
                // The first row's top is level with the list's top at position 0, so that row is
                // reported.
                listener.onRemoved(0, 0);
                Logger.debug(TAG, "onTopItemSlideIn, position-->" + 0 + ", index-->" + 0);
            }
        } else if (bottomItemSlideIn) {
            if (listener != null) {
                // Reports the row just above the one that came in at the bottom, at child index
                // count minus 2.
                listener.onChanged2(lastVisibleItem - 1, visibleItemCount - 2);
                Logger.debug(TAG, "onBottomItemSlideIn, position-->" + (lastVisibleItem - 1) + ", index-->" + (visibleItemCount - 2));
            }
        } else if (lastVisibleItem == getItemCount2(list) - 1 && rowBottom == getViewportHeight(list)) {
            if (listener != null) {
                // The final adapter row sits flush with the viewport bottom, so it is reported
                // itself.
                listener.onChanged2(lastVisibleItem, lastVibisleItemIndex);
                Logger.debug(TAG, "onBottomItemSlideIn, position-->" + lastVisibleItem + ", index-->" + lastVibisleItemIndex);
            }
        }

        // Saved for the comparisons on the next call.
        lastTopPosition = firstVisibleItem;
        lastBottomPosition = lastVisibleItem;

        boolean isTopItemHalfSlideIn = false;
        boolean isTopItemHalfSlideOut = false;
        boolean isBottomItemHalfSlideIn = false;
        boolean isBottomItemHalfSlideOut = false;

        // At most one half-slide event fires per call, and the top is checked before the bottom.
        // Entry needs more than 50 percent shown and exit at most 33 (67 hidden), so a view near
        // one threshold does not flip on every scroll.
        if (topHalfPosition > firstVisibleItem && isHiddenBeyond(firstVisibleView, visibleThresholdPercent)) {
            isTopItemHalfSlideIn = true;
            Logger.debug(TAG, "topItemHalfSlideIn: true " + topHalfPosition + " " + firstVisibleItem + " " +
                    isHiddenBeyond(firstVisibleView, visibleThresholdPercent));
        } else if (topHalfPosition <= firstVisibleItem && !isHiddenBeyond(firstVisibleView, 100 - 67)) {
            isTopItemHalfSlideOut = true;
            Logger.debug(TAG, "topItemHalfSlideOut: true " + topHalfPosition + " " + firstVisibleItem + " " +
                    isHiddenBeyond(firstVisibleView, visibleThresholdPercent));
        } else if (bottomHalfPosition < lastVisibleItem && isHiddenBeyond(lastVisibleView, visibleThresholdPercent)) {
            isBottomItemHalfSlideIn = true;
            Logger.debug(TAG, "bottomItemHalfSlideIn: " + bottomHalfPosition + " " + lastVisibleItem + " "+
                    isHiddenBeyond(lastVisibleView, visibleThresholdPercent));
        } else if (bottomHalfPosition >= lastVisibleItem && !isHiddenBeyond(lastVisibleView, 100 - 67)) {
            isBottomItemHalfSlideOut = true;
            Logger.debug(TAG, "bottomItemHalfSlideOut: " + bottomHalfPosition + " " + lastVisibleItem + " "+
                    isHiddenBeyond(lastVisibleView, visibleThresholdPercent));
        }

        if (isTopItemHalfSlideIn) {
            // Keeping this position stops the slide-in from repeating while the same row stays
            // first; from now on the slide-out test applies to it.
            topHalfPosition = firstVisibleItem;
            if (listener != null) {
                listener.onTopHalfSlideIn(firstVisibleItem, 0, visibleItemCount);
            }
        }

        if (isTopItemHalfSlideOut) {
            // Worked case: row 3 is first and has slid in; once 33 percent or less of it shows,
            // the out event fires and the mark becomes 4, so row 3 fires in again only when it
            // returns as first with over 50 percent shown.
            topHalfPosition = firstVisibleItem + 1;
            if (listener != null) {
                listener.onTopHalfSlideOut(firstVisibleItem, 0, visibleItemCount);
            }
        }

        if (isBottomItemHalfSlideIn) {
            // Mirror of the top: after a slide-in the mark equals the last row, and after a
            // slide-out it is one less, so the next event needs the opposite crossing or a new
            // last row.
            bottomHalfPosition = lastVisibleItem;
            if (listener != null) {
                listener.onBottomHalfSlideIn(lastVisibleItem, lastVibisleItemIndex, visibleItemCount);
            }
        }

        if (isBottomItemHalfSlideOut) {
            bottomHalfPosition = lastVisibleItem - 1;
            if (listener != null) {
                listener.onBottomHalfSlideOut(lastVisibleItem, lastVibisleItemIndex, visibleItemCount);
            }
        }
    }

    public static boolean isMostlyHidden(View view) {
        return isHiddenBeyond(view, 50);
    }

    /**
     * Returns true when the view is missing, has an empty visible rect,
     * or shows more than the given percent of its measured height.
     */
    public static boolean isHiddenBeyond(View view, int percent) {
        // With no view the result is true, so a missing child passes the slide-in test and fails
        // the slide-out test in onScroll.
        if (view == null) {
            return true;
        }
        if (view.getTag() instanceof ViewProvider) {
            view = ((ViewProvider) view.getTag()).getView();
        }
        Rect r = new Rect();
        // getLocalVisibleRect fills r with the on-screen part in the view's own coordinates and
        // returns false when none of it is visible.
        boolean visibility = view.getLocalVisibleRect(r);
        if (r.height() == 0) {
            return true;
        }
        // Cross-multiplying avoids division: measured 200, visible 120 and percent 50 give 12000 >
        // 10000, true; visible 60 with percent 33 gives 6000 > 6600, false.
        return visibility && r.height() * 100 > view.getMeasuredHeight() * percent;
    }

    /**
     * Total item count; onScroll compares it with the last visible position to spot the final row.
     */
    protected abstract int getItemCount2(T view);

    /**
     * Height that the last child's bottom edge is compared with, to tell when the final row is
     * flush with the bottom.
     */
    protected abstract int getViewportHeight(T view);

    /**
     * Child by screen index, 0 being the first visible child, not by adapter position; onScroll
     * copes with a null result.
     */
    protected abstract View getChildView(T view, int itemIndex);
}
