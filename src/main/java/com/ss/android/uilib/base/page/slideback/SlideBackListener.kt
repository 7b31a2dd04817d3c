package com.ss.android.uilib.base.page.slideback

import android.view.View

/**
 * Asked by [FragmentSlideBackHelper] whether its content may be dragged away, and told when a drag
 * has carried the content fully out.
 */
interface SlideBackListener {
    fun canSlideBack(view: View): Boolean

    fun onSlideBackFinished(view: View)
}
