package com.ss.android.uilib.base

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * The app's view pager. Its intercept type says when it takes a drag from its pages:
 * [INTERCEPT_DEFAULT] as ViewPager does, [INTERCEPT_NONE] never (no paging by touch), and
 * [INTERCEPT_HORIZONTAL] only a drag that goes clearly more sideways than up or down, so the pages'
 * own lists keep their slanted scrolls.
 */
open class SSViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var interceptType = INTERCEPT_DEFAULT
    private var downX = 0f
    private var downY = 0f

    fun setInterceptType(type: Int) {
        interceptType = type
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (interceptType) {
            INTERCEPT_NONE -> return false
            INTERCEPT_HORIZONTAL -> {
                if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
                    downX = ev.x
                    downY = ev.y
                } else if (ev.actionMasked == MotionEvent.ACTION_MOVE &&
                    abs(ev.x - downX) < 2 * abs(ev.y - downY)) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (interceptType == INTERCEPT_NONE) return false
        return super.onTouchEvent(ev)
    }

    companion object {
        const val INTERCEPT_DEFAULT = 0
        const val INTERCEPT_NONE = 1
        const val INTERCEPT_HORIZONTAL = 2
    }
}
