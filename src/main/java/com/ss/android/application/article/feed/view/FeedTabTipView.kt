package com.ss.android.application.article.feed.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.topbuzz.feature.contract.FeedItemView
import com.ss.android.uilib.utils.ViewUtils

/**
 * The tip that the main page shows over its feed tab (e.g. "Tap here to refresh"): a bubble placed just above the
 * tab's view. The guide matches it to the tab's view and text, resets it to show it, slides it in and out, and
 * calls show() when the slide-out ends, which takes the tip off the screen.
 */
class FeedTabTipView(context: Context) : FeedItemView {

    private val tip = TextView(context).apply {
        setBackgroundColor(0xE6222222.toInt())
        setTextColor(Color.WHITE)
        val padding = ViewUtils.dp2px(context, 8f).toInt()
        setPadding(padding * 2, padding, padding * 2, padding)
        visibility = View.GONE
    }

    private var anchor: View? = null

    override fun addTo(container: ViewGroup?) {
        if (container == null || tip.parent != null) {
            return
        }
        container.addView(tip, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.TOP))
    }

    /** The tip can show over [view] (the tab's view, on screen) with [tag] as its text. */
    override fun matches(view: View?, tag: String?): Boolean {
        if (view == null || !view.isShown || tag.isNullOrEmpty() || tip.parent == null) {
            return false
        }
        anchor = view
        tip.text = tag
        return true
    }

    /** Places the tip above its tab and shows it. */
    override fun reset() {
        val tab = anchor ?: return
        val parent = tip.parent as? View ?: return
        val tabRect = Rect()
        val parentRect = Rect()
        tab.getGlobalVisibleRect(tabRect)
        parent.getGlobalVisibleRect(parentRect)
        tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        tip.translationX = (tabRect.centerX() - parentRect.left - tip.measuredWidth / 2).coerceAtLeast(0).toFloat()
        tip.translationY = (tabRect.top - parentRect.top - tip.measuredHeight).coerceAtLeast(0).toFloat()
        tip.visibility = View.VISIBLE
    }

    override fun getBounds(): Rect {
        val rect = Rect()
        if (tip.visibility == View.VISIBLE) {
            tip.getGlobalVisibleRect(rect)
        }
        return rect
    }

    override fun setClickListener(listener: View.OnClickListener?) {
        tip.setOnClickListener(listener)
    }

    override fun startAnimation(animation: Animation?) {
        if (animation != null) {
            tip.startAnimation(animation)
        }
    }

    /** The end of the tip's showing (its slide-out is over): it leaves the screen. */
    override fun show() {
        tip.clearAnimation()
        tip.visibility = View.GONE
    }

    override fun isVisible(): Boolean = tip.visibility == View.VISIBLE
}
