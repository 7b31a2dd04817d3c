/*
 * A WebView that acts as a child in AndroidX nested scrolling. onTouchEvent offers each vertical
 * move to the nested scrolling parent before and after the WebView handles it. Every
 * NestedScrollingChild method delegates to a NestedScrollingChildHelper. The parent may shift this
 * view during a gesture, so nestedYOffset adds up the reported window offsets and applies them to
 * later events, keeping coordinates steady.
 */
package com.ss.android.framework.hybird

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

class NestedScrollWebView
/**
 * 构造方法
 * @param context 上下文内容
 * @param attrs 属性集合
 * @param defStyleAttr style属性
 */
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.webViewStyle) : SSWebView(context, attrs, defStyleAttr), NestedScrollingChild {

    // Y of the previous move, corrected for parent shifts; each move's delta is measured from it.
    private var lastMotionY: Int = 0
    // Total window shift reported by the parent since the last ACTION_DOWN, which resets it to 0.
    private var nestedYOffset: Int = 0
    // Out-array the helper fills with this view's change in window position; index 1 holds the y
    // shift.
    private val scrollOffset: IntArray = IntArray(2)
    // Out-array the helper fills with what the parent consumed in pre-scroll; index 1 holds the y
    // amount.
    private val scrollConsumed: IntArray = IntArray(2)
    private val childHelper: NestedScrollingChildHelper = NestedScrollingChildHelper(this)


    init {
        childHelper.setNestedScrollingEnabled(true)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // MotionEvent.obtain makes a copy, so the offsetLocation calls below leave the caller's
        // event unchanged.
        val trackedEvent = MotionEvent.obtain(event)
        val action = trackedEvent?.action

        if (action != null && action == MotionEvent.ACTION_DOWN) {
            nestedYOffset = 0
        }

        var eventY = trackedEvent.y.toInt()
        var consumed = false
        // The raw y was saved in eventY first, so the delta uses unshifted coordinates while the
        // WebView sees the shifted event.
        trackedEvent.offsetLocation(0f, nestedYOffset.toFloat())
        when {
            (action == null || action != MotionEvent.ACTION_MOVE) -> {
                // Actions other than down, up and cancel, such as pointer down, are not passed to
                // the WebView, and the method returns false.
                when {
                    (action != null && action == MotionEvent.ACTION_DOWN) -> {
                        consumed = super.onTouchEvent(trackedEvent)
                        lastMotionY = eventY
                        // Started on every down so that later moves can be dispatched to a
                        // vertical nested parent.
                        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
                    }
                    (action != null && action == MotionEvent.ACTION_UP || action != null && action == MotionEvent.ACTION_CANCEL) -> {
                        consumed = super.onTouchEvent(trackedEvent)
                        // Ends the nested scroll on up or cancel, after the WebView has seen the
                        // event.
                        stopNestedScroll()
                    }
                }
            }
            else -> {
                // Positive when the finger moves up. With lastMotionY 500 and eventY 470, deltaY
                // is 30.
                var deltaY = lastMotionY - eventY
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    // If the parent consumed all 30 and moved this view by -30, deltaY drops to 0
                    // and eventY becomes 500. The event and nestedYOffset absorb the same shift.
                    deltaY -= scrollConsumed[1]
                    eventY -= scrollOffset[1]
                    lastMotionY = eventY
                    trackedEvent.offsetLocation(0f, -scrollOffset[1].toFloat())
                    nestedYOffset += scrollOffset[1]
                }
                consumed = super.onTouchEvent(trackedEvent)
                // Offers the parent the deltaY left over after pre-scroll. Any window shift this
                // causes is folded into the event, nestedYOffset and lastMotionY.
                if (dispatchNestedScroll(0, scrollOffset[1], 0, deltaY, scrollOffset)) {
                    trackedEvent.offsetLocation(0f, scrollOffset[1].toFloat())
                    nestedYOffset += scrollOffset[1]
                    lastMotionY -= scrollOffset[1]
                }
            }
        }
        // Reflects only what the WebView's own onTouchEvent returned; nested dispatch results do
        // not change it.
        return consumed
    }


    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return childHelper.isNestedScrollingEnabled
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    // The type argument is ignored; this stops the same nested scroll as the no-argument form.
    fun stopNestedScroll(type: Int) {
        childHelper.stopNestedScroll()
    }

    override fun stopNestedScroll() {
        childHelper.stopNestedScroll()
    }

    override fun hasNestedScrollingParent(): Boolean {
        return childHelper.hasNestedScrollingParent()
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    // Called from onTouchEvent with SCROLL_AXIS_VERTICAL, which is passed straight to the helper.
    override fun startNestedScroll(type: Int): Boolean {
        return childHelper.startNestedScroll(type)
    }




}
