/*
 * The page's scroll position is the view's own scrollY, and every change goes through scrollTo,
 * which keeps it between 0 and maxScroll(). Three sources move it: drags on the header
 * (onInterceptTouchEvent, then onTouchEvent with a VelocityTracker and an OverScroller fling); the
 * list's nested scrolls (onNestedPreScroll and onNestedScroll); and scrollToChild or
 * smoothScrollToChild, which animate through computeScroll. maxScroll depends on the children's
 * measured heights, so it is only right after onMeasure. The listener hears each change through
 * onScrollChanged.
 */
package com.ss.android.utils.ui.coordinatescroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.OverScroller
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import kotlin.math.abs

/**
 * A vertical page of a header (the first children) above a list (the last child, as tall as the
 * page): the page itself scrolls until the header is gone, then the list scrolls; scrolling back,
 * the list goes to its top before the header comes back. A drag on the header scrolls the page.
 */
class CoordinateScrollLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), NestedScrollingParent2 {

    /**
     * t is the page's new scrollY and oldt its previous one.
     */
    interface OnScrollChangeListener {
        fun onScrollChange(v: CoordinateScrollLinearLayout, l: Int, t: Int, oldl: Int, oldt: Int)
    }

    /**
     * Records the axes of the accepted nested scroll for getNestedScrollAxes.
     */
    private val parentHelper = NestedScrollingParentHelper(this)
    /**
     * Drives both smooth scrolls and flings; each new source of scrolling force-finishes it first,
     * so an older animation cannot fight the new one.
     */
    private val scroller = OverScroller(context)
    /**
     * How far a finger must move on the header before the page takes the gesture from its
     * children.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Upper bound, in pixels per second, for the velocity handed to a fling.
     */
    private val maxFling = ViewConfiguration.get(context).scaledMaximumFlingVelocity
    private var listener: OnScrollChangeListener? = null
    /**
     * Obtained at the first touch event, then recycled and nulled on up or cancel.
     */
    private var velocityTracker: VelocityTracker? = null
    /**
     * The y of the previous event in view coordinates; both touch methods write it, and a move
     * scrolls by its difference.
     */
    private var lastY = 0f
    /**
     * Once true, onInterceptTouchEvent keeps returning true for the rest of the gesture.
     */
    private var dragging = false

    init {
        orientation = VERTICAL
    }

