/*
 * Snaps a vertical RecyclerView so that one item's decorated top rests a fixed anchor distance
 * below the list start, and reports the item that takes focus. attachToRecyclerView installs an
 * item decoration, a scroll listener, this helper as the fling listener, and an adapter data
 * observer. Flings and calls to snapToPosition or snapToNext start a custom LinearSmoothScroller
 * aimed at that anchor line. When scrolling stops, the scroll listener calls snapToNearestView,
 * which either scrolls the centered child onto the anchor or, if it is already there, fires
 * onFocus. targetPosition, snappedPosition and idle are shared state between these paths, and
 * opinion holders' selected flags follow the centered child during scrolling.
 */
package com.ss.android.application.article.feed.immersive

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.opinions.service.OpinionsViewHolderService
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.feed.BaseFeedHolder
import com.ss.android.buzz.immersive.focus.OnFocusListener
import com.ss.android.utils.dpToPx

class ImmersiveSnapHelper : RecyclerView.OnFlingListener() {
    private var recyclerView: RecyclerView? = null
    private var orientationHelper: OrientationHelper? = null

    /**
     * Anchor distance, computed once on first use from 48 through dpToPx; it is both the top
     * offset of item 0 and the line that items snap to.
     */
    private val mAnchorOffset: Int by lazy {
        48.dpToPx(BaseApplication.getInst()).toInt()
    }

    /**
     * Adapter position 0 gets the anchor as its top offset so the first item can sit on the snap
     * line; other items get offsets equal to their own padding, and -1 (no adapter position) keeps
     * the default offsets.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val adapterPosition = parent.getChildAdapterPosition(view)
            if (adapterPosition == -1) return
            if (adapterPosition == 0) {
                outRect.set(view.paddingLeft, mAnchorOffset, view.paddingRight, view.paddingBottom)
            } else {
                outRect.set(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
            }
        }
    }

    /**
     * Taken from the adapter at attach time only when the adapter implements OnFocusListener;
     * while null, the scroll listener's idle-state focus callback does nothing.
     */
    var immersiveAdapter: OnFocusListener? = null
        private set

    private val adapterObserver = ImmersiveAdapterObserver()
    /**
     * Remembers which adapter holds adapterObserver, so a later attach unregisters it before
     * registering on the new adapter.
     */
    private var observedAdapter: RecyclerView.Adapter<*>? = null

    companion object

    private val decelerateInterpolator = DecelerateInterpolator()

    //0 based
    var targetPosition = -1
    /**
     * targetPosition is the adapter position a snap is heading for; snappedPosition is the
     * centered child last recorded by the scroll listener or snapToNearestView; -1 means none yet.
     */
    var snappedPosition = -1

    /**
     * False from the start of snapToNearestView until the list is aligned or the scroll listener
     * sees a motionless idle state and reports focus once.
     */
    var idle = true

