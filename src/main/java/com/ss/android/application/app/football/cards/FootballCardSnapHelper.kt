package com.ss.android.application.app.football.cards

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.bytedance.i18n.business.football.service.FootballViewHelper
import com.ss.android.article.mynews.br.R

/**
 * Snaps one card to a fixed point on each fling. attachToRecyclerView must run before createSnapScroller, because
 * it dereferences the stored recyclerView with !!.
 */
open class FootballCardSnapHelper : SnapHelper(), FootballViewHelper {
    private var recyclerView: RecyclerView? = null
    private var orientationHelper: OrientationHelper? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Only the first component can be non-zero; the second is always 0. When layoutManager.canScrollHorizontally() is
     * false, both are 0 and no snap movement happens.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceFromCenter(layoutManager, targetView,
                    getOrientationHelper(layoutManager))
        } else {
            out[0] = 0
        }

        out[1] = 0

        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getOrientationHelper(layoutManager))
        }

        return null
    }

    /**
     * Returns the start view's position, moved by at most one step when velocityX is positive.
     * Returns NO_POSITION when there are no items, no start view, or layoutManager.canScrollHorizontally() is false.
     */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val itemCount = layoutManager.itemCount
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION
        }

        if (layoutManager.canScrollHorizontally()) {
            val startView = findStartView(layoutManager, getOrientationHelper(layoutManager))
            if (startView != null) {
                var position = layoutManager.getPosition(startView)
                if (position == RecyclerView.NO_POSITION) {
                    return RecyclerView.NO_POSITION
                }

                val isBottomUp = if (layoutManager.canScrollHorizontally()) {
                    velocityX > 0
                } else {
                    velocityY > 0
                }

                // A negative component in the scroll vector toward the last item means the list
                // counts as at its end, so a positive fling steps back one item instead of
                // forward.
                val end = if (layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider) {
                    val vector = layoutManager.computeScrollVectorForPosition(itemCount - 1)
                    vector?.run { x < 0 || y < 0 } ?: false
                } else {
                    false
                }

                if (end) {
                    if (isBottomUp) {
                        // carrying velocity, snap to previous
                        position--
                    }
                } else {
                    if (isBottomUp) {
                        // carrying velocity, snap to next
                        position++
                    }
                }

                return position
            }
        }

        return RecyclerView.NO_POSITION
    }

    /**
     * Returns null unless the layout manager is a ScrollVectorProvider, since the scroller below
     * needs one.
     */
    override fun createSnapScroller(layoutManager: RecyclerView.LayoutManager): LinearSmoothScroller? {
        if (layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return object : LinearSmoothScroller(recyclerView!!.context) {
                /**
                 * Reuses the snap distance so a smooth scroll ends on the same point as a plain
                 * snap. The action is updated only when the deceleration time is positive.
                 */
                override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
                    val array = calculateDistanceToFinalSnap(recyclerView?.layoutManager!!, targetView)
                    val dx = array!![0]
                    val dy = array[1]
                    val time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)))
                    if (time > 0) {
                        action.update(dx, dy, time, mDecelerateInterpolator)
                    }
                }

                /**
                 * The value depends only on screen density, for example 100 / 400 dpi gives 0.25
                 * per pixel.
                 */
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    return 100f / displayMetrics.densityDpi
                }

                /**
                 * Caps the scrolling time at 100 ms, whatever the distance.
                 */
                override fun calculateTimeForScrolling(distance: Int): Int {
                    return Math.min(100, super.calculateTimeForScrolling(distance))
                }
            }
        }
        return null
    }

    companion object {
        private val viewMoreRootId: Int = R.id.feed_card_item_view_more_root
    }

    /**
     * Returns the share of the view's width visible on screen, or 0 for null. For example, 160 of
     * 200 px visible gives 0.8, which does not pass the strict > 0.8 checks below.
     */
    private fun getVisibleFraction(view: View?): Float {
        if (view != null) {
            val r = Rect()
            view.getGlobalVisibleRect(r)
            return r.width().toFloat() / view.width.toFloat()
        }
        return 0f
    }

    /**
     * A result of 0 means the target is already in place. The view-more item lines up its end with
     * the container center, not its own center. For example, with start 300 and measurement 200, a
     * normal card uses 400 and the view-more item uses 500.
     */
    private fun distanceFromCenter(layoutManager: RecyclerView.LayoutManager, targetView: View, helper: OrientationHelper): Int {
        // the view-more item is aligned by its end instead of its center
        val childStart = if (targetView.id == viewMoreRootId) {
            helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView)
        } else {
            helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2
        }

        // The same center formula is used in findCenterView, so both methods agree on where the
        // snap point is.
        val containerCenter = if (layoutManager.clipToPadding) {
            helper.startAfterPadding + helper.totalSpace / 2
        } else {
            helper.end / 2
        }

        return childStart - containerCenter
    }

    /**
     * Picks the child nearest the center. On ties, the earlier child wins because the comparison
     * is strict.
     */
    private fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }

        var closestChild: View? = null
        val center = if (layoutManager.clipToPadding) {
            helper.startAfterPadding + helper.totalSpace / 2
        } else {
            helper.end / 2
        }

        var absClosest = Integer.MAX_VALUE

        loop@ for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            // a mostly visible view-more item wins over any other child
            if (child != null && child.id == viewMoreRootId) {
                if (getVisibleFraction(child) > 0.8) {
                    closestChild = child
                    break@loop
                }
            }
            val childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2
            val absDistance = Math.abs(childCenter - center)

            if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }

        return closestChild
    }

    /**
     * Keeps the child with the smallest decorated start, with the same view-more shortcut as
     * findCenterView.
     */
    private fun findStartView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }

        var closestChild: View? = null
        var start = Integer.MAX_VALUE

        loop@for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            if (child != null && child.id == viewMoreRootId) {
                if (getVisibleFraction(child) > 0.8) {
                    closestChild = child
                    break@loop
                }
            }
            val childStart = helper.getDecoratedStart(child)

            if (childStart < start) {
                start = childStart
                closestChild = child
            }
        }

        return closestChild
    }

    /**
     * The helper is created once and then reused, even if a different layout manager is passed in
     * later.
     */
    private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        orientationHelper = orientationHelper ?: OrientationHelper.createHorizontalHelper(layoutManager)
        return orientationHelper!!
    }
}
