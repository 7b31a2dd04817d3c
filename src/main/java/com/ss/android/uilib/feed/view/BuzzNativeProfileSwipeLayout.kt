/*
 * A pull-to-refresh layout that will not intercept touch moves that are mostly sideways, so its
 * children get them. A down event records the start point. Each move then compares horizontal with
 * vertical travel and leaves interception to the parent only for moves that lean vertical and stay
 * near the start.
 */
package com.ss.android.uilib.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.ss.android.uilib.feed.SwipeRefreshLayoutCustom

open class BuzzNativeProfileSwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : SwipeRefreshLayoutCustom(context, attrs) {

    var mLastX = 0f
    var mLastY = 0f
    private var mTouchSlop = 0
    private var mDownX = 0f

    init {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x
                mLastX = x
                mLastY = y
            }
            MotionEvent.ACTION_MOVE -> {
                // mLastX and mLastY are set on down and in onTouchEvent, so offsets are from the
                // down point or the last event this layout handled.
                val mOffsetX = x - mLastX
                val mOffsetY = y - mLastY
                val scrollXDistance = Math.abs(ev.x - mDownX)
                // Once the finger is more than touch slop plus 60 pixels sideways from the down
                // point, the move is not intercepted.
                if (scrollXDistance > mTouchSlop + 60) {
                    return false
                }
                // Ties count as horizontal, so a diagonal with equal travel on both axes is not
                // intercepted.
                if (Math.abs(mOffsetX) >= Math.abs(mOffsetY)) {
                    return false
                }
            }
        }


        return super.onInterceptTouchEvent(ev)
    }


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        mLastX = ev.x
        mLastY = ev.y
        return super.onTouchEvent(ev)
    }
}
