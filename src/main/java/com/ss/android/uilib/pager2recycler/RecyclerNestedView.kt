/*
 * Keeps a nested RecyclerView's drag from being stolen by its parent until the list reaches an
 * edge in the drag direction. dispatchTouchEvent records the DOWN position and at once forbids
 * parent interception. On each MOVE it passes the offset from that position to
 * updateInterceptState, which checks a single axis and either keeps or lifts the request. UP and
 * CANCEL always hand interception back, and every request goes through setParentDisallowIntercept.
 */
package com.ss.android.uilib.pager2recycler

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 嵌套滑动时根据自身在滑动方向上能否继续滚动，决定是否禁止父布局拦截触摸事件
 */
class RecyclerNestedView : RecyclerView {
    private val logTag = "RecyclerNestedView-"
    private var logEnabled = false
    /**
     * Position of the latest DOWN, UP or CANCEL, truncated to Int; MOVE offsets are measured from
     * it because MOVE never updates it.
     */
    private var lastX = 0
    private var lastY = 0
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                val curXMove = ev.x.toInt()
                val curYMove = ev.y.toInt()
                if (logEnabled) {
                    Log.d(logTag + "ACTION_MOVE", "curXMove:$curXMove")
                }
                if (logEnabled) {
                    Log.d(logTag + "ACTION_MOVE", "curYMove:$curYMove")
                }
                // A negative xDiffMove or yDiffMove means the finger has moved left or up since
                // DOWN.
                val xDiffMove = curXMove - lastX
                val yDiffMove = curYMove - lastY
                val xMoveDistance = abs(xDiffMove)
                val yMoveDistance = abs(yDiffMove)
                if (logEnabled) {
                    Log.d(logTag + "ACTION_MOVE", "xDiffMove:$xDiffMove")
                }
                if (logEnabled) {
                    Log.d(logTag + "ACTION_MOVE", "yDiffMove:$yDiffMove")
                }
                updateInterceptState(xDiffMove, yDiffMove, xMoveDistance, yMoveDistance)
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Clears the request so the parent can intercept the next gesture normally.
                setParentDisallowIntercept(false)
                lastX = ev.x.toInt()
                lastY = ev.y.toInt()
                if (logEnabled) {
                    Log.d(logTag + "ACTION_" + if (ev.action == MotionEvent.ACTION_UP) "UP" else "CANCEL", "lastXUp:$lastX")
                }
                if (logEnabled) {
                    Log.d(
                        logTag + "ACTION_" + if (ev.action == MotionEvent.ACTION_UP) "UP" else "CANCEL",
                        "lastYUp:$lastY"
                    )
                }
            }

            MotionEvent.ACTION_DOWN -> {
                if (logEnabled) {
                    Log.d(logTag + "ACTION_DOWN", "lastXDown:$lastX")
                }
                if (logEnabled) {
                    Log.d(logTag + "ACTION_DOWN", "lastYDown:$lastY")
                }
                lastX = ev.x.toInt()
                lastY = ev.y.toInt()
                // Forbids parent interception before any movement, so the first MOVE reaches this
                // view; updateInterceptState may lift it later.
                setParentDisallowIntercept(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun updateInterceptState(xDiffMove: Int, yDiffMove: Int, xMoveDistance: Int, yMoveDistance: Int) {
        val layoutManager = layoutManager
        // With no layout manager, or when canScrollHorizontally() returns false, only the vertical axis is checked;
        // otherwise only the horizontal one.
        if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
            val vUp = canScrollVertically(-1)
            val vDown = canScrollVertically(1)
            // A finger moving up scrolls content toward the end, so direction 1 is checked, while
            // a zero offset falls to the else branch and checks direction -1. Example: at the
            // bottom of the list with yDiffMove=-30, canScrollVertically(1) is false and the
            // parent may intercept.
            if (yDiffMove < 0) {
                if (vDown) {
                    setParentDisallowIntercept(true)
                } else {
                    setParentDisallowIntercept(false)
                }
            } else {
                if (vUp) {
                    setParentDisallowIntercept(true)
                } else {
                    setParentDisallowIntercept(false)
                }
            }
            // Runs last, so it overrides the edge check: a mostly sideways drag such as dx=40,
            // dy=10 always lets the parent take over.
            if (yMoveDistance < xMoveDistance) {
                setParentDisallowIntercept(false)
            }
        } else {
            val vUp = canScrollHorizontally(-1)
            val vDown = canScrollHorizontally(1)
            if (xDiffMove < 0) {
                if (vDown) {
                    setParentDisallowIntercept(true)
                } else {
                    setParentDisallowIntercept(false)
                }
            } else {
                if (vUp) {
                    setParentDisallowIntercept(true)
                } else {
                    setParentDisallowIntercept(false)
                }
            }
            // Mirror of the vertical case: a mostly vertical drag releases the parent even when
            // the list could still scroll horizontally.
            if (xMoveDistance < yMoveDistance) {
                setParentDisallowIntercept(false)
            }
        }
    }

    private fun setParentDisallowIntercept(disAllowed: Boolean) {
        // Does nothing when there is no parent; ViewGroup passes this request on up through each
        // ancestor.
        parent?.requestDisallowInterceptTouchEvent(disAllowed)
    }
}
