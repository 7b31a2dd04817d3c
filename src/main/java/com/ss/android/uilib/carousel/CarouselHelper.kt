package com.ss.android.uilib.carousel

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.uilib.carousel.scroller.RecyclerCarouselScroller

/**
 * Turns a horizontal list into a carousel: it can advance by itself ([setAutoPlay], going round
 * with [setLooping]), snap to items, refuse flings, draw page dots, and, while [setEnabled], tell
 * its listeners how far the user pulls past the last item ([STATE_OVER_END]), e.g. to open the
 * full list.
 */
class CarouselHelper(private val scroller: RecyclerCarouselScroller) {

    private val listeners = mutableListOf<CarouselListener>()
    private var enabled = true
    private var autoPlay = false
    private var looping = false
    private var snapHelper: LinearSnapHelper? = null
    private var indicator: IndicatorDecoration? = null
    private var downX = Float.NaN
    private var pulling = false

    private val autoPlayRunnable = object : Runnable {
        override fun run() {
            val list = scroller.recyclerView ?: return
            if (!autoPlay) return
            val count = scroller.itemCount()
            if (count > 1 && list.isAttachedToWindow && list.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                val next = scroller.currentPosition() + 1
                when {
                    next < count -> scroller.smoothScrollTo(next)
                    looping -> list.scrollToPosition(0)
                }
            }
            list.postDelayed(this, AUTO_PLAY_MILLIS)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { _, event ->
        if (!enabled) return@OnTouchListener false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_MOVE -> {
                if (downX.isNaN()) downX = event.x
                val dx = event.x - downX
                if (scroller.isAtEnd() && dx < 0) {
                    pulling = true
                    notifyScrolled(STATE_OVER_END, dx)
                } else if (pulling) {
                    notifyScrolled(STATE_DRAGGING, dx)
                } else {
                    downX = event.x
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                downX = Float.NaN
                pulling = false
                listeners.toList().forEach { it.onReset() }
            }
        }
        false
    }

    init {
        scroller.recyclerView?.setOnTouchListener(touchListener)
    }

    private fun notifyScrolled(state: Int, offset: Float) {
        val position = scroller.currentPosition()
        val holder = CarouselItemHolder(position, scroller.viewHolderAt(position))
        listeners.toList().forEach { it.onScrolled(holder, state, offset) }
    }

    fun addListener(listener: CarouselListener?) {
        if (listener != null && listener !in listeners) listeners.add(listener)
    }

    /** Makes [listener] the only listener; null removes them all. */
    fun setListener(listener: CarouselListener?) {
        listeners.clear()
        addListener(listener)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        val list = scroller.recyclerView ?: return
        list.removeCallbacks(autoPlayRunnable)
        if (autoPlay) list.postDelayed(autoPlayRunnable, AUTO_PLAY_MILLIS)
    }

    fun setLooping(looping: Boolean) {
        this.looping = looping
    }

    fun setLoopEnabled(enabled: Boolean) = setLooping(enabled)

    /** Items come to rest aligned, one at a time. */
    fun setSnapEnabled(enabled: Boolean) {
        val list = scroller.recyclerView ?: return
        if (enabled && snapHelper == null && list.onFlingListener == null) {
            snapHelper = LinearSnapHelper().also { it.attachToRecyclerView(list) }
        } else if (!enabled) {
            snapHelper?.attachToRecyclerView(null)
            snapHelper = null
        }
    }

    /** Without fling, a swipe moves the list only as far as the finger went. */
    fun setFlingEnabled(enabled: Boolean) {
        val list = scroller.recyclerView ?: return
        if (!enabled && snapHelper == null) {
            list.onFlingListener = object : RecyclerView.OnFlingListener() {
                override fun onFling(velocityX: Int, velocityY: Int): Boolean = true
            }
        } else if (enabled && snapHelper == null) {
            list.onFlingListener = null
        }
    }

    /** Dots under the list, one an item, the first shown item's dot filled. */
    fun setShowIndicator(show: Boolean) {
        val list = scroller.recyclerView ?: return
        indicator?.let { list.removeItemDecoration(it) }
        indicator = if (show) IndicatorDecoration().also { list.addItemDecoration(it) } else null
    }

    private inner class IndicatorDecoration : RecyclerView.ItemDecoration() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val count = scroller.itemCount()
            if (count < 2) return
            val density = parent.resources.displayMetrics.density
            val radius = 3 * density
            val gap = 8 * density
            val startX = parent.width / 2f - (count - 1) * gap / 2
            val y = parent.height - 6 * density
            val current = scroller.currentPosition()
            for (i in 0 until count) {
                paint.color = if (i == current) 0xCCFFFFFF.toInt() else 0x66FFFFFF
                c.drawCircle(startX + i * gap, y, radius, paint)
            }
        }
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_DRAGGING = 1
        /** The user pulls past the last item. */
        const val STATE_OVER_END = 3
        private const val AUTO_PLAY_MILLIS = 3000L
    }
}
