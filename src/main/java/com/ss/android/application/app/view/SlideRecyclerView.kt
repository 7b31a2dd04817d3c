/*
 * Arbitrates touch ownership between this list and its scrolling parent by toggling whether the
 * parent may intercept events. A gesture starts with the parent blocked. Each move then decides
 * from the drag direction and which end of the list is visible whether to hand the gesture back to
 * the parent.
 */
package com.ss.android.application.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 继承于RecyclerView，用于解决横向滑动的RecyclerView与父布局的滑动冲突
 */
class SlideRecyclerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Gesture start coordinates, stored as whole pixels on ACTION_DOWN and used as the origin for
     * every later move event.
     */
    private var downX = 0
    private var downY = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                // Blocking interception on the first touch lets this list see the following moves
                // before the parent can claim the gesture.
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = (ev.x - downX).toInt()
                val dy = (ev.y - downY).toInt()

                // A mostly vertical drag, e.g. dx=5 and dy=20, releases the gesture to the parent.
                // Equal distances count as horizontal.
                if (abs(dx) < abs(dy)) {
                    // 竖直滑动
                    parent.requestDisallowInterceptTouchEvent(false)
                    return super.dispatchTouchEvent(ev)
                } else {
                    // 水平滑动
                    val layoutManager = layoutManager
                    val adapter = adapter
                    if (layoutManager != null && adapter != null && layoutManager is LinearLayoutManager) {
                        val firstVisibleItemPosition =
                                layoutManager.findFirstVisibleItemPosition()
                        val lastVisibleItemPosition =
                                layoutManager.findLastVisibleItemPosition()

                        // At the start edge a drag with positive dx goes to the parent, since the
                        // list cannot scroll further that way; at the end edge a drag with
                        // negative dx does. When neither edge item is visible, the previous
                        // setting stays in force.
                        if (firstVisibleItemPosition == 0) {
                            if (dx > 0) {
                                parent.requestDisallowInterceptTouchEvent(false)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(true)
                            }
                        } else if (lastVisibleItemPosition == (adapter.itemCount - 1)) {
                            if (dx < 0) {
                                parent.requestDisallowInterceptTouchEvent(false)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(true)
                            }
                        }
                    } else {
                        // Without a LinearLayoutManager and an adapter the edges cannot be read,
                        // so horizontal drags are also released to the parent.
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
