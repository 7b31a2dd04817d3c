package com.ss.android.uilib.base.page.slideback

import android.view.View

/**
 * Puts a page's content view into a [SlideBackLayout]; sliding it away closes the page through its
 * [SlideBackHost], without a further exit animation.
 */
class SlideBackController(private val host: SlideBackHost) {
    private var layout: SlideBackLayout? = null
    private var slideEnabled = true

    /** A null view stays null. */
    fun wrapContentView(view: View?): View? {
        if (view == null) {
            return null
        }
        val slideLayout = SlideBackLayout(host.getActivity())
        slideLayout.slideEnabled = slideEnabled
        slideLayout.canStart = { SlideBackConfig.enabled && !host.getActivity().isFinishing }
        slideLayout.onSlideOut = {
            host.finishActivity()
            host.getActivity().overridePendingTransition(0, 0)
        }
        slideLayout.attachContent(view)
        layout = slideLayout
        return slideLayout
    }

    fun setSlideEnabled(enabled: Boolean) {
        slideEnabled = enabled
        layout?.slideEnabled = enabled
    }
}
