/*
 * Makes a RecyclerView take a touch from its children only after the tracked pointer has dragged
 * past touchSlop along an axis the layout manager can scroll. DOWN and POINTER_DOWN store the
 * active pointer and its start point. MOVE compares the current point with that start before
 * letting RecyclerView's own interception run. touchSlop starts at the system default and follows
 * setScrollingTouchSlop.
 */
package com.ss.android.uilib.pager2recycler

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class RecyclerPagerView : RecyclerView {



    /**
     * Id of the pointer whose movement is measured; the newest POINTER_DOWN replaces it.
     */
    private var activePointerId = 0

    private var initialY = 0

    private var initialX = 0

    private var touchSlop = 0

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    override fun setScrollingTouchSlop(slopConstant: Int) {
        super.setScrollingTouchSlop(slopConstant)
        val vc = ViewConfiguration.get(context)
        // Constants other than the two handled here leave touchSlop unchanged.
        when (slopConstant) {
            TOUCH_SLOP_DEFAULT -> touchSlop = vc.scaledTouchSlop
            TOUCH_SLOP_PAGING -> touchSlop = vc.scaledPagingTouchSlop
        }
    }

    /**
     * 点击忽略，仅在拖拽移动超过触摸阈值时才拦截事件
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val action = e.actionMasked
        val actionIndex = e.actionIndex
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = e.getPointerId(0)
                // Adding 0.5 before truncation rounds to the nearest pixel for non-negative
                // coordinates.
                initialX = (e.x + 0.5f).toInt()
                initialY = (e.y + 0.5f).toInt()
                return super.onInterceptTouchEvent(e)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = e.getPointerId(actionIndex)
                initialX = (e.getX(actionIndex) + 0.5f).toInt()
                initialY = (e.getY(actionIndex) + 0.5f).toInt()
                return super.onInterceptTouchEvent(e)
            }
            MotionEvent.ACTION_MOVE -> {
                val index = e.findPointerIndex(activePointerId)
                // The tracked pointer is absent from this event, so nothing is intercepted and
                // super is not consulted.
                if (index < 0) {
                    return false
                }
                val x = (e.getX(index) + 0.5f).toInt()
                val y = (e.getY(index) + 0.5f).toInt()
                // Once RecyclerView is already dragging, the slop test is skipped and its own
                // logic decides.
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    return super.onInterceptTouchEvent(e)
                }
                val dx: Int = x - initialX
                val dy: Int = y - initialY
                val canScrollHorizontally = layoutManager!!.canScrollHorizontally()
                val canScrollVertically = layoutManager!!.canScrollVertically()
                val dxAbs = abs(dx)
                val dyAbs = abs(dy)
                // Example: touchSlop=8, dx=10, dy=12, canScrollHorizontally() true, canScrollVertically() false gives no intercept,
                // because dxAbs passes the slop but is smaller than dyAbs.
                val startScroll = (canScrollHorizontally && dxAbs > touchSlop
                        && (dxAbs >= dyAbs || canScrollVertically)
                        || (canScrollVertically && dyAbs > touchSlop && (dyAbs >= dxAbs || canScrollHorizontally)))
                // Both parts must hold, because passing the slop only lets super run, and super
                // can still return false. When both axes can scroll, either axis past the slop
                // qualifies.
                return startScroll && super.onInterceptTouchEvent(e)
            }
            else -> {
                return super.onInterceptTouchEvent(e)
            }
        }
    }
}
