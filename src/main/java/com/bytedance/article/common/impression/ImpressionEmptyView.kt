/*
 * A View that adds no drawing of its own and forwards its size, attach, temporary-detach and
 * visibility callbacks to an ImpressionDelegate, so impression tracking follows the view's
 * lifecycle. The CommentAreaView calls that start, pause or stop impressions, set the tracker, or
 * read the enabled and attached state also go straight to the same delegate. Each lifecycle
 * override calls super before the delegate.
 */
package com.bytedance.article.common.impression

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View

@Suppress("LeakingThis")
@SuppressLint("ViewConstructor")
class ImpressionEmptyView : View, CommentAreaView {
    /**
     * The delegate receives this before construction completes, hence the LeakingThis suppression;
     * it is created once per view and never replaced.
     */
    private val impressionDelegate = ImpressionDelegate(this)

    /**
     * Only this three-argument constructor exists, so the view cannot be built from a Context
     * alone.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        impressionDelegate.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        impressionDelegate.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        impressionDelegate.onDetachedFromWindow()
    }

    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        impressionDelegate.onStartTemporaryDetach()
    }

    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        impressionDelegate.onFinishTemporaryDetach()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        this.impressionDelegate.onVisibilityChanged(visibility)
    }

    override fun startImpression() {
        this.impressionDelegate.startImpression()
    }

    override fun pauseImpression() {
        this.impressionDelegate.pauseImpression()
    }

    override fun isImpressionEnabled(): Boolean {
        return this.impressionDelegate.isImpressionEnabled
    }

    override fun setImpressionTracker(tracker: ImpressionTracker) {
        this.impressionDelegate.setImpressionTracker(tracker)
    }

    override fun stopImpression() {
        this.impressionDelegate.stopImpression()
    }

    override fun isAttached(): Boolean {
        return this.impressionDelegate.isAttached
    }
}