    fun setOnScrollChangeListener(listener: OnScrollChangeListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An UNSPECIFIED height lets the header children take their full heights, whatever the
        // page's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (childCount > 0 && height > 0) {
            // The list fills the page, so that once the header is gone it shows alone.
            val last = getChildAt(childCount - 1)
            // The list is measured again at exactly the page height minus padding. Example: a 1000
            // px page with no padding and a 300 px header gives content 1300 and maxScroll 300.
            val lp = last.layoutParams as LayoutParams
            last.measure(
                getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin, lp.width),
                MeasureSpec.makeMeasureSpec(height - paddingTop - paddingBottom, MeasureSpec.EXACTLY)
            )
        }
        // With a height of 0 from the parent, the page is as tall as its content.
        setMeasuredDimension(measuredWidth, if (height > 0) height else measuredHeight)
    }

    /**
     * Sums padding and each visible child's height and vertical margins; GONE children count
     * nothing.
     */
    private fun contentHeight(): Int {
        var sum = paddingTop + paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as LayoutParams
            sum += child.measuredHeight + lp.topMargin + lp.bottomMargin
        }
        return sum
    }

    /** How far the page itself can scroll: the height of the header. */
    private fun maxScroll(): Int = (contentHeight() - height).coerceAtLeast(0)

    /**
     * Example with maxScroll 300: scrollTo(0, 450) lands on 300 and scrollTo(0, -20) on 0.
     */
    override fun scrollTo(x: Int, y: Int) {
        super.scrollTo(x, y.coerceIn(0, maxScroll()))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onScrollChange(this, l, t, oldl, oldt)
    }

    /** Scrolls the page so that child [index] starts at the top (as far as the page can scroll). */
    fun scrollToChild(index: Int) {
        val child = getChildAt(index) ?: return
        // Stops a running fling or animation, so computeScroll does not move the page back.
        scroller.forceFinished(true)
        // For a child below the header, scrollTo's clamp stops the page once the header is off the
        // screen.
        scrollTo(0, child.top - paddingTop)
    }

    /**
     * Animates over 300 ms. The target is clamped here because startScroll needs the real
     * distance. Example: scrollY 50, child top 400, maxScroll 250 gives target 250 and a 200 px
     * scroll.
     */
    fun smoothScrollToChild(index: Int) {
        val child = getChildAt(index) ?: return
        val target = (child.top - paddingTop).coerceIn(0, maxScroll())
        scroller.forceFinished(true)
        scroller.startScroll(0, scrollY, 0, target - scrollY, 300)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Runs at each frame drawn after postInvalidateOnAnimation and posts another frame until the
     * scroller finishes.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.currY)
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    // --- drags that start on the header

    private fun onList(ev: MotionEvent): Boolean {
        // Adding scrollY turns the touch into content coordinates. Example: list top 300, scrollY
        // 100, touch at y 250 gives 350, so the touch is on the list.
        val last = if (childCount > 0) getChildAt(childCount - 1) else return false
        return ev.y + scrollY >= last.top
    }

    /**
     * A down only resets the state and catches a fling, so children still receive it. A move on
     * the list is left to the list, which reaches the page through nested scrolling. A move on the
     * header past the slop takes the gesture and stops the parents from intercepting it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = ev.y
                dragging = false
                if (!scroller.isFinished) scroller.forceFinished(true)
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && !onList(ev) && abs(ev.y - lastY) > touchSlop) {
                dragging = true
                // Restarting from here keeps the slop distance out of the first scroll step.
                lastY = ev.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                // Claiming the down keeps the rest of the gesture coming here when no child took
                // it.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // A finger moving up gives a positive dy and pushes the header off. Example: lastY
                // 500, event 480 gives dy 20.
                val dy = (lastY - event.y).toInt()
                lastY = event.y
                scrollTo(0, scrollY + dy)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A unit of 1000 gives pixels per second, capped at maxFling.
                tracker.computeCurrentVelocity(1000, maxFling.toFloat())
                // An upward finger has a negative velocity; negated, a positive value makes
                // scrollY grow.
                val velocity = -tracker.yVelocity.toInt()
                // A cancel or a zero velocity does not fling.
                if (event.actionMasked == MotionEvent.ACTION_UP && velocity != 0) {
                    // The fling is bounded to 0..maxScroll, so it moves only the header, never the
                    // list.
                    scroller.fling(0, scrollY, 0, velocity, 0, 0, 0, maxScroll())
                    ViewCompat.postInvalidateOnAnimation(this)
                }
                tracker.recycle()
                velocityTracker = null
                dragging = false
            }
        }
        return true
    }

    // --- scrolls of the list (nested scrolling)

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean =
        axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    /**
     * A new list scroll stops any fling or animation of the page.
     */
    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type)
        scroller.forceFinished(true)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        parentHelper.onStopNestedScroll(target, type)
    }

    /** Up: the header goes first. Down: the list goes first (see [onNestedScroll]). */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Example: scrollY 280, maxScroll 300, dy 50. The page moves 20, consumed[1] reports 20,
        // and the list scrolls the other 30.
        if (dy > 0 && scrollY < maxScroll()) {
            val before = scrollY
            scrollTo(0, scrollY + dy)
            consumed[1] = scrollY - before
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        // A negative dyUnconsumed is the part of a downward scroll that the list could not take,
        // because it is at its top. Example: scrollY 100 and -40 give 60.
        if (dyUnconsumed < 0 && scrollY > 0) {
            scrollTo(0, scrollY + dyUnconsumed)
        }
    }

    /**
     * Reports the axes accepted in onNestedScrollAccepted and cleared in onStopNestedScroll.
     */
    override fun getNestedScrollAxes(): Int = parentHelper.nestedScrollAxes
}