    /**
     * A null argument changes nothing; otherwise the decoration and listeners are installed before
     * snapToNearestView because the snap distance is measured on decorated bounds.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView != null) {
            // Unhook the previous RecyclerView first so it does not keep this scroll listener,
            // fling listener and item decoration.
            if (this.recyclerView != null) {
                detachListeners()
                this.recyclerView?.removeItemDecoration(itemDecoration)
            }
            this.recyclerView = recyclerView
            immersiveAdapter = recyclerView.adapter as? OnFocusListener
            recyclerView.addItemDecoration(itemDecoration)
            attachListeners()
            snapToNearestView()
            // Overwrites any targetPosition set by snapToNearestView with the header count, the
            // first article position.
            targetPosition = getExtraItemCount()
        }
        // The observer moves only if the new RecyclerView already has an adapter.
        recyclerView?.adapter?.let { adapter ->
            observedAdapter?.unregisterAdapterDataObserver(adapterObserver)
            adapter.registerAdapterDataObserver(adapterObserver)
            observedAdapter = adapter
        }
    }

    /**
     * Returns true, consuming the fling, only when vertical speed exceeds the platform minimum and
     * a snap scroll starts; otherwise RecyclerView flings normally. Horizontal velocity is
     * ignored.
     */
    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        val layoutManager =
            recyclerView?.layoutManager ?: return false
        recyclerView?.adapter ?: return false
        val minFlingVelocity = recyclerView?.minFlingVelocity ?: return false
        return Math.abs(velocityY) > minFlingVelocity && trySnapOnFling(
            layoutManager,
            velocityY
        )
    }

    /**
     * Throws if another fling listener is set, which is why attachToRecyclerView detaches from the
     * previous view before calling this.
     */
    private fun attachListeners() {
        recyclerView?.apply {
            if (onFlingListener != null) {
                throw IllegalStateException("An instance of OnFlingListener already set.")
            }
            addOnScrollListener(scrollListener)
            onFlingListener = this@ImmersiveSnapHelper
        }
    }

    private fun detachListeners() {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView?.onFlingListener = null
    }


    /**
     * LinearSmoothScroller needs a ScrollVectorProvider, so other layout managers decline the
     * fling; targetPosition is updated before the scroll starts so the next fling's boundary check
     * sees it.
     */
    private fun trySnapOnFling(layoutManager: RecyclerView.LayoutManager, velocityY: Int): Boolean {
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) return false
        val smoothScroller =
            createSmoothScroller(layoutManager) ?: return false
        val snapTarget =
            findTargetSnapPosition(layoutManager, velocityY)
        if (snapTarget == -1) return false
        targetPosition = snapTarget
        smoothScroller.targetPosition = snapTarget
        layoutManager.startSmoothScroll(smoothScroller)
        return true
    }

    /**
     * Positions outside 0 until itemCount, such as -1, return false and leave targetPosition
     * unchanged.
     */
    fun snapToPosition(snapPosition: Int): Boolean {
        val layoutManager =
            recyclerView?.layoutManager ?: return false
        if (snapPosition > -1 && snapPosition < layoutManager.itemCount) {
            val smoothScroller =
                createSmoothScroller(layoutManager) ?: return false
            targetPosition = snapPosition
            smoothScroller.targetPosition = snapPosition
            layoutManager.startSmoothScroll(smoothScroller)
            return true
        }
        return false
    }

    /**
     * Steps one past the current target; with headerCount 1 and 5 articles the count is 6, so
     * targets 0 to 4 advance and 5 stays. Other adapters give a count of 0, so nothing moves.
     */
    fun snapToNext() {
        val cnt = getTotalItemCount()
        if (targetPosition < cnt - 1) {
            snapToPosition(targetPosition + 1)
        }
    }

    private fun getTotalItemCount(): Int =
        when (val ad = recyclerView?.adapter) {
            is ImmersiveListAdapter -> ad.headerCount + ad.articles.size
            else -> 0
        }


    private fun getExtraItemCount(): Int =
        when (val ad = recyclerView?.adapter) {
            is ImmersiveListAdapter -> ad.headerCount
            else -> 0
        }

    fun snapToNearestView() {
        val recyclerView =
            recyclerView ?: return
        // Set before the lookups below, so their early returns leave idle false.
        idle = false
        val layoutManager =
            recyclerView.layoutManager ?: return
        val snapView = findSnapView(layoutManager) ?: return
        val snapPosition = recyclerView.getChildAdapterPosition(snapView)
        snappedPosition = snapPosition
        val snapDistance =
            calculateDistanceToFinalSnap(layoutManager, snapView)
        // Already aligned: focus is reported with the previous target as second argument, then the
        // target becomes the snapped position. Otherwise smoothScrollBy moves the list, and when
        // that scroll stops the listener calls back here until the distance is zero.
        if (snapDistance[0] == 0 && snapDistance[1] == 0) {
            (immersiveAdapter as? ImmersiveListAdapter)?.onFocus(snapPosition, targetPosition)
            targetPosition = snapPosition
            idle = true
        } else {
            recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1])
        }
    }


    /**
     * Only the y distance is filled; x stays 0, and a horizontal layout gets [0, 0].
     */
    fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollVertically()) {
            out[1] = calculateDistanceToStart(layoutManager, targetView, getOrientationHelper(layoutManager))
        }
        return out
    }

    private fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityY: Int): Int {

        // An upward fling while targeting the first article returns -1, so onFling returns false
        // and the fling proceeds normally.
        if (velocityY < 0 && targetPosition == getExtraItemCount()) {
            return -1
        }

        val childCount = layoutManager.itemCount
        if (childCount == 0) {
            return -1
        }
        var snappingView: View? = null

        // Uses the topmost child by decorated start, not the centered one used for settling.
        if (layoutManager.canScrollVertically()) {
            snappingView = findStartChild(layoutManager, getOrientationHelper(layoutManager))
        }

        if (snappingView == null) {
            return -1
        }

        val currentPosition =
            layoutManager.getPosition(snappingView)
        if (currentPosition == -1) {
            return -1
        }

        // Positive velocityY moves the content toward later adapter positions.
        val snappingToNext =
            velocityY > 0

        // A negative vector toward the last item means the layout is reversed, so "next" is the
        // lower position.
        val rightToLeftReverse = layoutManager.let {
            if (it is RecyclerView.SmoothScroller.ScrollVectorProvider) {
                val firstVector = it.computeScrollVectorForPosition(childCount - 1)
                firstVector?.let { vec -> vec.x < 0 || vec.y < 0 } ?: false
            } else {
                false
            }
        }
        val reverseCondition =
            rightToLeftReverse

        // Example, not reversed: topmost child at position 3, velocityY > 0 gives 4; velocityY < 0
        // gives 3, pulling that child back onto the anchor.
        var targetPos = if (reverseCondition) {
            if (snappingToNext) currentPosition - 1 else currentPosition
        } else {
            if (snappingToNext) currentPosition + 1 else currentPosition
        }

        // Clamps to 0 until itemCount, e.g. reversed with current 0 and a forward fling gives -1,
        // then 0.
        if (targetPos < 0) {
            targetPos = 0
        }

        if (targetPos >= childCount) {
            targetPos = childCount - 1
        }
        return targetPos
    }

    /**
     * Horizontal layouts yield no snap view, so snapToNearestView returns after setting idle
     * false.
     */
    private fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? =
        if (layoutManager.canScrollVertically()) {
            findCenterView(layoutManager)
        } else {
            null
        }

    private fun findCenterView(layoutManager: RecyclerView.LayoutManager): View? =
        findCenterChild(layoutManager, getOrientationHelper(layoutManager))

    @Suppress("NestedBlockDepth")
    private fun findCenterChild(layoutManager: RecyclerView.LayoutManager, orientationHelper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) return null

        var closestChild: View? = null
        // Example with clipToPadding: paddingTop 20 and totalSpace 1000 give a center of 520.
        val center =
            if (layoutManager.clipToPadding) { // center of the space inside the padding
                orientationHelper.startAfterPadding + orientationHelper.totalSpace / 2
            } else {
                orientationHelper.end / 2
            }
        var absClosest = Int.MAX_VALUE

        for (i in 0 until childCount) {
            val child =
                layoutManager.getChildAt(i)

            val childCenter = (
                orientationHelper.getDecoratedStart(child) +
                    (orientationHelper.getDecoratedMeasurement(child) / 2)
                )
            val absDistance = Math.abs(childCenter - center)

            // Strict comparison keeps the earlier child when two are equally close.
            if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }
        return closestChild
    }

    /**
     * Smallest decorated start wins, so a child partly scrolled above the list start (negative
     * start) is chosen over fully visible ones.
     */
    private fun findStartChild(layoutManager: RecyclerView.LayoutManager, orientationHelper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) return null

        var closestChild: View? = null
        var startest = Int.MAX_VALUE

        for (i in 0 until childCount) {
            val child =
                layoutManager.getChildAt(i)
            val childStart = (
                orientationHelper.getDecoratedStart(child)
                )
            if (childStart < startest) {
                startest = childStart
                closestChild = child
            }
        }
        return closestChild
    }

    private fun calculateDistanceToStart(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View,
        orientationHelper: OrientationHelper
    ): Int {
        // Positive means scroll content up; e.g. decorated start 300, anchor 96, no padding gives
        // 204.
        return (
            orientationHelper.getDecoratedStart(targetView) -
                calculateAnchorOffset(layoutManager, orientationHelper)
            )
    }

    private fun calculateAnchorOffset(
        layoutManager: RecyclerView.LayoutManager,
        orientationHelper: OrientationHelper
    ): Int {
        // With clipToPadding the anchor is measured from inside the top padding; otherwise from
        // the RecyclerView's top edge.
        return if (layoutManager.clipToPadding) {
            orientationHelper.startAfterPadding + mAnchorOffset
        } else {
            mAnchorOffset
        }
    }

    private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        // Rebuilds the cached helper whenever a different layout manager instance is passed.
        if (orientationHelper?.layoutManager !== layoutManager) {
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }
        return orientationHelper ?: OrientationHelper.createVerticalHelper(layoutManager)
    }

    private fun createSmoothScroller(layoutManager: RecyclerView.LayoutManager): RecyclerView.SmoothScroller? =
        if (recyclerView == null || layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) null else
            object : LinearSmoothScroller(recyclerView!!.context) {
                // Replaces LinearSmoothScroller's own alignment with the anchor distance once the
                // target view is laid out; a zero-time result leaves the action untouched.
                override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
                    val snapDistances = calculateDistanceToFinalSnap(layoutManager, targetView)
                    val dx = snapDistances[0]
                    val dy = snapDistances[1]
                    val time = calculateTimeForDeceleration(Math.abs(dy))
                    if (time > 0) {
                        action.update(dx, dy, time, decelerateInterpolator)
                    }
                }

                // Milliseconds per pixel; at 440 dpi this is 0.125 ms, so 1000 px takes 125 ms
                // before the cap.
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    return 55f / displayMetrics.densityDpi
                }

                // Caps search-phase timing at 275 ms; LinearSmoothScroller derives its
                // deceleration time from this method, so the final approach is limited too.
                override fun calculateTimeForScrolling(dt: Int): Int {
                    return Math.min(275, super.calculateTimeForScrolling(dt))
                }
            }

    private val scrollListener = object : RecyclerView.OnScrollListener() {

        // scrolled records any movement since the last idle state; snapView is the centered child
        // seen at the previous scroll step.
        private var scrolled = false
        private var snapView: View? = null

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Movement happened, so settle onto the nearest child; snapToNearestView's own
                // correction scroll comes back here until aligned.
                if (scrolled) {
                    scrolled = false
                    snapToNearestView()
                } else {
                    // Idle without movement while a snap was pending: report focus once using the
                    // last recorded positions.
                    if (!idle) {
                        idle = true
                        immersiveAdapter?.onFocus(snappedPosition, targetPosition)
                    }
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dx != 0 || dy != 0) {
                scrolled = true
            }
            val layoutManager =
                recyclerView.layoutManager ?: return
            val snap =
                findCenterChild(layoutManager, getOrientationHelper(layoutManager)) ?: return
            // Same view instance as the last step, so selection work runs only when the centered
            // child changes.
            if (snap == snapView) return
            // The new centered holder's view state and article flag are set together, only if not
            // already selected.
            val pos = recyclerView.getChildAdapterPosition(snap)
            ((recyclerView.findViewHolderForAdapterPosition(pos) as? BaseFeedHolder.FeedViewHolder)?.owner as? OpinionsViewHolderService)?.let { holder ->
                if (!(holder.article?.selected ?: false)) {
                    holder.setSelected(true)
                    holder.article?.selected = true
                }
            }
            // Clears selection at the last snapped position when it differs from the new center.
            if (snappedPosition != pos && snappedPosition != -1) {
                (recyclerView.findViewHolderForAdapterPosition(snappedPosition) as? BaseFeedHolder.FeedViewHolder)?.owner?.let { prevHolder ->
                    if (prevHolder is OpinionsViewHolderService) {
                        if (prevHolder.article?.selected ?: false) {
                            prevHolder.setSelected(false)
                            prevHolder.article?.selected = false
                        }
                    }
                }
            }
            // Also clears the previous step's centered child if it differs from snappedPosition,
            // since the two can diverge between steps.
            snapView?.let { prev ->
                val prevPos = recyclerView.getChildAdapterPosition(prev)
                if (prevPos != snappedPosition) {
                    (recyclerView.findViewHolderForAdapterPosition(prevPos) as? BaseFeedHolder.FeedViewHolder)?.owner?.let { prevHolder ->
                        if (prevHolder is OpinionsViewHolderService) {
                            if (prevHolder.article?.selected ?: false) {
                                prevHolder.setSelected(false)
                                prevHolder.article?.selected = false
                            }
                        }
                    }
                }
            }
            // On the first callback snapView is null, so snappedPosition keeps its value and only
            // the view is recorded.
            if (snapView != null) {
                snappedPosition = pos
            }
            snapView = snap
        }
    }

    /**
     * Handles only removals: clears selected flags on holders and articles in the removed range,
     * then posts onFocus so it runs after RecyclerView processes the change.
     */
    inner class ImmersiveAdapterObserver : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeRemoved(from: Int, count: Int) {
            val view = recyclerView ?: return

            (view.adapter as? ImmersiveListAdapter)?.let {
                val to = from + count
                val headers = it.headerCount
                val size = headers + it.articles.size
                for (i in from until to) {
                    ((view.findViewHolderForAdapterPosition(i) as? BaseFeedHolder.FeedViewHolder)?.owner as? OpinionsViewHolderService)?.let { holder ->
                        if (holder.article?.selected ?: false) {
                            holder.article?.selected = false
                        }
                    }
                    // Adapter positions map to article indexes by subtracting headers; getOrNull
                    // skips positions that fall outside the list.
                    it.articles.getOrNull(i - headers)?.selected = false
                }
                // A removal at or past the last index focuses the item before it; e.g. size 5,
                // from 4 gives onFocus(3, snappedPosition). Otherwise the item now at from is
                // focused.
                if (from >= size - 1) {
                    view.post {
                        immersiveAdapter?.onFocus(from - 1, snappedPosition)
                    }
                } else {
                    view.post {
                        immersiveAdapter?.onFocus(from, snappedPosition)

                    }
                }
            }
        }
    }
}
