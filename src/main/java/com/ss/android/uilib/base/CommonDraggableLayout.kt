/*
 * Moves the top child by translation while the user drags it. onInterceptTouchEvent records the
 * down point and watches the first moves; once one passes the touch slop in an allowed direction
 * and the listener agrees, startDrag claims the gesture. onTouchEvent then sends each move through
 * moveTo and offsetTo, which shift the view and report progress. On up or cancel, release picks
 * dismiss or return and runs a 200 ms animation. dragDirection (0 means no drag) and animator
 * (non-null while settling) are the shared state that gates new drags; only the animation's end
 * clears both and calls onDragDismiss or onDragReset.
 */
package com.ss.android.uilib.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A panel (comment detail, like list) that the user closes by dragging it away: its top child
 * follows the finger in the directions allowed by [setDragDirectionFlag]; released past a third of
 * its size, or flung, it leaves and the listener's onDragDismiss runs, else it springs back.
 */
class CommonDraggableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnDragListener {
        /** The panel left in [direction] (one of the DIRECTION_ flags). */
        fun onDragDismiss(direction: Int)

        fun onDragStart()

        /** [progress] goes from 1 (at rest) to 0 (fully out); e.g. the alpha of a dimmed background. */
        fun onDragging(progress: Float)

        fun onDragReset()

        /** Whether the panel may be dragged at all now. */
        fun canHandleMoveEvent(): Boolean

