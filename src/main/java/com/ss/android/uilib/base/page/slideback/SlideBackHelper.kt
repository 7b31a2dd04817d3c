package com.ss.android.uilib.base.page.slideback

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Build
import android.view.ViewGroup

/**
 * Lets the user close a page by sliding it to the right. [install] prepares the window;
 * [onContentChanged] (from the activity's own onContentChanged) moves the page's content into a
 * [SlideBackLayout]. The activity hears of the slide when it implements
 * [SlideBackLayout.SlideListener] (drag begins) or [SlideBackLayout.SlideBackListener] (page slid
 * out; true keeps it open).
 */
class SlideBackHelper(private val activity: Activity, private val config: Config) {

    /** How a page slides; every setter returns the config so that calls chain. */
    class Config {
        var slideEnabled = true
            private set
        var shadowEnabled = true
            private set
        var edgeOnly = false
            private set
        var rotateEnabled = true
            private set
        var translucent = false
            private set
        var parallaxEnabled = false
            private set
        var releaseToFinish = true
            private set

        fun setSlideEnabled(enabled: Boolean) = apply { slideEnabled = enabled }

        fun setSwipeBackEnabled(enabled: Boolean) = setSlideEnabled(enabled)

        /** The page beneath moves along (a third as far) while this one slides. */
        fun setParallaxEnabled(enabled: Boolean) = apply { parallaxEnabled = enabled }

        /** Whether a page slid out closes; if not, it comes back to rest. */
        fun setReleaseToFinish(finish: Boolean) = apply { releaseToFinish = finish }

        fun setShadowEnabled(enabled: Boolean) = apply { shadowEnabled = enabled }

        /** Only a drag from the left edge moves the page. */
        fun setEdgeOnly(edgeOnly: Boolean) = apply { this.edgeOnly = edgeOnly }

        /** Whether the page may also be slid while the screen is turned to landscape. */
        fun setRotateEnabled(enabled: Boolean) = apply { rotateEnabled = enabled }

        /** The page turns see-through while it slides, so the page beneath shows. */
        fun setTranslucent(translucent: Boolean) = apply { this.translucent = translucent }
    }

    private var layout: SlideBackLayout? = null
    private var slideable = config.slideEnabled
    private var backgroundColor: Int? = null

    fun install() {
        // The window's own background would hide the page beneath; the content carries it instead.
        if (config.translucent) {
            activity.window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    fun setup() = install()

    /** The colour behind the page, which shows while it slides. */
    fun setBackgroundColorRes(colorRes: Int) {
        val color = androidx.core.content.ContextCompat.getColor(activity, colorRes)
        backgroundColor = color
        layout?.setBackgroundColor(color)
    }

    fun onContentChanged() {
        if (layout != null) return
        val decor = activity.window.decorView as? ViewGroup ?: return
        val content = decor.getChildAt(0) ?: return
        if (content is SlideBackLayout) return
        decor.removeView(content)
        if (config.translucent && content.background == null) {
            val attrs = activity.theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowBackground))
            content.background = attrs.getDrawable(0)
            attrs.recycle()
        }
        val slideLayout = SlideBackLayout(activity)
        slideLayout.shadowEnabled = config.shadowEnabled
        slideLayout.edgeOnly = config.edgeOnly
        slideLayout.slideEnabled = slideable
        slideLayout.canStart = ::canSlide
        slideLayout.onSlideStart = ::onSlideStart
        slideLayout.onSlideCancel = ::onSlideCancel
        slideLayout.onSlideOut = ::onSlideOut
        if (config.parallaxEnabled) {
            slideLayout.onSlide = ::moveBeneath
        }
        backgroundColor?.let { slideLayout.setBackgroundColor(it) }
        slideLayout.attachContent(content)
        decor.addView(slideLayout, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        layout = slideLayout
    }

    fun setSlideable(slideable: Boolean) {
        this.slideable = slideable
        layout?.slideEnabled = slideable
    }

    fun setSlideEnabled(enabled: Boolean) = setSlideable(enabled)

    fun setEnabled(enabled: Boolean) = setSlideable(enabled)

    fun isSlideable(): Boolean = slideable

    private fun canSlide(): Boolean {
        if (!SlideBackConfig.enabled || !slideable || activity.isFinishing) return false
        val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        return config.rotateEnabled || !landscape
    }

    private fun onSlideStart() {
        if (config.translucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true)
        }
        (activity as? SlideBackLayout.SlideListener)?.onSlideBackBegin()
    }

    /** Moves the page beneath from a third of its width to the left back into place. */
    private fun moveBeneath(fraction: Float) {
        val beneath = ActivityStack.getPreviousActivity(activity)?.window?.decorView ?: return
        beneath.translationX = if (fraction >= 1f) 0f else -(1f - fraction) * beneath.width / 3f
    }

    private fun onSlideCancel() {
        if (config.parallaxEnabled) {
            ActivityStack.getPreviousActivity(activity)?.window?.decorView?.translationX = 0f
        }
        if (config.translucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(false)
        }
    }

    private fun onSlideOut() {
        val kept = (activity as? SlideBackLayout.SlideBackListener)?.onSlideBack() ?: false
        if (kept || !config.releaseToFinish) {
            layout?.reset()
            onSlideCancel()
            return
        }
        activity.finish()
        activity.overridePendingTransition(0, 0)
    }

    companion object {
        /** Starts keeping the activity stack, from the application's onCreate. */
        @JvmStatic
        fun enable(application: Application) = ActivityStack.register(application)

        /** The page beneath [activity], the one that shows while it slides. */
        @JvmStatic
        fun getActivity(activity: Activity?): Activity? = ActivityStack.getPreviousActivity(activity)
    }
}
