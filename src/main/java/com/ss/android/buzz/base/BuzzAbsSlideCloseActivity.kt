/*
 * Activity that closes when the user slides its content aside. The content sits in the second pane
 * of a sliding pane layout whose first pane is an empty view, and fully opening the pane triggers
 * back handling with no exit animation. initSlidingPane must run in onCreate before any
 * setContentView call, because every overload places the window content inside the lateinit
 * layout. Subclasses turn the gesture off by overriding isSlideCloseEnabled or by calling
 * setSideslipEnabled.
 */
package com.ss.android.buzz.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import com.ss.android.uilib.sliding.PagerEnabledSlidingPaneLayout

abstract class BuzzAbsSlideCloseActivity : BuzzAbsActivity(), SlidingPaneListener {
    open fun setSideslipEnabled(enabled: Boolean) {
        // Sliding is prohibited if either flag is off; for example, enabled = true with
        // isSlideCloseEnabled = false still prohibits it.
        mSlidingPaneLayout.setProhibitSideslip(!enabled || !isSlideCloseEnabled)
    }

    protected lateinit var mSlidingPaneLayout: PagerEnabledSlidingPaneLayout
    protected lateinit var mContentView: FrameLayout

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        initSlidingPane()
        getSlideBackHelper()?.apply {
            setBackgroundColorRes(android.R.color.transparent)
        }
    }

    private fun initSlidingPane() {
        mSlidingPaneLayout = PagerEnabledSlidingPaneLayout(this).apply {
            setPanelSlideListener(this@BuzzAbsSlideCloseActivity)
            // A transparent fade colour means no tint is drawn over the uncovered pane while the
            // content slides.
            sliderFadeColor = ContextCompat.getColor(this@BuzzAbsSlideCloseActivity, android.R.color.transparent)
            try {
                // Sets the declared SlidingPaneLayout field "l" to 0 by reflection; if the field
                // is missing or cannot be set, the exception is printed and the layout keeps its
                // default.
                val field = SlidingPaneLayout::class.java.getDeclaredField("l")
                field.isAccessible = true
                field.set(this, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // 保留一个空View作为第一个面板
        val mockView = View(this).apply { 
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Index 0 is the pane revealed as the content slides away.
        mSlidingPaneLayout.addView(mockView, 0)

        mContentView = FrameLayout(this).apply {
            // The white background keeps the content pane opaque over the empty pane while
            // sliding.
            setBackgroundColor(ContextCompat.getColor(this@BuzzAbsSlideCloseActivity, android.R.color.white))
            layoutParams =  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        mSlidingPaneLayout.addView(mContentView, 1)
    }

    override fun setContentView(layoutResID: Int) {
        // Inflated without a parent, so the root has no layout params of its own when it is added
        // to the content frame.
        setContentView(
            this.layoutInflater.inflate(
                layoutResID,
                null
            )
        )
    }

    override fun setContentView(view: View?) {
        // These match-parent params size the sliding layout in the window, not the given view.
        setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        // Each call sets the same sliding layout as window content and replaces any view the
        // content frame already held. A view with no params gets FrameLayout's default of match
        // parent in both directions.
        super.setContentView(mSlidingPaneLayout, params)
        mContentView.apply {
            removeAllViews()
            addView(view)
        }
    }

    override fun onPanelSlide(view: View, f: Float) {
    }

    override fun onPanelOpened(view: View) {
        // NONE maps to the none animation on both sides, so finishing after the drag adds no slide
        // animation. onBackPressed can still be consumed by a fragment with an active child, which
        // leaves the activity open.
        setTransitionType(TransitionType.NONE)
        onBackPressed()
    }

    override fun onPanelClosed(view: View) {
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Keeps its own map, separate from the parent's cache, with the same behaviour: an id whose
     * lookup returns null is searched again on the next call.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache?.getOrPut(id) { findViewById(id) }
    }

    /**
     * Always true here; a subclass that overrides it to false keeps sliding prohibited whatever
     * setSideslipEnabled receives.
     */
    open val isSlideCloseEnabled: Boolean
        get() = true
}
