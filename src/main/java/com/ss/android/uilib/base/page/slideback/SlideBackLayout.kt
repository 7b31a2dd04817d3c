package com.ss.android.uilib.base.page.slideback

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

/**
 * Holds a page's content and lets the user drag it to the right; released past half its width or
 * flung to the right, the content slides out and [onSlideOut] runs. A shadow is drawn at the left
 * edge of the moving content.
 */
class SlideBackLayout(context: Context) : FrameLayout(context) {

    /** Told when a drag starts, e.g. to hide surface views that would not move with the content. */
    interface SlideListener {
        fun onSlideBackBegin()
    }

    /** Asked when a drag has carried the page out; true keeps the page (it handled the slide). */
    interface SlideBackListener {
        fun onSlideBack(): Boolean
    }

    var slideEnabled = true
    var edgeOnly = false
    var shadowEnabled = true

    /** Whether a drag may start now, asked on each new gesture. */
    var canStart: () -> Boolean = { true }
    var onSlideStart: (() -> Unit)? = null
    var onSlideCancel: (() -> Unit)? = null
    var onSlideOut: (() -> Unit)? = null
    /** Told how far the content has moved, from 0 (at rest) to 1 (slid out). */
    var onSlide: ((Float) -> Unit)? = null

    private var contentView: View? = null
    private var slidOut = false
    private val shadowWidth = (16 * resources.displayMetrics.density).toInt()
    private val shadow = GradientDrawable(
        GradientDrawable.Orientation.RIGHT_LEFT,
        intArrayOf(0x44000000, 0x00000000)
    )
    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, DragCallback())

    init {
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT)
    }

    /** Puts [view] into this layout as the content that is dragged. */
    fun attachContent(view: View) {
        contentView = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!slideEnabled || contentView == null || slidOut) {
            return false
        }
        return try {
            dragHelper.shouldInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!slideEnabled || contentView == null) {
            return super.onTouchEvent(event)
        }
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val drawn = super.drawChild(canvas, child, drawingTime)
        if (shadowEnabled && child == contentView && child.left > 0) {
            shadow.setBounds(child.left - shadowWidth, child.top, child.left, child.bottom)
            shadow.draw(canvas)
        }
        return drawn
    }

    private inner class DragCallback : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            if (child != contentView || !slideEnabled || !canStart()) {
                return false
            }
            // With edgeOnly, only a drag that starts at the left edge moves the page.
            return !edgeOnly || dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId)
        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            onSlideStart?.invoke()
        }

        override fun getViewHorizontalDragRange(child: View): Int = child.width

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            left.coerceIn(0, child.width)

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            invalidate()
            if (changedView.width > 0) {
                onSlide?.invoke(left.toFloat() / changedView.width)
            }
            if (!slidOut && left >= changedView.width && changedView.width > 0) {
                slidOut = true
                onSlideOut?.invoke()
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val out = xvel > 0 || (xvel >= 0 && releasedChild.left > releasedChild.width / 2)
            dragHelper.settleCapturedViewAt(if (out) releasedChild.width else 0, releasedChild.top)
            if (!out) {
                onSlideCancel?.invoke()
            }
            invalidate()
        }
    }

    /** Brings a page that stays (its listener kept it) back to rest. */
    fun reset() {
        slidOut = false
        contentView?.offsetLeftAndRight(-(contentView?.left ?: 0))
        invalidate()
    }
}
