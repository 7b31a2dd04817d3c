/*
 * Decides whether a view counts as on screen and passes the answer to one ImpressionTracker. The
 * host layout forwards its attach, detach, temporary detach, size and visibility callbacks, and a
 * scroll listener adds scroll changes. Every event reruns one check: attached, shown and with a
 * visible share at least the item's minimum. startImpression and pauseImpression drive the
 * tracker's clock, and stopImpression drops the tracker so later events do nothing.
 */
package com.bytedance.article.common.impression

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * The impression logic of a view: tells its tracker whether the view is on screen, as it is
 * attached, shown, resized or scrolled.
 */
class ImpressionDelegate(private val view: View) {
    private var tracker: ImpressionTracker? = null
    private var attached = false
    private var temporarilyDetached = false
    /**
     * Reused on every check to avoid allocating a Rect per scroll.
     */
    private val visibleRect = Rect()
    /**
     * Kept in a field so the same instance can be removed on detach.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateVisibility() }

    val isImpressionEnabled: Boolean
        get() = tracker?.isEnabled == true

    val isAttached: Boolean
        get() = attached && !temporarilyDetached

    fun setImpressionTracker(tracker: ImpressionTracker) {
        if (this.tracker === tracker) {
            return
        }
        // The old tracker is closed so its running showing is counted before it stops getting
        // updates.
        this.tracker?.setVisible(false)
        this.tracker = tracker
        updateVisibility()
    }

    fun startImpression() {
        tracker?.resume()
        // The tracker only counts while visible, so the check is redone after resuming.
        updateVisibility()
    }

    fun pauseImpression() {
        tracker?.pause()
    }

    fun stopImpression() {
        tracker?.setVisible(false)
        // With no tracker, updateVisibility returns at once until setImpressionTracker is called
        // again.
        tracker = null
    }

    fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateVisibility()
    }

    fun onAttachedToWindow() {
        attached = true
        // Added on each attach and removed on each detach, so it is registered at most once per
        // attachment.
        view.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        updateVisibility()
    }

    fun onDetachedFromWindow() {
        attached = false
        view.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        // attached is now false, so this reports the tracker not visible.
        updateVisibility()
    }

    fun onStartTemporaryDetach() {
        temporarilyDetached = true
        updateVisibility()
    }

    fun onFinishTemporaryDetach() {
        temporarilyDetached = false
        updateVisibility()
    }

    fun onVisibilityChanged(visibility: Int) {
        updateVisibility()
    }

    private fun updateVisibility() {
        val tracker = tracker ?: return
        val ratio = if (isAttached && view.isShown) visibleRatio() else 0f
        // Example: a 100x200 view with 100x50 on screen gives a ratio of 0.25, which counts for a
        // minimum of 0.2 but not for 0.5; a ratio of 0 never counts, even with no item or a 0
        // minimum.
        tracker.setVisible(ratio > 0f && ratio >= (tracker.item?.minViewabilityPercentage ?: 0f))
    }

    /** The part of the view on screen, 0 when none of it is. */
    private fun visibleRatio(): Float {
        // Multiplied as floats, so a large view cannot overflow an Int; a zero size gives 0.
        val area = view.width.toFloat() * view.height
        // getGlobalVisibleRect returns false when the view is fully clipped, which also counts as
        // 0.
        if (area <= 0f || !view.getGlobalVisibleRect(visibleRect)) {
            return 0f
        }
        return visibleRect.width() * visibleRect.height() / area
    }
}