        /** Whether a move in [direction] is taken for the drag rather than left to the content. */
        fun onInterceptMoveEvent(direction: Int): Boolean
    }

    private var listener: OnDragListener? = null
    private var directionFlags = DIRECTION_DOWN
    /**
     * Distance in pixels the finger must move from the down point before a direction is chosen.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Four times the system's minimum fling speed, in pixels per second, to match the velocity
     * computed in release.
     */
    private val minFling = ViewConfiguration.get(context).scaledMinimumFlingVelocity * 4
    private var downX = 0f
    private var downY = 0f
    private var dragDirection = 0
    private var velocityTracker: VelocityTracker? = null
    private var animator: ValueAnimator? = null

    fun setOnDragLayoutListener(listener: OnDragListener?) {
        this.listener = listener
    }

    /** The directions that may close the panel, DIRECTION_ flags or-ed together. */
    fun setDragDirectionFlag(flags: Int) {
        directionFlags = flags
    }

    /**
     * The last child is the one drawn on top; with no children, no drag starts.
     */
    private fun target(): View? = if (childCount > 0) getChildAt(childCount - 1) else null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // While a release animation runs, its direction is kept, because its end listener
                // still needs it.
                if (animator == null) dragDirection = 0
            }
            MotionEvent.ACTION_MOVE -> {
                // An active drag keeps intercepting, but not while a release animation runs.
                if (dragDirection != 0) return animator == null
                val direction = directionOf(ev.x - downX, ev.y - downY)
                val l = listener
                if (direction != 0 && directionFlags and direction != 0 && animator == null && target() != null &&
                    l != null && l.canHandleMoveEvent() && l.onInterceptMoveEvent(direction)
                ) {
                    // startDrag resets the down point to this event, so the panel starts at offset
                    // 0 instead of jumping by the slop.
                    startDrag(direction, ev)
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (dragDirection == 0 || animator != null) {
            // With no drag under way, a move is retried through onInterceptTouchEvent, so a drag
            // can still start when no child took the touch. Returning true on DOWN when dragging
            // is allowed keeps the rest of the gesture coming here.
            if (event.actionMasked != MotionEvent.ACTION_MOVE || !onInterceptTouchEvent(event)) {
                return event.actionMasked == MotionEvent.ACTION_DOWN && listener?.canHandleMoveEvent() == true
            }
        }
        velocityTracker?.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> moveTo(event.x - downX, event.y - downY)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> release(event.actionMasked == MotionEvent.ACTION_UP)
        }
        return true
    }

    private fun directionOf(dx: Float, dy: Float): Int = when {
        abs(dx) < touchSlop && abs(dy) < touchSlop -> 0
        // Ties go vertical: with a slop of 16, dx = 5 and dy = -30 give DIRECTION_UP, while dx =
        // 10 and dy = 10 give 0.
        abs(dy) >= abs(dx) -> if (dy > 0) DIRECTION_DOWN else DIRECTION_UP
        else -> if (dx > 0) DIRECTION_RIGHT else DIRECTION_LEFT
    }

    private fun startDrag(direction: Int, ev: MotionEvent) {
        dragDirection = direction
        downX = ev.x
        downY = ev.y
        velocityTracker = VelocityTracker.obtain().also { it.addMovement(ev) }
        // Stops a scrolling parent from taking the gesture mid-drag.
        parent?.requestDisallowInterceptTouchEvent(true)
        listener?.onDragStart()
    }

    private fun vertical() = dragDirection == DIRECTION_DOWN || dragDirection == DIRECTION_UP

    /**
     * Kept at least 1 so progress and the dismiss threshold never divide by zero before layout.
     */
    private fun size(view: View): Float = (if (vertical()) view.height else view.width).toFloat().coerceAtLeast(1f)

    /** Moves the panel along the drag's axis, only towards the drag's side. */
    private fun moveTo(dx: Float, dy: Float) {
        val view = target() ?: return
        val offset = when (dragDirection) {
            // Dragging back past the start clamps to 0: in a down drag, a finger 40px above the
            // down point leaves the panel at rest.
            DIRECTION_DOWN -> dy.coerceAtLeast(0f)
            DIRECTION_UP -> dy.coerceAtMost(0f)
            DIRECTION_RIGHT -> dx.coerceAtLeast(0f)
            else -> dx.coerceAtMost(0f)
        }
        offsetTo(view, offset)
    }

    private fun offsetTo(view: View, offset: Float) {
        if (vertical()) view.translationY = offset else view.translationX = offset
        // For a height of 900 and an offset of 300, progress is 1 - 300/900, about 0.67.
        listener?.onDragging(1f - abs(offset) / size(view))
    }

    private fun release(up: Boolean) {
        val view = target()
        val tracker = velocityTracker
        velocityTracker = null
        if (view == null) {
            dragDirection = 0
            tracker?.recycle()
            return
        }
        // Units of 1000 give pixels per second.
        tracker?.computeCurrentVelocity(1000)
        val velocity = if (vertical()) tracker?.yVelocity ?: 0f else tracker?.xVelocity ?: 0f
        tracker?.recycle()
        val offset = if (vertical()) view.translationY else view.translationX
        val sign = if (dragDirection == DIRECTION_DOWN || dragDirection == DIRECTION_RIGHT) 1f else -1f
        // A cancel never dismisses. With a height of 900, an offset of 310 is past 300 and
        // dismisses; a smaller offset dismisses only on a fling toward the drag's side, since sign
        // makes a fling back count as negative.
        val dismiss = up && (abs(offset) > size(view) / 3 || velocity * sign > minFling)
        val direction = dragDirection
        // A dismiss animates the panel one full size away; otherwise it goes back to 0.
        val end = if (dismiss) sign * size(view) else 0f
        animator = ValueAnimator.ofFloat(offset, end).apply {
            duration = 200
            addUpdateListener { offsetTo(view, it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Cleared first, so new drags may start once the panel has settled.
                    animator = null
                    dragDirection = 0
                    if (dismiss) {
                        listener?.onDragDismiss(direction)
                    } else {
                        listener?.onDragReset()
                    }
                }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling a running ValueAnimator also calls onAnimationEnd, so the listener still gets
        // onDragDismiss or onDragReset.
        animator?.cancel()
        velocityTracker?.recycle()
        velocityTracker = null
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * Powers of two, so several can be or-ed into setDragDirectionFlag.
         */
        const val DIRECTION_DOWN = 1
        const val DIRECTION_UP = 2
        const val DIRECTION_RIGHT = 4
        const val DIRECTION_LEFT = 8
    }
}
