package com.ss.android.uilib.sliding

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.slidingpanelayout.widget.SlidingPaneLayout

/**
 * A sliding pane that leaves a rightward swipe to a pager (or any view) under the finger that can
 * still scroll that way, so that swiping back through pages works; only when nothing under the
 * finger can scroll does the swipe slide the pane. Sliding can also be switched off altogether.
 */
class PagerEnabledSlidingPaneLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SlidingPaneLayout(context, attrs, defStyle) {
    private var prohibitSideslip = false
    private var downX = 0f
    private var downY = 0f
    private val hitRect = Rect()

    fun setProhibitSideslip(prohibit: Boolean) {
        prohibitSideslip = prohibit
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (prohibitSideslip) {
            return false
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (dx > 0 && canScrollLeftAt(this, downX.toInt(), downY.toInt())) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (prohibitSideslip) {
            return false
        }
        return super.onTouchEvent(ev)
    }

    /** Whether a view under (x, y), in [group]'s coordinates, can scroll back towards its start. */
    private fun canScrollLeftAt(group: ViewGroup, x: Int, y: Int): Boolean {
        for (i in group.childCount - 1 downTo 0) {
            val child: View = group.getChildAt(i)
            if (child.visibility != View.VISIBLE) {
                continue
            }
            child.getHitRect(hitRect)
            if (!hitRect.contains(x, y)) {
                continue
            }
            if (child.canScrollHorizontally(-1)) {
                return true
            }
            if (child is ViewGroup && canScrollLeftAt(child, x - child.left + child.scrollX, y - child.top + child.scrollY)) {
                return true
            }
        }
        return false
    }
}
