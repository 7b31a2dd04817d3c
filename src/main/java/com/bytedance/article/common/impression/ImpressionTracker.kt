package com.bytedance.article.common.impression

import android.os.SystemClock

/**
 * Counts the time that one item stays visible while tracking is not paused. A showing shorter than
 * the item's minimum duration does not count; the item's maximum caps each showing.
 */
open class ImpressionTracker(val item: ImpressionItem?, val isEnabled: Boolean = true) {

    var visibilityListener: ImpressionVisibilityListener? = null

    var isVisible = false
        private set
    var isPaused = false
        private set

    /** Wall time of the first counted showing, 0 before it. */
    var firstShowTime = 0L
        private set
    private var maxShown = 0L
    private var duration = 0L
    private var showStart = -1L

    fun setVisible(visible: Boolean) {
        if (!isEnabled || visible == isVisible) {
            return
        }
        isVisible = visible
        if (visible) {
            startShowing()
        } else {
            endShowing()
        }
        visibilityListener?.onVisibilityChanged(visible)
    }

    fun resume() {
        if (!isPaused) {
            return
        }
        isPaused = false
        if (isVisible) {
            startShowing()
        }
    }

    fun pause() {
        endShowing()
        isPaused = true
    }

    /** The counted time in ms, the showing going on included. */
    fun getDuration(): Long = duration + countable(runningTime())

    /** The longest counted showing in ms, the showing going on included. */
    fun getMaxDuration(): Long = maxOf(maxShown, countable(runningTime()))

    /** Forgets the counted time; a showing going on counts again from now. */
    fun reset() {
        duration = 0L
        maxShown = 0L
        firstShowTime = 0L
        if (showStart >= 0) {
            showStart = SystemClock.elapsedRealtime()
        }
    }

    private fun startShowing() {
        if (!isPaused && showStart < 0) {
            showStart = SystemClock.elapsedRealtime()
        }
    }

    private fun endShowing() {
        if (showStart < 0) {
            return
        }
        val shown = countable(runningTime())
        showStart = -1L
        if (shown > 0) {
            if (firstShowTime == 0L) {
                firstShowTime = System.currentTimeMillis() - shown
            }
            duration += shown
            maxShown = maxOf(maxShown, shown)
        }
    }

    private fun runningTime(): Long = if (showStart < 0) 0L else SystemClock.elapsedRealtime() - showStart

    private fun countable(time: Long): Long {
        val item = item ?: return time
        if (time <= 0 || time < item.minViewabilityDuration) {
            return 0L
        }
        val max = item.maxViewabilityDuration
        return if (max > 0) minOf(time, max) else time
    }

    class Builder {
        private var enabled = true
        private var item: ImpressionItem? = null

        fun setEnabled(enabled: Boolean): Builder = apply { this.enabled = enabled }

        fun setItem(item: ImpressionItem?): Builder = apply { this.item = item }

        fun build(): ImpressionTracker = ImpressionTracker(item, enabled)
    }
}
