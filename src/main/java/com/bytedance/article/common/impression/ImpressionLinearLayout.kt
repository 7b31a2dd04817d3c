/*
 * Keeps a LinearLayout's impressions counted through its own ImpressionDelegate. Each overridden
 * view callback runs the LinearLayout behaviour first and then passes the change to the delegate.
 * The delegate works out the visible share of the view and sets the current tracker visible or
 * not. The CommentAreaView methods forward to the delegate, which owns the tracker.
 */
package com.bytedance.article.common.impression

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A LinearLayout that counts its own impressions through an ImpressionDelegate.
 */
@Suppress("LeakingThis")
open class ImpressionLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ImpressionView {
    /**
     * Each layout owns one delegate, which keeps the tracker and attach state changed by the
     * callbacks below.
     */
    private val impressionDelegate = ImpressionDelegate(this)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The delegate takes the new size from the view, and a zero size reports not visible.
        impressionDelegate.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The delegate adds its scroll listener here and removes it on detach, so scroll checks
        // happen only while attached.
        impressionDelegate.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        impressionDelegate.onDetachedFromWindow()
    }

    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        // A temporarily detached view, such as a recycled list item, counts as not attached until
        // the finish call below.
        impressionDelegate.onStartTemporaryDetach()
    }

    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        impressionDelegate.onFinishTemporaryDetach()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The delegate ignores this value and checks isShown, so a hidden ancestor also counts.
        impressionDelegate.onVisibilityChanged(visibility)
    }

    override fun startImpression() = impressionDelegate.startImpression()

    override fun pauseImpression() = impressionDelegate.pauseImpression()

    override fun stopImpression() = impressionDelegate.stopImpression()

    override fun isImpressionEnabled(): Boolean = impressionDelegate.isImpressionEnabled

    /**
     * Passing the current tracker again does nothing; a new one replaces it after the old is set
     * invisible.
     */
    override fun setImpressionTracker(tracker: ImpressionTracker) = impressionDelegate.setImpressionTracker(tracker)

    override fun isAttached(): Boolean = impressionDelegate.isAttached
}
