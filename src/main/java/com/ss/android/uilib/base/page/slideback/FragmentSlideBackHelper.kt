/*
 * Lets the user drag the top child to the right to reveal the child beneath it, which fades as the
 * top child moves. onInterceptTouchEvent lets mostly vertical moves through and otherwise defers
 * to a ViewDragHelper, which onTouchEvent then feeds. DragCallback captures only the content view,
 * and only when the SlideBackListener agrees. On release it settles the view back or one width
 * away, and computeScroll drives those settling frames.
 */
package com.ss.android.uilib.base.page.slideback

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

/**
 * 处理 activity 内滑动 Fragment，及拖动之后左边获得半透明效果的 View
 */
public class FragmentSlideBackHelper constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {
    private var downX = 0
    private var downY = 0
    private var backgroundView: View? = null
    private var dragListener: SlideBackListener? = null
    private var contentView: View? = null
    /**
     * -1 means no pointer is tracked; each down or pointer-down replaces it.
     */
    private var activePointerId = -1
    private var touchSlop = 0
    private val dragCallback = DragCallback()
    private val dragHelper: ViewDragHelper?

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        dragHelper = ViewDragHelper.create(this, dragCallback)
    }

    public fun setOnDragListener(onDragListener: SlideBackListener) {
        dragListener = onDragListener
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        // The top child is the content that a drag captures; the one below it fades behind it.
        backgroundView = contentView
        contentView = child
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        val index = event.actionIndex
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)
                // Adding 0.5 before toInt rounds positive coordinates, so 10.6 becomes 11.
                downX = (event.x + 0.5f).toInt()
                downY = (event.y + 0.5f).toInt()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = event.getPointerId(index)
                downX = (event.getX(index) + 0.5f).toInt()
                downY = (event.getY(index) + 0.5f).toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(activePointerId)
                if (pointerIndex < 0) {
                    return false
                }
                val x = (event.getX(pointerIndex) + 0.5f).toInt()
                val y = (event.getY(pointerIndex) + 0.5f).toInt()
                val dx = x - downX
                val dy = y - downY
                // Once a move passes the slop vertically and dy is at least an eighth of dx, the
                // drag helper is skipped. With slop 8, dx 80 and dy 12, 12 >= 10, so the move
                // counts as vertical.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx) / 8) {
                    return super.onInterceptTouchEvent(event)
                }
            }
        }
        return dragHelper!!.shouldInterceptTouchEvent(event) || super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper!!.processTouchEvent(event)
        // Returning true keeps the rest of the gesture coming here, so the helper sees every
        // event.
        return true
    }

    override fun computeScroll() {
        // Each frame advances the slide started in onViewReleased until the helper reports that it
        // is done.
        if (dragHelper!!.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        private var initialLeft = 0
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            if (dragHelper != null) {
                if (dragHelper.viewDragState == ViewDragHelper.STATE_IDLE) {
                    if (child == contentView) {
                        val listener = dragListener
                        if (listener != null && listener.canSlideBack(child)) {
                            initialLeft = child.left
                            // Keeps this layout's ancestors from taking the gesture once the drag
                            // has started.
                            parent.requestDisallowInterceptTouchEvent(true)
                            return true
                        }
                    }
                }
            }
            return false
        }

        /**
         * A nonzero range lets the helper treat the child as horizontally draggable.
         */
        override fun getViewHorizontalDragRange(child: View): Int {
            return child.width
        }

        override fun clampViewPositionHorizontal(
            child: View,
            left: Int,
            dx: Int
        ): Int {
            // Only rightward drags move the view; any left value below the start is held at
            // initialLeft.
            return if (left > initialLeft) left else initialLeft
        }

        override fun onViewPositionChanged(
            changedView: View,
            left: Int,
            top: Int,
            dx: Int,
            dy: Int
        ) {
            if (backgroundView == null) {
                return
            }
            // Alpha falls with distance: with initialLeft 0, width 1000 and left 250, alpha is
            // 0.75.
            var alpha = 1 - 1.0f * left / (changedView.width - initialLeft)
            if (backgroundView != null) {
                backgroundView!!.alpha = alpha
            }
            if (dragListener != null) {
                // Only a settle that ends a full width right of the start fires the callback;
                // sliding back home never does.
                if (dragHelper!!.viewDragState == ViewDragHelper.STATE_SETTLING && left == initialLeft + changedView.width) {
                    dragListener?.onSlideBackFinished(changedView)
                }
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Any rightward fling finishes the slide. So does a release past half the width
            // without a leftward fling: with width 1000, a move of 600 and xvel 0, the view slides
            // to initialLeft + 1000.
            val finishScroll = xvel > 0 || (xvel >= 0 && releasedChild.left - initialLeft > releasedChild.width / 2)
            dragHelper!!.smoothSlideViewTo(
                releasedChild,
                if (finishScroll) initialLeft + releasedChild.width else initialLeft,
                releasedChild.top
            )
            ViewCompat.postInvalidateOnAnimation(this@FragmentSlideBackHelper)
        }
    }
}
